/*
 * Single-method interface whose implementers return an untyped Object from zzjq.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** Hands out the ad handle of an ad. */
public interface AdSource {
    Object zzjq();
}
