package com.garvira.fast.proxy.hotspot.vpn.free;

public interface Function1<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
