/*
 * Rebuilds a throwable as the constructor's type, with the same message and the source as its
 * cause, and returns null if construction or initCause throws.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.lang.reflect.Constructor

class ExceptionCloner(private val targetConstructor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(source: Throwable): Throwable? = runCatching {
        (targetConstructor.newInstance(source.message) as Throwable).apply {
            initCause(source)
        }
    }.getOrNull()
}
