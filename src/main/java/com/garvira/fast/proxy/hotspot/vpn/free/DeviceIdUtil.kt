/*
 * Holds only the fixed id of the device-id store.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

object DeviceIdUtil {
    /** Id of the MMKV store that caches the device id. */
    @JvmField
    val MV_ID: String? = "device_id"
}
