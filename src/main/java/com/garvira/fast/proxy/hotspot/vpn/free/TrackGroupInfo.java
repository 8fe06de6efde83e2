package com.garvira.fast.proxy.hotspot.vpn.free;

/** The tracks selected from a track group for one renderer. */
public interface TrackGroupInfo {
}
