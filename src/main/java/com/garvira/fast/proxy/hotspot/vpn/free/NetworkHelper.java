package com.garvira.fast.proxy.hotspot.vpn.free;

/** The ad registry's network helper. */
public class NetworkHelper {
}
