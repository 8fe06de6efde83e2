/*
 * A process-wide slot for one ad and one listener; isAdReady is true only when a holder with a
 * loaded ad is set.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** The native ad the screens show, and the listener of the screen that shows it. */
object NativeAdManager {
    @JvmField
    var adHolder: NativeAdHolder? = null

    @JvmField
    var adListener: NativeAdListener? = null

    fun isAdReady(): Boolean = adHolder?.nativeAd != null
}
