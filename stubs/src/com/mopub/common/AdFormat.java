// Stand-in for the MoPub ad SDK's com.mopub.common.AdFormat: the ad formats the app reports.
package com.mopub.common;

/**
 * MoPub also has BANNER, which this stub lacks.
 */
public enum AdFormat {
    INTERSTITIAL,
    NATIVE
}
