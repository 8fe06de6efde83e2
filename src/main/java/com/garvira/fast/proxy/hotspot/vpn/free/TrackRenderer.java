package com.garvira.fast.proxy.hotspot.vpn.free;

/** The part of a renderer that renders a selected track. */
public interface TrackRenderer {
}
