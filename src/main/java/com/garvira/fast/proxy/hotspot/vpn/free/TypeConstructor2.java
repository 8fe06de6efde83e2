package com.garvira.fast.proxy.hotspot.vpn.free;

public interface TypeConstructor2 extends TypeConstructor {
}
