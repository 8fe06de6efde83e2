/*
 * Runs one management session. prepare clears the service's tun settings and binds the config's
 * loopback port. run then accepts one connection, turns on state and byte-count messages, and
 * reads lines until the stream ends. Lines starting with '>' are either answered (HOLD, PASSWORD,
 * NEED-OK) or handed to VpnStatus (STATE, BYTECOUNT). stop may be called from any thread.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import android.os.ParcelFileDescriptor
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/**
 * The OpenVPN management channel, over TCP on the loopback address: it releases the hold, answers
 * the credential and NEED-OK requests, and turns >STATE and >BYTECOUNT into [VpnStatus].
 */
class VpnStarter(private val profile: VpnProfile, private val service: OpenVpnService) : Runnable, VpnManagement {
    private var serverSocket: ServerSocket? = null

    @Volatile
    private var socket: Socket? = null

    @Volatile
    private var running = false

    @Volatile
    private var stopRequested = false

    /** Over TCP no descriptor travels with the OPENTUN answer: the tun stays here until the session ends. */
    private var tun: ParcelFileDescriptor? = null

    /** Opens the management socket on the port that the written config names; the tun settings start empty. */
    fun prepare(context: Context): Boolean {
        // A new session must not keep the local IP, routes, DNS servers or domain of the previous
        // one.
        service.mLocalIP = null
        service.mRoutes.routes.clear()
        service.mRoutesv6.routes.clear()
        service.mDnsServers.clear()
        service.mDomain = null
        return try {
            serverSocket = ServerSocket(profile.mManagementPort, 1, InetAddress.getLoopbackAddress())
            running = true
            true
        } catch (e: IOException) {
            Logger.warn(TAG, "Cannot open the management socket: $e")
            false
        }
    }

    override fun run() {
        try {
            // use closes the listening socket right after accept, so no second client can connect.
            // A stop() that closes it earlier makes accept throw into the IOException catch.
            val client = serverSocket!!.use { it.accept() }
            socket = client
            client.use {
                send("state on")
                send("bytecount 2")
                // Covers a stop() that ran while socket was still null, whose thread therefore
                // sent nothing.
                if (stopRequested) send("signal SIGINT")
                val reader = client.getInputStream().bufferedReader()
                while (true) {
                    processLine(reader.readLine() ?: break)
                }
            }
        } catch (e: IOException) {
            Logger.info(TAG, "Management channel closed: $e")
        } finally {
            running = false
            tun?.close()
        }
    }

    private fun processLine(line: String) {
        Logger.debug(TAG, line)
        if (!line.startsWith(">")) return
        val arg = line.substringAfter(':')
        // For >STATE:5,CONNECTED,SUCCESS the tag is STATE and arg is 5,CONNECTED,SUCCESS, so
        // logStatus gets CONNECTED, SUCCESS and LEVEL_CONNECTED. A line without a colon gives the
        // whole line as both tag text and arg.
        when (line.substring(1).substringBefore(':')) {
            "HOLD" -> send("hold release")
            "PASSWORD" -> if (arg.startsWith("Need 'Auth'")) {
                send("username 'Auth' ${quote(profile.mUsername)}")
                send("password 'Auth' ${quote(profile.mPassword)}")
            }
            "STATE" -> arg.split(',').let { VpnStatus.logStatus(it[1], it.getOrNull(2), levelOf(it[1])) }
            "BYTECOUNT" -> arg.split(',').let { VpnStatus.updateByteCount(it[0].toLong(), it[1].toLong()) }
            "NEED-OK" -> needOk(arg.substringAfter('\'').substringBefore('\''), arg.substringAfter("MSG:").split(' '))
        }
    }

    /**
     * type is the first single-quoted word, and args are the words after MSG: split on spaces.
     * Every type, listed or not, is answered ok unless OPENTUN yields no tun.
     */
    private fun needOk(type: String, args: List<String>) {
        var answer = "ok"
        when (type) {
            "IFCONFIG" -> service.setInterfaceConfig(args[0], args[1], args[2].toInt(), args[3])
            "ROUTE" -> service.addRoute(args[0], args[1], args.getOrNull(2), args.getOrNull(3))
            "ROUTE6" -> service.addRoute6(args[0], service.isAndroidTunDevice(args.getOrNull(1)))
            "DNSSERVER" -> service.mDnsServers.add(args[0])
            "DNSDOMAIN" -> service.mDomain = args[0]
            "OPENTUN" -> {
                tun = service.openTun()
                if (tun == null) answer = "cancel"
            }
        }
        send("needok $type $answer")
    }

    @Synchronized
    private fun send(command: String) {
        try {
            socket?.getOutputStream()?.write("$command\n".toByteArray())
        } catch (e: IOException) {
            Logger.warn(TAG, "Cannot send to OpenVPN: $e")
        }
    }

    /** Ends the session: the executable gets SIGINT, or finds nobody if it has not called yet. */
    override fun stop() {
        stopRequested = true
        // The main thread may call this, and Android forbids it socket I/O.
        Thread {
            // Closing first makes a pending accept throw, so a session that never connected still
            // ends.
            serverSocket?.close()
            if (socket != null) send("signal SIGINT")
        }.start()
    }

    override fun isRunning(): Boolean = running

    /**
     * levelOf maps WAIT to connecting with no server reply, GET_CONFIG to server replied, and any
     * unlisted name to UNKNOWN_LEVEL. quote doubles backslashes before escaping double quotes, so
     * the added backslashes are not doubled again, and it turns null into an empty quoted string.
     */
    companion object {
        private const val TAG = "VpnStarter"

        /** The status level of an OpenVPN state. */
        @JvmStatic
        fun levelOf(state: String): ConnectionStatus = when (state) {
            "CONNECTING", "WAIT", "RECONNECTING", "RESOLVE", "TCP_CONNECT" -> ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
            "AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES", "AUTH_PENDING" -> ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED
            "CONNECTED" -> ConnectionStatus.LEVEL_CONNECTED
            "EXITING" -> ConnectionStatus.LEVEL_NOT_CONNECTED
            "AUTH_FAILED" -> ConnectionStatus.LEVEL_AUTH_FAILED
            else -> ConnectionStatus.UNKNOWN_LEVEL
        }

        /** An argument in OpenVPN's quoting. */
        private fun quote(value: String?): String =
            "\"" + value.orEmpty().replace("\\", "\\\\").replace("\"", "\\\"") + "\""
    }
}
