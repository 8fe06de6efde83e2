package com.garvira.fast.proxy.hotspot.vpn.free;

/** Runs the ad helpers' background work. */
public interface ServiceProvider {
}
