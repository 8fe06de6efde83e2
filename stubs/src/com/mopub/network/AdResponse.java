// Stand-in for the MoPub ad SDK's com.mopub.network.AdResponse: a loaded ad's response with the request id the app reports.
package com.mopub.network;

public class AdResponse {
    public String leRequestID;
}
