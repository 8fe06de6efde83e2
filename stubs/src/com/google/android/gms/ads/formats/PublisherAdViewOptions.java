// Stand-in for the Google Mobile Ads SDK com.google.android.gms.ads.formats.PublisherAdViewOptions: holds the values it is built with.
package com.google.android.gms.ads.formats;

import android.os.IBinder;

public final class PublisherAdViewOptions {
    public final boolean manualImpressionsEnabled;
    public final IBinder appEventListenerBinder;
    public final IBinder delayedBannerAdListenerBinder;

    public PublisherAdViewOptions(boolean manualImpressionsEnabled, IBinder appEventListenerBinder,
                                  IBinder delayedBannerAdListenerBinder) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
        this.appEventListenerBinder = appEventListenerBinder;
        this.delayedBannerAdListenerBinder = delayedBannerAdListenerBinder;
    }
}
