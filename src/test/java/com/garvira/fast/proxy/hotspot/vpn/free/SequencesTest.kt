/*
 * Tests TakeWhileSequence, GeneratedSequence and the toArrayImpl extension, checking where each
 * one stops and which array it returns.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SequencesTest {
    @Test
    fun filteredSequenceTakesWhilePredicateHolds() {
        val upstream = listOf(1, 2, 5, 1)
        // The 5 fails the predicate, so the trailing 1 is never reached and the output is 1, 2.
        val it = TakeWhileSequence<Int>(Sequence { upstream.iterator() }, { x -> x < 3 }).iterator()
        assertEquals(listOf(1, 2), it.asSequence().toList())
        // Once exhausted, the iterator throws NoSuchElementException instead of resuming.
        assertTrue(runCatching { it.next() }.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun generatedSequenceRunsSeedOnceThenNextUntilNull() {
        var seeds = 0
        // seeds counts seed calls; next returns null after 5, so the run is 1..5.
        val sequence = GeneratedSequence({ seeds++; 1 }, { if (it < 5) it + 1 else null })
        assertEquals(listOf(1, 2, 3, 4, 5), sequence.toList())
        assertEquals(1, seeds)
        assertEquals(emptyList<Int>(), GeneratedSequence<Int>({ null }, { it }).toList())
    }

    @Test
    fun toArrayTrustsTheIteratorOverSize() {
        // Claims size 5 but yields three elements, and the result follows the iterator.
        val liar = object : AbstractCollection<Int>() {
            override val size = 5
            override fun iterator() = listOf(1, 2, 3).iterator()
        }
        assertArrayEquals(arrayOf<Any?>(1, 2, 3), liar.toArrayImpl())
        val target = arrayOf<Any?>(9, 9, 9, 9, 9)
        assertSame(target, listOf(1, 2, 3).toArrayImpl(target))
        // The slot after the last element becomes null, and the slots beyond keep their 9.
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, null, 9), target)
        // A one-slot target is too small, so a new three-element array comes back.
        assertArrayEquals(arrayOf<Any?>(1, 2, 3), listOf(1, 2, 3).toArrayImpl(arrayOfNulls(1)))
        assertSame(EMPTY, emptyList<Int>().toArrayImpl())
    }
}
