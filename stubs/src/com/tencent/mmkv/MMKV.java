// Stand-in for Tencent MMKV (a native-only library): a small key-value store per id, in a file under <filesDir>/mmkv; ashmem ids live in memory only; the crypt key is not used.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implements neither SharedPreferences nor SharedPreferences.Editor, unlike the library's class,
 * so it cannot be passed where those types are expected.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> ashmem = new HashMap<>();

    /** Id of the store's file; every read loads it and every write stores it, so instances and processes share it. */
    private final String id;
    /** An ashmem store's values (no file). */
    private final Properties memory;

    private MMKV(String id, Properties memory) {
        this.id = id;
        this.memory = memory;
    }

    public static String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID, mode, null);
    }

    /**
     * The mode is ignored: every store locks only inside this process, whereas the library locks
     * its file across processes in MULTI_PROCESS_MODE.
     */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID, null);
    }

    /**
     * Context, size, mode and key are ignored, and the store lives in this process's map, while
     * the library's ashmem region is shared with other processes.
     */
    public static synchronized MMKV mmkvWithAshmemID(Context context, String mmapID, int size, int mode, String cryptKey) {
        MMKV kv = ashmem.get(mmapID);
        if (kv == null) {
            kv = new MMKV(null, new Properties());
            ashmem.put(mmapID, kv);
        }
        return kv;
    }

    private File file() {
        return memory == null ? new File(rootDir, id) : null;
    }

    private Properties load(File file) throws IOException {
        if (file == null) {
            return memory;
        }
        Properties values = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            }
        }
        return values;
    }

    private boolean put(String key, String value) {
        synchronized (MMKV.class) {
            File file = file();
            try {
                Properties values = load(file);
                if (value == null) {
                    values.remove(key);
                } else {
                    values.setProperty(key, value);
                }
                if (file != null) {
                    file.getParentFile().mkdirs();
                    // Rewrites the whole store as a Properties text file on each change, while the
                    // library keeps a memory-mapped binary file, so neither can read the other's
                    // files.
                    try (OutputStream out = new FileOutputStream(file)) {
                        values.store(out, null);
                    }
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private String get(String key) {
        synchronized (MMKV.class) {
            try {
                return load(file()).getProperty(key);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        String data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        return put(key, data);
    }

    public String decodeString(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return Long.parseLong(get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String value = get(key);
        if (value == null) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public MMKV remove(String key) {
        put(key, null);
        return this;
    }

    // SharedPreferences-style members of the real class
    public MMKV putInt(String key, int value) {
        encode(key, value);
        return this;
    }

    public MMKV putLong(String key, long value) {
        encode(key, value);
        return this;
    }

    public MMKV putFloat(String key, float value) {
        encode(key, value);
        return this;
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public int getInt(String key, int defValue) {
        return decodeInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return decodeFloat(key, defValue);
    }
}
