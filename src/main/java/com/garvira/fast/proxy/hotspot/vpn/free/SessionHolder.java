/*
 * Two mutable public fields, both null until a buffer sets them.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** Holds a playback session and its data while a sample buffer uses them. */
public final class SessionHolder {
    public PlaybackSession session;
    public Object sessionData;
}
