package com.garvira.fast.proxy.hotspot.vpn.free;

/** A source of time for a media clock. */
public interface Clock {
}
