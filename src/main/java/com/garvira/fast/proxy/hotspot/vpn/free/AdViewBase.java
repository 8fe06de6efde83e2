/*
 * A view group that lays every child over its whole area and holds one zzxv instance per view for
 * its subclasses.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzxv;

/**
 * Base of the ad views: a ViewGroup that shows its ad as its children, with the SDK delegate
 * that holds the ad's state.
 */
public abstract class AdViewBase extends ViewGroup {
    protected zzxv delegate = new zzxv();

    public AdViewBase(Context context, int adType) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are placed at the view's own origin with size right - left by bottom - top,
            // so they stack; for example, bounds from 10 to 110 give each child 0 to 100.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
