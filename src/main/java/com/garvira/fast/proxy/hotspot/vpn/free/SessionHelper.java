package com.garvira.fast.proxy.hotspot.vpn.free;

/** The ad registry's session helper. */
public class SessionHelper {
}
