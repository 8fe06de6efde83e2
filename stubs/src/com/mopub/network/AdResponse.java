// Stand-in for the MoPub ad SDK's com.mopub.network.AdResponse: a loaded ad's response with the request id the app reports.
package com.mopub.network;

/**
 * Bare public fields, where the SDK's class exposes getters.
 */
public class AdResponse {
    public String leRequestID;
    /** The ad network that answered, its adapter class and its bid; the stand-in SDK fills none. */
    public String networkType;
    public String customEventClassName;
    public double bidPrice;
}
