package com.garvira.fast.proxy.hotspot.vpn.free

/** kotlin.Lazy under this package's name. */
interface LazyValue<out T> : Lazy<T>

/** kotlin's lazy under this package's name. */
object LazyFactory {
    @JvmStatic
    fun <T> lazy(initializer: () -> T): LazyValue<T> = object : LazyValue<T>, Lazy<T> by kotlin.lazy(initializer) {}
}
