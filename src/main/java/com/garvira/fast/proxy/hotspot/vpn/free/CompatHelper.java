package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Platform helpers of the media code.
 */
public class CompatHelper {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static Handler createHandler(Looper looper, Handler.Callback callback) {
        return new Handler(looper, callback);
    }

    /** A single thread named after the given name. */
    public static ExecutorService createExecutorService(String threadName) {
        return Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static long msToUs(long timeMs) {
        return MediaConstants.msToUs(timeMs);
    }
}
