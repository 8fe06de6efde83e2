// Stand-in for the MoPub ad SDK's com.mopub.mobileads.MoPubErrorCode: why an ad did not load.
package com.mopub.mobileads;

/**
 * MoPub defines many more codes, but this stub has only NO_FILL.
 */
public enum MoPubErrorCode {
    NO_FILL
}
