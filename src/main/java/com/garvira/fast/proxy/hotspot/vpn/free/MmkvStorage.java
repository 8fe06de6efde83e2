/*
 * Stores ints, longs and booleans in one MMKV instance shared by every MmkvStorage object, and
 * each object keeps its own key space through a name prefix. The first constructor call opens that
 * instance under a lock. The put methods remove the key when given null. Any write that fails or
 * finds no instance goes to reportSetFailure, which throws in debug mode and otherwise notifies
 * every registered ErrorListener. The getters fall back to the caller's default when no instance
 * exists.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MmkvStorage extends StorageBase {
    public static final MmkvStorage instance = null;
    public static final CopyOnWriteArrayList<ErrorListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that the double-checked creation in the constructor publishes a fully built
     * instance to other threads.
     */
    public static volatile MMKV mmkv;

    public final Context context;
    public final String name;

    public MmkvStorage(Context context, String name, DefaultConstructorMarker marker) {
        this.context = context;
        this.name = name;
        if (mmkv == null) {
            synchronized (MmkvStorage.class) {
                if (mmkv == null) {
                    // Multi-process mode is tried first; if that returns null, the same ID is
                    // reopened in single-process mode.
                    mmkv = MMKV.mmkvWithAshmemID(this.context, "le_mmkv_memory", 32768, MMKV.MULTI_PROCESS_MODE, null);
                    if (mmkv == null) {
                        mmkv = MMKV.mmkvWithAshmemID(this.context, "le_mmkv_memory", 32768, MMKV.SINGLE_PROCESS_MODE, null);
                    }
                }
            }
        }
    }

    public void putInt(String key, Integer value) {
        if (value == null) {
            remove(key);
            return;
        }
        MMKV store = mmkv;
        // A missing store turns the expression into null, which is not equal to true, so it counts
        // as a failed write just like encode returning false.
        if (!Intrinsics.areEqual(store != null ? Boolean.valueOf(store.encode(prefixedKey(key), value.intValue())) : null, true)) {
            reportSetFailure(key, value);
        }
    }

    public void putBoolean(String key, Boolean value) {
        if (value == null) {
            remove(key);
            return;
        }
        MMKV store = mmkv;
        if (!Intrinsics.areEqual(store != null ? Boolean.valueOf(store.encode(prefixedKey(key), value.booleanValue())) : null, true)) {
            reportSetFailure(key, value);
        }
    }

    public void putLong(String key, Long value) {
        if (value == null) {
            remove(key);
            return;
        }
        MMKV store = mmkv;
        if (!Intrinsics.areEqual(store != null ? Boolean.valueOf(store.encode(prefixedKey(key), value.longValue())) : null, true)) {
            reportSetFailure(key, value);
        }
    }

    public void remove(String key) {
        MMKV store = mmkv;
        if (store != null) {
            // With no store, removal does nothing.
            store.remove(prefixedKey(key));
        }
    }

    public int getInt(String key, int defaultValue) {
        return mmkv == null ? defaultValue : mmkv.decodeInt(prefixedKey(key), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mmkv == null ? defaultValue : mmkv.decodeLong(prefixedKey(key), defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv == null ? defaultValue : mmkv.decodeBool(prefixedKey(key), defaultValue);
    }

    public final String prefixedKey(String key) {
        // For name "vpn" and key "count" the stored key is "vpn_framework_count", so storages with
        // different names keep separate entries for the same key.
        return name + "_framework_" + key;
    }

    public final void reportSetFailure(String key, Object value) {
        StringBuilder builder;
        String message;
        // In debug mode the exception is thrown before any listener runs, so listeners are
        // notified only when debug mode is off.
        if (AppConfig2.getInstance().isDebugMode()) {
            builder = new StringBuilder("mmkv storage name:");
            builder.append(name).append(" set key").append(key).append(" value");
            message = builder.append(value).append(" failed. Please call LEMMKVMemory.setSize(int size) to set larger size").toString();
            throw new RuntimeException(message);
        }
        // CopyOnWriteArrayList lets listeners be added or removed while this loop runs. With no
        // listeners the failure goes unreported, and each listener gets code 1001 with its own
        // copy of the message.
        for (ErrorListener errorListener : listeners) {
            builder = new StringBuilder("mmkv storage name:");
            builder.append(name).append(" set key").append(key).append(" value");
            message = builder.append(value).append(" failed. Please call LEMMKVMemory.setSize(int size) to set larger size").toString();
            errorListener.onError(1001, message);
        }
    }
    public interface ErrorListener {
        void onError(int code, String message);
    }
}
