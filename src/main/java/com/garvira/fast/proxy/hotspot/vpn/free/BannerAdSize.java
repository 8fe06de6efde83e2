package com.garvira.fast.proxy.hotspot.vpn.free;

/** The size of a banner ad. */
public final class BannerAdSize {
}
