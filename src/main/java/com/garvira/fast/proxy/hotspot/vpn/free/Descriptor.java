package com.garvira.fast.proxy.hotspot.vpn.free;

/** A declaration of the descriptor model. */
public interface Descriptor {
}
