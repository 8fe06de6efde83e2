// Stand-in for the MoPub ad SDK's com.mopub.nativeads.MoPubNative: the native ad loader, with the responses of its requests.
package com.mopub.nativeads;

import com.mopub.network.AdResponse;

import java.util.ArrayList;

/**
 * Requests nothing, unlike the SDK's loader.
 */
public class MoPubNative {
    public final ArrayList<AdResponse> loadedAdResponseList = new ArrayList<>();
}
