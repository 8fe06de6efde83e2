/*
 * Each buffer owns its own SessionHolder, created empty; subclasses implement reset.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** Buffers the samples of one track; sessionHolder holds the playback session of its format. */
public abstract class SampleBuffer {
    public final SessionHolder sessionHolder = new SessionHolder();

    /** Discards the buffered samples. */
    public abstract void reset();
}
