package com.garvira.fast.proxy.hotspot.vpn.free

class GeneratedSequence<T : Any>(private val seed: () -> T?, private val nextFunction: (T) -> T?) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var value: T? = null
        var state = -2 // -2 for not yet set, -1 for next is calculated, 0 for done, 1 for next is set.

        private fun calcNext() {
            // The seed runs only on the first step; each later step feeds the previous value.
            value = if (state == -2) seed() else nextFunction(value!!)
            state = if (value == null) 0 else 1
        }

        // hasNext computes at most one value and keeps it until next() consumes it.
        override operator fun hasNext(): Boolean {
            if (state < 0) {
                calcNext()
            }
            return state == 1
        }

        override fun next(): T {
            if (state < 0) {
                calcNext()
            }
            // A null from seed or nextFunction ends the sequence.
            if (state == 0)
                throw NoSuchElementException()
            val result = value as T
            // Do not clean up state here (to keep value for nextFunction), it will be invalidated by next calcNext
            state = -1
            return result
        }
    }
}
