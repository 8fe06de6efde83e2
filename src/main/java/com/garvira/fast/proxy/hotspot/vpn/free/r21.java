package com.garvira.fast.proxy.hotspot.vpn.free;

/** Marks the synthetic constructor that fills default arguments. */
public final class r21 {
}
