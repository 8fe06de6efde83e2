/*
 * Saves and restores thread-local state for the ThreadContextElement entries of a coroutine
 * context. The size fold gives a tag: 0 for none, the lone element, or a count.
 * updateThreadContext chooses a path by that tag and returns what restoreThreadContext expects:
 * the zero marker, a ThreadContextState of old values, or one element's own old value.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.ThreadContextElement

internal val zero = ThreadContextMarker("ZERO")

private val countAll = CountElements()

private val findOne = FindFirstElement()

private val updateAll = UpdateState()

// 0 when there is no element, the element itself when there is one, otherwise their count
internal fun threadContextSize(context: kotlin.coroutines.CoroutineContext): Any =
    context.fold(0, countAll)!!

/**
 * A precomputed size may be passed as oldState to skip the counting fold.
 */
internal fun updateThreadContext(context: kotlin.coroutines.CoroutineContext, oldState: Any?): Any? {
    val state = oldState ?: threadContextSize(context)
    return when {
        state === 0 -> zero
        state is Int -> context.fold(ThreadContextState(context, state), updateAll)
        else -> (state as ThreadContextElement<*>).updateThreadContext(context)
    }
}

internal fun restoreThreadContext(context: kotlin.coroutines.CoroutineContext, oldState: Any?) {
    if (oldState === zero) return
    if (oldState is ThreadContextState) {
        // Restore in the reverse of update order, so that the first element's old value is put
        // back last.
        for (i in oldState.index - 1 downTo 0) {
            oldState.elements[i]!!.restoreThreadContext(oldState.context, oldState.values[i])
        }
    } else {
        // A single element: find it in the context and let it restore its own state
        val ref = context.fold(null, findOne)
        (ref as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
    }
}

private class CountElements : (Any?, kotlin.coroutines.CoroutineContext.Element) -> Any? {
    override fun invoke(acc: Any?, element: kotlin.coroutines.CoroutineContext.Element): Any? {
        if (element !is ThreadContextElement<*>) return acc
        // Example: acc 0 and a first element returns that element; a second sees a non-Int acc,
        // takes base 1 and returns 2; a third returns 3.
        val base = acc as? Int ?: 1
        return if (base == 0) element else base + 1
    }
}

private class FindFirstElement :
    (ThreadContextElement<*>?, kotlin.coroutines.CoroutineContext.Element) -> ThreadContextElement<*>? {
    override fun invoke(
        found: ThreadContextElement<*>?,
        element: kotlin.coroutines.CoroutineContext.Element
    ): ThreadContextElement<*>? {
        // Keeps the first ThreadContextElement seen and ignores any later ones.
        return found ?: (element as? ThreadContextElement<*>)
    }
}

private class UpdateState :
    (ThreadContextState, kotlin.coroutines.CoroutineContext.Element) -> ThreadContextState {
    override fun invoke(

        state: ThreadContextState,
        element: kotlin.coroutines.CoroutineContext.Element
    ): ThreadContextState {

        if (element is ThreadContextElement<*>) {

            state.elements[state.index] = element as ThreadContextElement<Any?>
            // Each old value sits at its element's index; restore walks back from the advanced
            // index.
            state.values[state.index++] =
                element.updateThreadContext(state.context)
        }
        return state
    }
}
