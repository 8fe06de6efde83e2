/*
 * Counts references with a plain int that starts at one; release lowers it by one and does nothing
 * else.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** The default playback session. */
public class DefaultPlaybackSession implements PlaybackSession {
    /** References held on this session; the sample buffer that holds it holds one. */
    public int referenceCount = 1;

    /** Drops one reference to this session. */
    public void release() {
        referenceCount--;
    }
}
