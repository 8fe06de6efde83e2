/*
 * Drives a suspending block that takes a receiver through its label states: label 0 starts the
 * block, label 1 hands back the value the coroutine was resumed with, and a third resume throws.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// One-shot coroutine body: the first resume runs the block with its receiver, the second returns the result
internal class ReceiverBlockContinuation<R, T>(
    completion: Continuation<Any?>?,
    context: CoroutineContext?,
    private val block: (R, Continuation<T>) -> Any?,
    private val receiver: R
) : ContinuationImpl(completion, context) {
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                // A failure passed to the first resume is rethrown before the block ever runs.
                result.getOrThrow()
                // Passing this object as the block's continuation means a block that suspends
                // later resumes here, in state 1.
                return block.invoke(receiver, this as Continuation<T>)
            }
            1 -> {
                label = 2
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
