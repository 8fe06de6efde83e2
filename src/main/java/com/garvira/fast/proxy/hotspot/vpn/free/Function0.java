package com.garvira.fast.proxy.hotspot.vpn.free;

public interface Function0<R> extends kotlin.jvm.functions.Function0<R> {
}
