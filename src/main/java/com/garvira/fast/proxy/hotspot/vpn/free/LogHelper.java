package com.garvira.fast.proxy.hotspot.vpn.free;

/** The ad registry's log helper. */
public class LogHelper {
}
