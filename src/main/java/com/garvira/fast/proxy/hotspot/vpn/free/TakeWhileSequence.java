/*
 * Wraps a Kotlin Sequence so that iteration yields upstream values until the predicate first
 * returns false. Each iterator() call opens its own upstream iterator, and that iterator caches
 * one look-ahead value in nextItem, tracked by a three-way state. For upstream 1, 2, 5, 3 with the
 * predicate "less than 4", iteration yields 1 and 2, reads 5 and stops, and 3 is never read.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

/**
 * A sequence which returns the values from the underlying sequence for as long as they
 * match the given predicate; it ends at the first value that does not match.
 */
public final class TakeWhileSequence<T> implements Sequence<T> {
    public final Sequence<T> upstream;

    public final Function1<T, Boolean> predicate;

    public TakeWhileSequence(Sequence<? extends T> upstream, Function1<? super T, Boolean> predicate) {
        this.upstream = (Sequence<T>) upstream;
        this.predicate = (Function1<T, Boolean>) predicate;
    }

    @Override
    public Iterator<T> iterator() {
        // State -1 defers pulling from upstream until hasNext() or next() asks, so each upstream
        // value is consumed once.
        final class TakeWhileIterator implements Iterator<T>, KMappedMarker {
            /**
             * Opened when iterator() is called, so two iterators over one sequence walk upstream
             * independently.
             */
            public final Iterator<T> iterator = upstream.iterator();
            /**
             * -1 - calculation needed;
             * 0 - no next item;
             * 1 - next item found
             */
            public int state = -1;
            public T nextItem;

            public final void computeNext() {
                if (this.iterator.hasNext()) {
                    T item = this.iterator.next();
                    // A null Boolean from the predicate throws on unboxing.
                    if (predicate.invoke(item)) {
                        this.state = 1;
                        this.nextItem = item;
                        return;
                    }
                }
                // Reached when upstream runs out or at the first rejected value. State 0 is never
                // reset, so the sequence stays ended even if later values would match.
                this.state = 0;
            }

            @Override
            public boolean hasNext() {
                // Repeated hasNext() calls without next() compute only once: state stays 1 and the
                // cached item is kept.
                if (this.state == -1) {
                    computeNext();
                }
                return this.state == 1;
            }

            @Override
            public T next() {
                if (this.state == -1) {
                    computeNext();
                }

                // Calling next() after the end, or past the first rejected value, throws instead
                // of returning null.
                if (this.state == 0)
                    throw new NoSuchElementException();

                // Clearing nextItem and going back to -1 makes the following call fetch a fresh
                // value instead of repeating this one.
                T result = this.nextItem;
                this.nextItem = null;
                this.state = -1;

                return result;
            }

            @Override
            public void remove() {
                // Removal is never supported, whatever upstream's iterator allows.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TakeWhileIterator();
    }
}
