package com.garvira.fast.proxy.hotspot.vpn.free;

/** A loaded ad that a view can be attached to. */
public interface AdHandle {
}
