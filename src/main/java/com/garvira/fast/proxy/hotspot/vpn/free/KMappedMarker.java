package com.garvira.fast.proxy.hotspot.vpn.free;

public interface KMappedMarker extends kotlin.jvm.internal.markers.KMappedMarker {
}
