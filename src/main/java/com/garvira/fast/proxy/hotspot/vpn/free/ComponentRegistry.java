/*
 * Builds one eagerly created set of shared helper objects and exposes each as a public final
 * field, so callers reach them through INSTANCE instead of constructing their own. Java
 * initializes the fields once, in declaration order, when the registry is constructed, and they
 * are never reassigned. Only one field depends on the running device: its concrete class is picked
 * from the platform API level at construction time.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.Build;

import com.google.android.gms.internal.ads.zzaae;
import com.google.android.gms.internal.ads.zzakg;
import com.google.android.gms.internal.ads.zzaln;
import com.google.android.gms.internal.ads.zzapd;
import com.google.android.gms.internal.ads.zzaru;
import com.google.android.gms.internal.ads.zzauu;
import com.google.android.gms.internal.ads.zzawd;
import com.google.android.gms.internal.ads.zzaxa;
import com.google.android.gms.internal.ads.zzaxf;
import com.google.android.gms.internal.ads.zzaxl;
import com.google.android.gms.internal.ads.zzaxn;
import com.google.android.gms.internal.ads.zzaxo;
import com.google.android.gms.internal.ads.zzaxq;
import com.google.android.gms.internal.ads.zzaxs;
import com.google.android.gms.internal.ads.zzaya;
import com.google.android.gms.internal.ads.zzayx;
import com.google.android.gms.internal.ads.zzayy;
import com.google.android.gms.internal.ads.zzazi;
import com.google.android.gms.internal.ads.zzbam;
import com.google.android.gms.internal.ads.zzbar;
import com.google.android.gms.internal.ads.zzbdm;
import com.google.android.gms.internal.ads.zzbes;
import com.google.android.gms.internal.ads.zzql;
import com.google.android.gms.internal.ads.zzrx;
import com.google.android.gms.internal.ads.zzsu;

import java.util.HashMap;
import java.util.LinkedList;

public final class ComponentRegistry {
    /**
     * Created during class initialization; the field itself is not final, so other code can swap
     * in another registry, while the helpers inside any one registry stay fixed.
     */
    public static ComponentRegistry INSTANCE = new ComponentRegistry();
    public final NetworkHelper networkHelper = new NetworkHelper();
    public final SessionHelper sessionHelper = new SessionHelper();
    public final zzaxa adRequestHelper = new zzaxa();
    public final zzbes adManager = new zzbes();
    /**
     * Picks a class by API level, checked from newest down: 28 and up gets zzaxq, 26 to 27 zzaxn,
     * 24 to 25 zzaxo, anything older zzaxl. For example, a device on API 27 fails the P test,
     * passes the O test and gets zzaxn.
     */
    public final zzaxf adDisplayHelper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new zzaxq() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new zzaxn() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new zzaxo() : new zzaxl();
    public final zzql fileHelper = new zzql();
    public final zzawd cacheHelper = new zzawd();
    public final zzaxs timerHelper = new zzaxs();
    public final zzrx eventHelper = new zzrx();
    /**
     * Reuses the existing DefaultServiceProvider instance rather than creating one, so every
     * registry shares the same provider.
     */
    public final ServiceProvider threadHelper = DefaultServiceProvider.INSTANCE;
    public final LogHelper logHelper = new LogHelper();
    public final zzaae settingsHelper = new zzaae();
    public final zzaya trackingHelper = new zzaya();
    public final zzaru permissionHelper = new zzaru();
    public final zzbam urlHelper = new zzbam();
    public final zzakg deviceHelper = new zzakg();
    public final zzayy networkInfoHelper = new zzayy();
    public final DialogHelper dialogHelper = new DialogHelper();
    public final ViewHelper viewHelper = new ViewHelper();
    public final zzaln bitmapHelper = new zzaln();
    public final zzayx jsonHelper = new zzayx();
    public final zzapd encryptionHelper = new zzapd();
    public final zzsu storageHelper = new zzsu();
    public final zzauu dateHelper = new zzauu();
    public final zzazi scheduleHelper = new zzazi();
    public final zzbdm languageHelper = new zzbdm();
    public final zzbar sensorHelper = new zzbar();

    public ComponentRegistry() {
        new HashMap<>();
        new LinkedList<>();
    }
}
