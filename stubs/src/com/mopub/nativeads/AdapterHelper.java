// Stand-in for the MoPub ad SDK's com.mopub.nativeads.AdapterHelper: gives the view of a native ad (a plain "Ad" label here).
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterHelper {
    private final Context context;

    /**
     * Ignores start and interval, which the SDK uses to place ads.
     */
    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd) {
        if (convertView != null) return convertView;
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }
}
