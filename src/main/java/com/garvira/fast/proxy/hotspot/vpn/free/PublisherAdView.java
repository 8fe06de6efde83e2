package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;

import androidx.core.util.Preconditions;

import com.google.android.gms.internal.ads.zzxv;

/**
 * A view to display a publisher ad.
 */
public final class PublisherAdView extends AdViewBase {
    /**
     * Creates a PublisherAdView object.
     *
     * @param context The Context the view is running in.
     */
    public PublisherAdView(Context context) {
        super(context, 0);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    /**
     * Returns the VideoController object to manage video options for ads, or {@code null} if
     * there is none.
     */
    public final VideoController getVideoController() {
        // Copied to a local so the check and the read see the same delegate.
        zzxv delegate = this.delegate;
        // Without a delegate there is no video controller and null is returned.
        if (delegate != null) {
            return delegate.zzcgy;
        }
        return null;
    }
}
