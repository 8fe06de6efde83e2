/*
 * Builds an ad configuration for a banner request by passing the context, bid response, server and
 * mediation bundles, test flag, location, child and under-age treatment, content rating and
 * watermark unchanged to AdConfiguration.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class AdViewAdapter extends AdConfiguration {
    public AdViewAdapter(Context context, String bidResponse, Bundle serverParameters, Bundle mediationExtras, boolean isTestRequest, Location location, int childDirectedTreatment, int underAgeTreatment, String maxAdContentRating, BannerAdSize adSize, String watermark) {
        super(context, bidResponse, serverParameters, mediationExtras, isTestRequest, location, childDirectedTreatment, underAgeTreatment, maxAdContentRating, watermark);
    }
}
