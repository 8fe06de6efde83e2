/*
 * Keeps two stores under the same name. Each is opened lazily on first use, so the app instance
 * must exist by then.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.util.UUID

/** The custom tracker's stored values: flags in the shared memory store, the user segment and a stable pseudo id on file. */
object CustomTrackerPrefs {
    private val storage by lazy { MmkvStorage(AppConfig2.getInstance(), "custom_tracker", null) }
    private val prefs by lazy { PreferenceStore(AppConfig2.getInstance(), "custom_tracker") }

    @JvmStatic
    fun getInstance(): MmkvStorage = storage

    /**
     * Null until something stores a segment under this key.
     */
    fun getUserSegment(): String? = prefs.getString("KEY_USER_SEGMENT", null)

    /** A random id made on first use and kept from then on. */
    fun getPseudoId(): String = prefs.getString("KEY_PSEUDO_ID", null)
        ?: UUID.randomUUID().toString().also { prefs.putString("KEY_PSEUDO_ID", it) }
}
