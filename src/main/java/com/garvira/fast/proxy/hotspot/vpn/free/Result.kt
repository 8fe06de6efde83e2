package com.garvira.fast.proxy.hotspot.vpn.free

/** The outcome a continuation is resumed with: kotlin's Result under this package's name. */
class Result<out T>(val inner: kotlin.Result<T>) {
    fun getOrThrow(): T = inner.getOrThrow()
}
