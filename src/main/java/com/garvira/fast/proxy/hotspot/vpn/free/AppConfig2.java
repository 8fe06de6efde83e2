/*
 * Serves as the Application. It publishes itself as a static instance in attachBaseContext and
 * reads the app key and install type from config there. onCreate initialises MMKV in every
 * process. Only the main process goes on to count started activities for sessions, start the first
 * session, and wire VpnManager to the event sink. It also binds FasterVpnService to register a
 * status listener and launches setupVpn on VpnManager's scope. The remaining methods answer
 * process, debug and first-launch questions through the shared instance.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.tencent.mmkv.MMKV;

import life.enerjoy.faster_vpn.vpn.FasterVpnService;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The app's Application. Its instance is kept from attachBaseContext, because content providers
 * start before onCreate.
 */
public class AppConfig2 extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until attachBaseContext runs; it is public and writable, so a caller that reaches it
     * earlier gets null.
     */
    public static AppConfig2 instance;

    public String appKey;
    public AppConfigData configData;
    private int startedActivities;

    public static AppConfig2 getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, under a second name.
     */
    public static AppConfig2 getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // Reads the config as it stands at attach time, before any remote fetch has merged in.
        appKey = AppConfig.INSTANCE.getString("", "Framework", "AppKey");
        configData = new AppConfigData();
        configData.installType = AppConfig.INSTANCE.getInt(0, "Framework", "InstallType");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so every process of the app can open MMKV stores, such as
        // the multi-process session store.
        MMKV.initialize(this);
        // Components running in other processes also create this Application; those processes stop
        // here and skip sessions and VPN wiring.
        if (!isMainProcess()) {
            return;
        }
        registerActivityLifecycleCallbacks(this);
        SessionManager.INSTANCE.startSession();
        // VpnManager: its Connect/Disconnect events go to the event sink, its commands to
        // FasterVpnService, whose statuses come back through a VpnManager.VpnStatusListener; the
        // device registers with the account server.
        VpnManager.statusListener = Analytics::logEvent;
        VpnManager.serviceClass = FasterVpnService.class;
        // BIND_AUTO_CREATE creates the service if it is not running, and the status listener is
        // registered each time the connection is made.
        bindService(new Intent(this, FasterVpnService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                FasterVpnService.registerStatusCallback(service, new VpnManager.VpnStatusListener());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
        // Starts at once on VpnManager's scope without waiting for the service connection above,
        // so setupVpn can run before the status listener is registered.
        BuildersKt.launch(VpnManager.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> VpnSetupCoroutineKt.setupVpn(continuation));
    }

    public boolean isDebugMode() {
        // FLAG_DEBUGGABLE reflects the build's debuggable setting, independent of DebugSettings.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isMainProcess() {
        String processName = null;
        // Application.getProcessName exists from API 28; older versions scan the running processes
        // for this pid, and when none matches, null reads as not main.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
        return getPackageName().equals(processName);
    }

    /** True when a service or provider of the app runs in a process of its own. */
    public boolean isMultiProcess() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            // The loop's null check skips the arrays an app without services or providers gets
            // back as null.
            for (ComponentInfo[] components : new ComponentInfo[][]{info.services, info.providers}) {
                for (int i = 0; components != null && i < components.length; i++) {
                    // A component whose process name differs from the package name runs in a
                    // separate process, and the first one found ends the scan.
                    if (components[i].processName != null && !getPackageName().equals(components[i].processName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    /** The app's user id: the device id it registers with the account server. */
    public String getUserId() {
        return DeviceId.getDeviceId(this);
    }

    public long getFirstLaunchTime() {
        // Multi-process mode lets every process of the app see the same stored time.
        MMKV kv = MMKV.mmkvWithID("session", MMKV.MULTI_PROCESS_MODE);
        long time = kv.decodeLong("KEY_FIRST_LAUNCH_TIME", 0L);
        // 0 marks an unset value: the first call stores the current time, and later calls in any
        // process return that time unchanged.
        if (time == 0L) {
            time = System.currentTimeMillis();
            kv.encode("KEY_FIRST_LAUNCH_TIME", time);
        }
        return time;
    }

    // A session runs from the app's start, or the first activity started after it ended, to the
    // last activity stopping.
    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, session starts), B starts (1 to 2), A stops (2 to 1), B stops
        // (1 to 0, session ends); a new activity starts before the old one stops, so switching
        // screens never drops the count to 0.
        if (startedActivities++ == 0) {
            SessionManager.INSTANCE.startSession();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            SessionManager.INSTANCE.endSession();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Holds only installType, copied from config in attachBaseContext with 0 as the default.
     */
    public static final class AppConfigData {
        public int installType;
    }
}
