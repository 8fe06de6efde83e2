/*
 * Holds per-context bookkeeping: a marker token that prints as its symbol in angle brackets, and
 * parallel arrays of n old values and elements, with index as the next slot to fill.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** A token compared by identity. */
internal class ThreadContextMarker(val symbol: String) {
    override fun toString() = "<$symbol>"
}

/** The old values of a context's thread-context elements, slot by slot in update order. */
internal class ThreadContextState(val context: CoroutineContext, n: Int) {
    val values = arrayOfNulls<Any?>(n)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    var index = 0
}
