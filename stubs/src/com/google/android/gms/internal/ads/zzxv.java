// Stand-in for the Google Mobile Ads SDK ad-view delegate com.google.android.gms.internal.ads.zzxv: holds the view's video controller, loads nothing.
package com.google.android.gms.internal.ads;

import com.garvira.fast.proxy.hotspot.vpn.free.VideoController;

public class zzxv {
    public VideoController zzcgy = new VideoController();
}
