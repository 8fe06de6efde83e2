/*
 * Collects the tunnel settings sent over the management channel (local address, IPv4 and IPv6
 * routes, DNS servers, search domain, MTU), turns them into an Android tun interface, and relays
 * connection status and traffic updates from VpnStatus. setInterfaceConfig has to run before
 * addRoute: addRoute returns early while mLocalIP is null and compares gateways against mNetstr,
 * which setInterfaceConfig sets last. openTun then reads all of this accumulated state. onCreate
 * registers the instance with VpnStatus as a status and traffic listener, and onDestroy removes
 * it. stopVpn stops the management connection and clears the per-connection fields under the
 * instance lock.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.text.TextUtils
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import life.enerjoy.faster_vpn.vpn.FasterVpnService
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/**
 * Subclasses must be FasterVpnService, because the traffic, profile and status callbacks cast this
 * to that type and would throw ClassCastException for any other subclass.
 */
abstract class VpnServiceBase : VpnService(), VpnStatus.StatusListener,
    Handler.Callback, VpnStatus.TrafficListener {
    var mStatusReceiver: StatusReceiver? = null
    var mLocalIPv6: String? = null
    var mConn: VpnManagement? = null
    var mtunnelDecription: String? = null
    var mNetstr: String? = null
    var mTask: Runnable? = null
    var mLocalIP: Ipv4Network? = null
    var mMtu: Int = 0
    var mDomain: String? = null
    var mCurrentThread: Thread? = null
    val mDnsServers = Vector<String>()
    /**
     * Each table keeps included and excluded routes; openTun only uses the included ones, and
     * getConfigInfo lists both.
     */
    val mRoutes = RouteTable()
    val mRoutesv6 = RouteTable()

    /**
     * Holds the same instance monitor as stopVpn and unregisterStatusReceiver; the monitor is
     * reentrant, so calling this from stopVpn does not deadlock.
     */
    @Synchronized
    fun reset() {
        mCurrentThread = null
        mTask = null
        mConn = null
        unregisterStatusReceiver()
    }

    /**
     * A route goes into the tunnel if the device is a tun device, if the gateway lies inside the
     * local network, or if the gateway is all-ones or equals the stored netmask text; otherwise it
     * is recorded as an excluded route.
     */
    fun addRoute(dest: String, mask: String, gateway: String?, device: String?) {
        val route = Ipv4Network(dest, mask)
        var include = isAndroidTunDevice(device)
        // Routes that arrive before setInterfaceConfig are dropped, because the gateway check
        // needs the local network.
        if (mLocalIP == null) {
            return
        }
        if (gateway != null) {
            val gatewayIp = Ipv4Network(gateway, 32)
            val gatewayRoute = RouteTable.Route(gatewayIp, false)
            if (RouteTable.Route(mLocalIP!!, true).contains(gatewayRoute)) {
                include = true
            }
        }
        if (gateway != null && ((gateway == "255.255.255.255" || gateway == mNetstr))) {
            include = true
        }
        // clear the host bits of the destination
        route.normalizeToNetwork()
        mRoutes.addIP(route, include)
    }

    /**
     * Expects "address/prefix"; for example, "2001:db8::/32" yields address 2001:db8:: and prefix
     * 32. If the host cannot be resolved, the route is skipped silently.
     */
    fun addRoute6(dest: String, include: Boolean) {
        val args = dest.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        try {
            val address = InetAddress.getAllByName(args[0])[0] as Inet6Address
            val prefix = Integer.parseInt(args[1])
            mRoutesv6.routes.add(RouteTable.Route(address, prefix, include))
        } catch (e: UnknownHostException) {
        }
    }

    /**
     * Concatenates the pieces without separators, with IPv4 entries before IPv6 entries and each
     * list joined by "|"; openTun logs the result.
     */
    fun getConfigInfo(): String {
        var cfg: String = "TUNCFG UNQIUE STRING ips:"
        if (mLocalIP!=null) {
            cfg += mLocalIP!!.toString()
        }
        if (mLocalIPv6!=null) {
            cfg += mLocalIPv6
        }
        cfg += "routes: ${TextUtils.join("|", mRoutes.getListCopy(true))}" +
                "${TextUtils.join("|", mRoutesv6.getListCopy(true))}"


        cfg += "excl. routes:${TextUtils.join("|", mRoutes.getListCopy(false))}" +
                "${TextUtils.join("|", mRoutesv6.getListCopy(false))}"

        cfg += "dns: ${TextUtils.join("|", mDnsServers)}"
        cfg += "domain: $mDomain"
        cfg += "mtu: $mMtu"

        return cfg
    }

    fun setInterfaceConfig(
        local: String, netmask: String, mtu: Int, mode: String
    ) {
        mLocalIP = Ipv4Network(local, netmask)

        mMtu = mtu

        mNetstr = null

        val netmaskValue = Ipv4Network.ipToLong(netmask)

        if (mLocalIP!!.prefixLength == 32 && netmask != "255.255.255.255") {
            // As longs, -2 and -4 are all ones except the lowest one or two bits, so the AND
            // clears those bits of each 32-bit value.
            var nmask = -2
            var newlen = 31

            if (mode == "net30") {
                nmask = -4
                newlen = 30
            }

            val ipAddr = Ipv4Network.ipToLong(mLocalIP!!.address)

            if (netmaskValue and nmask.toLong() == ipAddr and nmask.toLong())
                mLocalIP!!.prefixLength = newlen
            else
                mLocalIP!!.prefixLength = 32
        }

        if (mLocalIP!!.prefixLength <= 31) {
            val newroute = Ipv4Network(mLocalIP!!.address, mLocalIP!!.prefixLength)
            newroute.normalizeToNetwork()
            val route = RouteTable.Route(newroute, true)
            mRoutes.routes.add(route)
        }
        // Set only after the prefix is settled, so addRoute's gateway comparison sees the mask of
        // this configuration.
        mNetstr = netmask
    }

    /** The tun built from what the management channel set; null when Android refuses it. */
    fun openTun(): ParcelFileDescriptor? {
        return try {
            val builder = Builder()
            // If setInterfaceConfig was never called, no IPv4 address is added.
            mLocalIP?.let { builder.addAddress(InetAddress.getByName(it.address), it.prefixLength) }
            (mRoutes.getListCopy(true) + mRoutesv6.getListCopy(true)).forEach { builder.addRoute(it.address, it.prefix) }
            mDnsServers.forEach { builder.addDnsServer(InetAddress.getByName(it)) }
            mDomain?.let { builder.addSearchDomain(it) }
            builder.setMtu(mMtu)
            Logger.instance.info(TAG, "openTun ${getConfigInfo()}")
            builder.establish()
        } catch (e: Exception) {
            // An exception from address parsing or from the builder is caught here, so the caller
            // gets null rather than a throw.
            Logger.instance.warn(TAG, "openTun: $e")
            null
        }
    }

    fun isAndroidTunDevice(device: String?): Boolean {
        // The literal strings "(null)" and "vpnservice-tun" also count as the tun device, besides
        // names starting with "tun".
        return device != null &&
                (device.startsWith("tun") || device == "(null)" || device == "vpnservice-tun")
    }

    /**
     * Runs the message's Runnable and reports it handled; returning false lets the Handler process
     * messages that have no callback.
     */
    override fun handleMessage(msg: Message): Boolean {
        val callback = msg.callback
        if (callback != null) {
            callback.run()
            return true
        }
        return false
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        // getAndSet lets only the first instance in the process apply the fixes; a
        // RuntimeException is printed and service creation continues.
        if (!prngFixesApplied.getAndSet(true)) {
            try {
                PrngFixes.apply()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }

        synchronized(VpnStatus) {
            // A newly added listener is sent the last known status at once, so it starts from the
            // current state.
            if (!VpnStatus.statusListeners!!.contains(this)) {
                VpnStatus.statusListeners!!.add(this)
                if (VpnStatus.lastTag != null) {
                    onVpnStatusChanged(VpnStatus.lastTag, VpnStatus.lastMessage, VpnStatus.lastLevel)
                }
            }
        }

        synchronized(VpnStatus) {
            // Pushes an initial traffic sample before registering; each difference is clamped at
            // zero, e.g. current 500 with previous 800 gives 0 rather than -300.
            val counter = VpnStatus.byteCounter.sample(null)
            onTrafficUpdated(
                counter.current.bytesIn,
                counter.current.bytesOut,
                max(0L, counter.current.bytesIn - counter.previous.bytesIn),
                max(0L, counter.current.bytesOut - counter.previous.bytesOut)
            )
            VpnStatus.trafficListeners!!.add(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVpn()
        synchronized(VpnStatus) {
            VpnStatus.statusListeners!!.remove(this)
        }
        synchronized(VpnStatus) {
            VpnStatus.trafficListeners!!.remove(this)
        }
    }

    /**
     * Android calls this when the VPN permission is taken away, so the connection is torn down
     * just as on destroy.
     */
    override fun onRevoke() {
        stopVpn()
    }

    override fun onTrafficUpdated(totalIn: Long, totalOut: Long, diffIn: Long, diffOut: Long) { //从VpnStatus来的
        val service = this as FasterVpnService
        // Halves each difference to get a rate, e.g. diffIn 3000 gives 1500; the peaks only grow
        // until a disconnect or cancel resets them to zero.
        val downRate = diffIn / 2
        val upRate = diffOut / 2
        service.peakDownRate = max(service.peakDownRate, downRate)
        service.peakUpRate = max(service.peakUpRate, upRate)
        Logger.instance.info(
            TAG,
            "onVpnTrafficUpdated: $diffIn, $diffOut, $totalIn, $totalOut, MAX - ${service.peakDownRate}, ${service.peakUpRate}"
        )
    }

    @Synchronized
    fun unregisterStatusReceiver() {
        if (mStatusReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // catching it lets reset still clear the field.
                unregisterReceiver(mStatusReceiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        mStatusReceiver = null
    }

    override fun onVpnProfileChanged(profile: VpnProfile) {
        val service = this as FasterVpnService
        Logger.instance.debug(TAG, "onVpnProfileChanged profile = $profile")
        // Schedules the connect check 30 seconds out; onVpnStatusChanged removes it once a
        // connected or failed level arrives.
        service.mainHandler?.postDelayed(service.connectCheckTask, 30000L)
    }

    override fun onVpnStatusChanged(tag: String?, message: String?, level: ConnectionStatus) {
        val service = this as FasterVpnService
        Logger.instance.debug(
            TAG,
            "onVpnStatusChanged status = $level, tag = $tag, message = $message"
        )
        service.mConnectionStatus = level
        // The notification is rebuilt only after foreground start and only for the connected and
        // not-connected levels.
        if (service.mForegroundStarted)
            if (level == ConnectionStatus.LEVEL_CONNECTED
                || level === ConnectionStatus.LEVEL_NOT_CONNECTED
            ) {
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(FOREGROUND_NOTIFICATION_ID, service.buildNotification())
            }
        synchronized(service.mStatusListeners) {
            // beginBroadcast must be paired with finishBroadcast; a RemoteException from one
            // client is printed and the loop moves on to the rest.
            val length = service.mStatusListeners.beginBroadcast()
            for (i in 0 until length) {
                try {
                    service.mStatusListeners.getBroadcastItem(i)
                        .onStatusChanged(level, tag, message)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            service.mStatusListeners.finishBroadcast()
        }
        synchronized(service.mStateLock) {
            when (level) {
                ConnectionStatus.LEVEL_AUTH_FAILED, ConnectionStatus.LEVEL_NOT_CONNECTED,
                ConnectionStatus.LEVEL_NONETWORK -> {
                    when (service.commandAction) {
                        "ACTION_CONNECT_VPN_NODE" -> {
                            // When notificationVisible is set, the drop is only logged instead of
                            // reported as a failed connect, and both flags are cleared either way.
                            if (service.notificationVisible) {
                                Logger.instance.debug(TAG, "重连时会先断一下，不记录")
                            } else {
                                service.reportConnectFailed()
                            }
                            service.commandAction = null
                            service.notificationVisible = false
                        }
                        "ACTION_CANCEL_VPN", "ACTION_DISCONNECT_VPN" -> {
                            // Cancel or disconnect completes here, so the peak rates are reset for
                            // the next session.
                            service.commandAction = null
                            service.peakDownRate = 0
                            service.peakUpRate = 0
                        }
                        else -> {
                        }
                    }
                    // Failure levels cancel the pending connect check, just as the connected level
                    // does below.
                    service.mainHandler?.removeCallbacks(service.connectCheckTask)
                }
                ConnectionStatus.LEVEL_CONNECTED -> {
                    when (service.commandAction) {
                        "ACTION_CONNECT_VPN_NODE" -> {
                            service.reportConnectSucceeded()
                            service.commandAction = null
                        }
                        "ACTION_DISCONNECT_VPN" -> {
                            Logger.instance.warn(
                                TAG,
                                "WTF, commandAction is disconnect but received connected???"
                            )
                            service.commandAction = null
                        }
                        else -> {
                        }
                    }
                    service.mainHandler?.removeCallbacks(service.connectCheckTask)

                }
                else -> {
                }
            }

        }

        if(mCurrentThread == null){
            return
        }
        if (level == ConnectionStatus.LEVEL_CONNECTED) {
            System.currentTimeMillis()
        }
    }

    fun stopVpn() {
        // Stops the management connection before reset clears mConn, under the same monitor that
        // reset uses.
        synchronized(this) {
            if (mConn != null) {
                mConn!!.stop()
            }
            reset()
        }
    }

    companion object {
        private const val TAG = "NamelessVPNService"
        /**
         * notify passes this id, so each update replaces the notification posted under the same
         * id.
         */
        const val FOREGROUND_NOTIFICATION_ID = 19846
        /**
         * Kept in the companion object, so one flag is shared by every instance in the process.
         */
        private val prngFixesApplied = AtomicBoolean()
    }

}
