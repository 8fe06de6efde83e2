/*
 * Copies a collection into an array sized by size() but filled from its iterator, so an iteration
 * yielding more or fewer elements still gives exactly what was read. Full buffers grow by about
 * half, and the second overload fills the caller's array when it fits.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.util.Arrays

@PublishedApi
@JvmField
internal val EMPTY = arrayOfNulls<Any>(0)

@PublishedApi
internal fun Collection<*>.toArrayImpl(): Array<Any?> {
    val size = size
    if (size != 0) {
        val it = iterator()
        if (it.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var index = 0
            while (true) {
                result[index++] = it.next()
                if (index >= result.size) {
                    if (!it.hasNext()) return result
                    // Grow by about half, capped just below Int.MAX_VALUE
                    var newSize = (index * 3 + 1) ushr 1
                    // index * 3 + 1 can overflow Int, and ushr then gives a non-negative but
                    // smaller value, which sends growth to the cap.
                    if (newSize <= index) {
                        if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    // A buffer full at 10 elements becomes (10 * 3 + 1) ushr 1 = 15 slots.
                    result = Arrays.copyOf(result, newSize)
                } else if (!it.hasNext()) {
                    // The iterator ended early: with size 5 but only 3 elements read, the result
                    // is trimmed to length 3.
                    return Arrays.copyOf(result, index)
                }
            }
        }
    }
    return EMPTY
}

@PublishedApi
internal fun Collection<*>.toArrayImpl(array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = size
    var index = 0
    if (size != 0) {
        val it = iterator()
        if (it.hasNext()) {
            var result: Array<Any?> = if (size <= array.size) {
                array
            } else {
                // Reflection keeps the caller's element type, so the returned array can be cast
                // back to that type.
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            while (true) {
                result[index++] = it.next()
                if (index >= result.size) {
                    if (!it.hasNext()) return result
                    // Grow by about half, capped just below Int.MAX_VALUE
                    var newSize = (index * 3 + 1) ushr 1
                    if (newSize <= index) {
                        if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!it.hasNext()) {
                    if (result === array) {
                        // Mark the end of the copied elements in the caller's array
                        array[index] = null
                        return array
                    }
                    return Arrays.copyOf(result, index)
                }
            }
        }
    }
    // With no elements, a null in the first slot marks the caller's array as holding none.
    if (array.isNotEmpty()) array[0] = null
    return array
}
