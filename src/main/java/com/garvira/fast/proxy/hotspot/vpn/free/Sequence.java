package com.garvira.fast.proxy.hotspot.vpn.free;

public interface Sequence<T> extends kotlin.sequences.Sequence<T> {
}
