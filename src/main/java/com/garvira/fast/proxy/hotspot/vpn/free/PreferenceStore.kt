/*
 * Wraps one MMKV instance, opened by name in multi-process mode and optionally encrypted with
 * cryptKey, behind typed get and put methods. Getters return the given default when the key is
 * absent.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV

/** A named store that survives restarts (multi-process MMKV). Objects are Parcelables. */
class PreferenceStore @JvmOverloads constructor(val context: Context, val name: String, cryptKey: String? = null) {
    /**
     * Multi-process mode lets several processes of the app share the same store by name.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE, cryptKey)

    fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun getLong(key: String, default: Long): Long = mmkv.decodeLong(key, default)

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun getInt(key: String, default: Int): Int = mmkv.decodeInt(key, default)

    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = mmkv.decodeBool(key, default)

    fun putString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun getString(key: String, default: String?): String? = mmkv.decodeString(key, default)

    fun putObject(key: String, value: Any) {
        // A value that is not Parcelable throws ClassCastException.
        mmkv.encode(key, value as Parcelable)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getObject(key: String, cls: Class<T>): T? =
        mmkv.decodeParcelable(key, cls as Class<Parcelable>) as T?

    fun remove(key: String) {
        mmkv.remove(key)
    }
}
