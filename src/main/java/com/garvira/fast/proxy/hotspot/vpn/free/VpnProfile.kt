/*
 * Holds the client settings and writes them as the config file the executable reads: the template
 * lines first, then the management directives, then one remote line per connection.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

/** An OpenVPN client profile: the template's directives, the remotes, and the credentials, which go over management. */
class VpnProfile {
    var mUsername: String? = null
    var mPassword: String? = null
    var mConnections: Array<VpnConnection> = emptyArray()

    /** The template's directives and inline blocks, as written. */
    val mOptions: MutableList<String> = ArrayList()

    /** The loopback port on which [VpnStarter] waits for the executable. */
    var mManagementPort: Int = 0

    /** Writes the config the executable runs with, on a free management port. */
    @Throws(IOException::class)
    fun writeConfig(context: Context) {
        // Binding port 0 lets the system pick a free loopback port. The socket closes at once, and
        // VpnStarter.prepare later binds the same number, so writeConfig must run first.
        mManagementPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val lines = mOptions + listOf(
            "management ${InetAddress.getLoopbackAddress().hostAddress} $mManagementPort",
            "management-client",
            "management-hold",
            "management-query-passwords",
            "machine-readable-output",
            "ifconfig-nowarn",
        ) + mConnections.map { "remote ${it.remoteHost} ${it.remotePort}" }
        // Each connection adds one remote line after the management lines, and postfix ends the
        // file with a newline.
        File(VpnCommand.getConfigPath(context)).writeText(lines.joinToString("\n", postfix = "\n"))
    }

    /**
     * Leaves the password out.
     */
    override fun toString(): String =
        "VpnProfile(user=$mUsername, remotes=${mConnections.joinToString { "${it.remoteHost}:${it.remotePort}" }})"
}
