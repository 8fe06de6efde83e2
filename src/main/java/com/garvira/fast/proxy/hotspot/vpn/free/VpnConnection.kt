/*
 * Holds one server endpoint, with its port kept as text and defaulting to 1194, plus a small
 * interface for a running session.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** A `remote` entry of the OpenVPN profile. */
class VpnConnection {
    var remoteHost: String = ""
    var remotePort: String = "1194"
}

/** The running session that the service holds ([VpnStarter], the management channel). */
interface VpnManagement {
    fun stop()

    fun isRunning(): Boolean
}
