package com.garvira.fast.proxy.hotspot.vpn.free;

/** The ad registry's dialog helper. */
public class DialogHelper {
}
