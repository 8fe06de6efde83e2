package com.garvira.fast.proxy.hotspot.vpn.free;

/** The result type of a function called for its effect only. */
public final class NoResult {
    private NoResult() {
    }
}
