/*
 * Immutable set of inputs for one ad request, filled once by the constructor and read through
 * public final fields.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * What a mediation adapter is told about one ad request.
 */
public class AdConfiguration {
    /**
     * The context is held for as long as this configuration is kept.
     */
    public final Context context;
    public final String bidResponse;
    public final Bundle serverParameters;
    public final Bundle mediationExtras;
    public final boolean isTestRequest;
    public final Location location;
    public final int childDirectedTreatment;
    public final int underAgeTreatment;
    public final String maxAdContentRating;
    public final String watermark;

    /**
     * Stores each argument as given, with no checks or copies: the Bundles and Location stay
     * shared with the caller, so later changes to them show through, and any reference may be
     * null.
     */
    public AdConfiguration(Context context, String bidResponse, Bundle serverParameters, Bundle mediationExtras,
                           boolean isTestRequest, Location location, int childDirectedTreatment,
                           int underAgeTreatment, String maxAdContentRating, String watermark) {
        this.context = context;
        this.bidResponse = bidResponse;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
        this.isTestRequest = isTestRequest;
        this.location = location;
        this.childDirectedTreatment = childDirectedTreatment;
        this.underAgeTreatment = underAgeTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.watermark = watermark;
    }
}
