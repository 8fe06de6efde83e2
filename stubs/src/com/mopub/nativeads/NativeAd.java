// Stand-in for the MoPub ad SDK's com.mopub.nativeads.NativeAd: a loaded native ad (the stand-in SDK loads none).
package com.mopub.nativeads;

/**
 * Empty, unlike the SDK's class.
 */
public class NativeAd {
}
