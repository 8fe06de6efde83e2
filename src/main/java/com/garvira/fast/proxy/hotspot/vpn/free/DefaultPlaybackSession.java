package com.garvira.fast.proxy.hotspot.vpn.free;

/** The default playback session. */
public class DefaultPlaybackSession implements PlaybackSession {
}
