package com.garvira.fast.proxy.hotspot.vpn.free;

public final class Util extends CompatHelper {
}
