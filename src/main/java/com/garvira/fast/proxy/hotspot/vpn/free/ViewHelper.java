package com.garvira.fast.proxy.hotspot.vpn.free;

/** The ad registry's view helper. */
public class ViewHelper {
}
