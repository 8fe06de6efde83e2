/*
 * Drives one coroutine step per resume. invokeSuspend gets the incoming result, and a returned
 * value or thrown exception is wrapped in a Result and passed to completion; when completion is
 * null, the result is dropped.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** A state-machine continuation: each resume runs [invokeSuspend] and hands a finished value on. */
internal abstract class ContinuationImpl(
    private val completion: Continuation<Any?>?,
    private val givenContext: CoroutineContext?
) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = givenContext ?: completion!!.context

    abstract fun invokeSuspend(result: Result<Any?>): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(result)
            // A step that suspended will be resumed again later, so completion must not hear of it
            // yet.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion?.resumeWith(outcome)
    }
}
