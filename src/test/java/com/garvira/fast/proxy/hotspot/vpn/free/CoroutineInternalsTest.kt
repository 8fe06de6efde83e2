/*
 * Checks the helpers that install and undo ThreadContextElement values, the continuation that runs
 * a receiver block, and the exception cloner. A ThreadLocal, which the inner element sets and
 * restores, shows each step.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineInternalsTest {
    private val local = ThreadLocal<String>()

    private inner class Set(private val value: String) : ThreadContextElement<String> {
        override val key = object : CoroutineContext.Key<Set> {}
        // Returns the value it replaces, which becomes the state that restoreThreadContext later
        // gets back.
        override fun updateThreadContext(context: CoroutineContext): String = local.get().also { local.set(value) }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) = local.set(oldState)
    }

    @Test
    fun threadContextRestoresElementsInReverseOrder() {
        local.set("orig")
        val context = Set("A") + Set("B")
        // A becomes current and then B over it; the returned token has to hold both old states.
        val token = updateThreadContext(context, null)
        assertEquals("B", local.get())
        // Undone in reverse: B puts back A, then A puts back orig. In forward order the local
        // would end as A.
        restoreThreadContext(context, token)
        assertEquals("orig", local.get())
    }

    @Test
    fun threadContextHandlesOneOrNoElement() {
        local.set("orig")
        val one = Set("A")
        // A single element is its own size marker, and its update returns the bare old state, not
        // a wrapper.
        assertSame(one, threadContextSize(one))
        assertEquals("orig", updateThreadContext(one, null))
        assertEquals("A", local.get())
        restoreThreadContext(one, "orig")
        assertEquals("orig", local.get())
        assertSame(zero, updateThreadContext(EmptyCoroutineContext, null))
    }

    @Test
    fun receiverBlockRunsOnFirstResumeAndCompletesOnce() {
        val results = ArrayList<kotlin.Result<Any?>>()
        val completion = Continuation<Any?>(EmptyCoroutineContext) { results.add(it) }
        val continuation = ReceiverBlockContinuation<Int, Int>(completion, null, { r, _ -> r + 1 }, 41)
        // The first resume runs the block on receiver 41 and completes with 42; the third reaches
        // the completion as an IllegalStateException.
        repeat(3) { continuation.resumeWith(kotlin.Result.success(Unit)) }
        assertEquals(42, results[0].getOrNull())
        assertTrue(results[2].exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun exceptionClonerChainsTheSourceOrGivesNull() {
        val source = RuntimeException("boom")
        // A cloner built on a (String) constructor copies the message and sets the source as the
        // cause; one built on a no-argument constructor gives null.
        val clone = ExceptionCloner(IllegalStateException::class.java.getConstructor(String::class.java)).invoke(source)!!
        assertTrue(clone is IllegalStateException && clone.message == "boom" && clone.cause === source)
        assertNull(ExceptionCloner(IllegalStateException::class.java.getConstructor()).invoke(source))
    }
}
