package com.garvira.fast.proxy.hotspot.vpn.free;

/** A session that the samples of a format are played in. */
public interface PlaybackSession {
}
