package com.garvira.fast.proxy.hotspot.vpn.free;

/** The configuration of an enabled renderer. */
public class RendererBase {
}
