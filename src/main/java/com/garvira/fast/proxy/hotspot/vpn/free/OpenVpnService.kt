package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Intent
import android.os.Handler
import java.io.IOException
import java.io.InputStreamReader
import life.enerjoy.vpn.model.VpnServerNode
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

abstract class OpenVpnService: VpnServiceBase() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no intent there is no node to connect to, so the service asks not to be restarted.
        if (intent == null) {
            return START_NOT_STICKY
        }

        return when (intent.action) {
            "ACTION_DISCONNECT_VPN" -> {
                stopVpn()
                START_NOT_STICKY
            }
            "ACTION_CONNECT_VPN_NODE" -> {
                VpnStatus.logStatus("VPN_GENERATE_CONFIG", "Building configuration", ConnectionStatus.LEVEL_START)
                // A missing node or empty password stops here, before any configuration is read.
                val node = intent.getParcelableExtra<VpnServerNode>("EXTRA_KEY_VPN_SERVER_NODE") ?: return notConnected("No server node")
                val password = intent.getStringExtra("EXTRA_KEY_VPN_PASSWORD")
                if (password.isNullOrEmpty()) {
                    return notConnected("No password")
                }

                val parser = ConfigParser()
                val profile: VpnProfile? = try {
                    // client.conf from assets is the template; read or parse errors leave the
                    // profile null.
                    InputStreamReader(assets.open("client.conf")).use { parser.parse(it) }
                    parser.profile
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: ConfigParser.ConfigException) {
                    e.printStackTrace()
                    null
                }

                // Credentials and a single remote built from the node override whatever the
                // template sets.
                if (profile != null) {
                    profile.mUsername = DeviceId.getDeviceId(AppConfig2.getInstance())
                    profile.mPassword = password
                    profile.mConnections = arrayOf(VpnConnection())
                    profile.mConnections.forEach { remote ->
                        remote.remoteHost = node.ip
                        remote.remotePort = node.port
                    }
                }

                if (profile == null) {
                    return notConnected("Cannot read client.conf")
                }

                // startVpnThread sleeps and holds the service lock, so it runs off the calling
                // thread.
                Thread {
                    startVpnThread(profile)
                }.start()

                VpnStatus.statusListeners!!.forEach { it.onVpnProfileChanged(profile) }

                // Redelivery lets a restarted service reconnect with the same node and password.
                START_REDELIVER_INTENT
            }
            else -> START_NOT_STICKY
        }
    }

    private fun startVpnThread(profile: VpnProfile) {
        // The lock keeps two connect requests from interleaving the stop of one session with the
        // start of another.
        synchronized(this) {
            val argv: Array<String>
            try {
                profile.writeConfig(this)
                argv = VpnCommand.buildCommand(this)
            } catch (e: Exception) {
                // If the config cannot be written or there is no executable, nothing is stopped or
                // started, any previous session keeps running, and this attempt has not connected.
                notConnected(e.toString())
                return
            }

            val nativeLibraryDir = applicationInfo.nativeLibraryDir

            // Ask the running process thread to stop and drop the old management connection.
            val current = mConn
            if (current != null) {
                val pendingTask = mTask
                if (pendingTask != null) {
                    (pendingTask as OpenVpnThread).stopRequested = true
                }

                // The pause gives the process thread time to see stopRequested before the
                // connection is dropped.
                if (current.isRunning()) {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                    }
                }

                mConn = null
            }

            // Stop the previous session by interrupting the thread.
            if (mCurrentThread != null) {
                mCurrentThread?.interrupt()
                try {
                    // The interrupted thread gets a second to exit before a new one starts.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }
            }

            // An old running VPN should now be exited
            // Start a new session by creating a new thread.
            val starter = VpnStarter(profile, this)
            val prepared = starter.prepare(this)
            // If prepare fails, reset() runs, no new threads are started and the attempt has not
            // connected.
            if (prepared) {
                Thread(starter, "vpn_mgr").start()
                mConn = starter

                val processThread = OpenVpnThread(this, argv, nativeLibraryDir)
                mTask = processThread

                val thread = Thread(processThread, "OpenVPNProcessThread")
                mCurrentThread = thread
                thread.start()

                // The status notifier is posted to the main looper because this method runs on a
                // worker thread.
                Handler(mainLooper).post(VpnStatusNotifier(this))
            } else {
                reset()
                notConnected("Cannot open the management socket")
            }
        }
    }

    // An attempt that ends before the executable runs is reported, so the status does not stay at
    // LEVEL_START.
    private fun notConnected(message: String): Int {
        VpnStatus.logStatus("NOPROCESS", message, ConnectionStatus.LEVEL_NOT_CONNECTED)
        return START_NOT_STICKY
    }
}
