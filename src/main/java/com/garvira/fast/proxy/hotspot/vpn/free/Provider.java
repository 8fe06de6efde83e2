package com.garvira.fast.proxy.hotspot.vpn.free;

/**
 * Single-method interface, so it can be implemented with a lambda.
 */
public interface Provider {
   Result get();
}
