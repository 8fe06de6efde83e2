package com.garvira.fast.proxy.hotspot.vpn.free;

public interface LazySequence<T> extends Sequence<T> {
}
