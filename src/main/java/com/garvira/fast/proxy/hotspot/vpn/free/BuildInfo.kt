/*
 * Fixed ids naming the stores; typed nullable, yet always set.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Ids of the VPN stores. */
object BuildInfo {
    @JvmField
    val storageId: String? = "vpn_storage"

    @JvmField
    val passwordStorageId: String? = "vpn_password"
}
