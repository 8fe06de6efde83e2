/*
 * Holds the changing state of one native ad placement; the placement, ad unit id and adapter
 * helper are fixed at construction.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.util.Pair
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.network.AdResponse

/** A native ad placement: its loader, the loaded ad not yet shown, and what the reports need. */
class NativeAdHolder(@JvmField val placement: String, @JvmField val adUnitId: String, @JvmField val adapterHelper: AdapterHelper) {
    /**
     * Null until set; JvmField exposes it to Java as a plain public field.
     */
    @JvmField
    var moPubNative: MoPubNative? = null

    @JvmField
    var nativeAd: NativeAd? = null

    @JvmField
    var loadSuccessAdResponse: AdResponse? = null

    /** The request id of the load and when it started. */
    @JvmField
    var requestIdAndStartTime: Pair<String, Long>? = null
}
