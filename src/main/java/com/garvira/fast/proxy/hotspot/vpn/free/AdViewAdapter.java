package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Parameters of this class are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
public class AdViewAdapter extends AdConfiguration {
    /**
     * Forwards every argument except adSize to AdConfiguration, in the same order.
     */
    public AdViewAdapter(Context context, String str, Bundle bundle, Bundle bundle3, boolean z, Location location, int i, int i2, String str2, BannerAdSize adSize, String str3) {
        super(context, str, bundle, bundle3, z, location, i, i2, str2, str3);
    }
}
