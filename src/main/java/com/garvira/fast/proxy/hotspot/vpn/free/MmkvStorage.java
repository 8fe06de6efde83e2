package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * All instances share one static MMKV store; the name prefix from prefixedKey keeps each
 * instance's keys apart.
 */
public final class MmkvStorage extends StorageBase {
    public static final MmkvStorage instance = null;
    /**
     * Copy-on-write, so reportSetFailure can iterate while listeners are added elsewhere.
     */
    public static final CopyOnWriteArrayList<ErrorListener> listeners = new CopyOnWriteArrayList<>();
    public static volatile MMKV mmkv;

    public final Context context;
    public final String name;

    public MmkvStorage(Context context, String str, DefaultConstructorMarker marker) {
        this.context = context;
        this.name = str;
        // Double-checked locking on the volatile field creates the shared store once, with size
        // 32768; if the first call returns null, a second tries a different mode argument.
        if (mmkv == null) {
            synchronized (MmkvStorage.class) {
                if (mmkv == null) {
                    mmkv = MMKV.mmkvWithAshmemID(this.context, "le_mmkv_memory", 32768, 2, null);
                    if (mmkv == null) {
                        mmkv = MMKV.mmkvWithAshmemID(this.context, "le_mmkv_memory", 32768, 1, null);
                    }
                }
            }
        }
    }

    /**
     * A null value removes the key instead of storing anything.
     */
    public void putInt(String str, Integer num) {
        if (num == null) {
            remove(str);
            return;
        }
        MMKV mmkv2 = mmkv;
        // A missing store counts as a failed write, as does encode returning false.
        if (!Intrinsics.areEqual(mmkv2 != null ? Boolean.valueOf(mmkv2.encode(prefixedKey(str), num.intValue())) : null, true)) {
            reportSetFailure(str, num);
        }
    }

    public void putBoolean(String str, Boolean bool) {
        if (bool == null) {
            remove(str);
            return;
        }
        MMKV mmkv2 = mmkv;
        if (!Intrinsics.areEqual(mmkv2 != null ? Boolean.valueOf(mmkv2.encode(prefixedKey(str), bool.booleanValue())) : null, true)) {
            reportSetFailure(str, bool);
        }
    }

    public void putLong(String str, Long l) {
        if (l == null) {
            remove(str);
            return;
        }
        MMKV mmkv2 = mmkv;
        if (!Intrinsics.areEqual(mmkv2 != null ? Boolean.valueOf(mmkv2.encode(prefixedKey(str), l.longValue())) : null, true)) {
            reportSetFailure(str, l);
        }
    }

    public void remove(String str) {
        MMKV mmkv2 = mmkv;
        if (mmkv2 != null) {
            mmkv2.remove(prefixedKey(str));
        }
    }

    /**
     * Without a store the caller's default is returned.
     */
    public int getInt(String str, int i) {
        return mmkv == null ? i : mmkv.decodeInt(prefixedKey(str), i);
    }

    public long getLong(String str, long j) {
        return mmkv == null ? j : mmkv.decodeLong(prefixedKey(str), j);
    }

    public boolean getBoolean(String str, boolean z) {
        return mmkv == null ? z : mmkv.decodeBool(prefixedKey(str), z);
    }

    /**
     * Example: name "cfg" and key "port" give "cfg_framework_port".
     */
    public final String prefixedKey(String str) {
        return name + "_framework_" + str;
    }

    public final void reportSetFailure(String str, Object obj) {
        StringBuilder builder;
        String stringPlus;
        // In debug mode a failed write throws before any listener is told.
        if (AppConfig2.getInstance().isDebugMode()) {
            builder = StringUtils.createBuilder("mmkv storage name:");
            StringUtils.appendParts(builder, name, " set key", str, " value");
            stringPlus = builder.append(obj).append(" failed. Please call LEMMKVMemory.setSize(int size) to set larger size").toString();
            throw new RuntimeException(stringPlus);
        }
        // Each listener receives code 1001 and the same message, which is rebuilt for every
        // listener.
        for (ErrorListener errorListener : listeners) {
            builder = StringUtils.createBuilder("mmkv storage name:");
            StringUtils.appendParts(builder, name, " set key", str, " value");
            stringPlus = builder.append(obj).append(" failed. Please call LEMMKVMemory.setSize(int size) to set larger size").toString();
            errorListener.onError(1001, stringPlus);
        }
    }
    public interface ErrorListener {
        void onError(int i, String str);
    }
}
