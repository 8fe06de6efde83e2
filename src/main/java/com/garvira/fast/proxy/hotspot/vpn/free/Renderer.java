package com.garvira.fast.proxy.hotspot.vpn.free;

/** Renders media of one track type. */
public interface Renderer {
}
