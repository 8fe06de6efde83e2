package com.garvira.fast.proxy.hotspot.vpn.free;

public interface Descriptor2 extends Descriptor {
}
