/*
 * Keeps a static WeakHashMap from View to ViewAttacher, so an entry disappears once nothing else
 * references its View.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewAttacher {
    public static WeakHashMap<View, ViewAttacher> attacherMap = new WeakHashMap<>();

    public final void setListener(AdHandle handle) {
    }

    public final void attach(AdSource source) {
        AdHandle handle = (AdHandle) source.zzjq();
    }
}
