// Stand-in for the MoPub ad SDK's com.mopub.mobileads.AdViewController: keeps the responses of the ad requests made for a view.
package com.mopub.mobileads;

import com.mopub.network.AdResponse;

import java.util.ArrayList;

public class AdViewController {
    public final ArrayList<AdResponse> loadedResponseList = new ArrayList<>();
}
