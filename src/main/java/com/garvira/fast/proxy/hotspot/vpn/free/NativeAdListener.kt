/*
 * Declares two callbacks with no arguments: one for impressions, one for clicks.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Told when the native ad on screen is seen and when it is clicked. */
interface NativeAdListener {
    fun onImpression()

    fun onClick()
}
