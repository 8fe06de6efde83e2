/*
 * Keeps the last status and a two-sample byte counter for the session. The management thread calls
 * logStatus and updateByteCount, which record the data and pass it to every registered listener
 * while holding VpnStatus's lock.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/** The status and traffic hub of the VPN session: the management thread logs here, the service listens. */
object VpnStatus {
    @JvmField
    var statusListeners: MutableList<StatusListener>? = ArrayList()

    @JvmField
    var trafficListeners: MutableList<TrafficListener>? = ArrayList()

    @JvmField
    var lastTag: String? = null

    @JvmField
    var lastMessage: String? = null

    @JvmField
    var lastLevel: ConnectionStatus = ConnectionStatus.UNKNOWN_LEVEL

    @JvmField
    val byteCounter = ByteCounter()

    /** [tag] is OpenVPN's state name (CONNECTED, EXITING, ...); the lock keeps the listeners' order. */
    @JvmStatic
    @Synchronized
    fun logStatus(tag: String, message: String?, level: ConnectionStatus) {
        lastTag = tag
        lastMessage = message
        lastLevel = level
        // Listeners are called on a copy, so one may unregister itself during its own callback.
        statusListeners!!.toList().forEach { it.onVpnStatusChanged(tag, message, level) }
    }

    /** The totals of a >BYTECOUNT line, handed on with what came in and went out since the last one. */
    @JvmStatic
    @Synchronized
    fun updateByteCount(bytesIn: Long, bytesOut: Long) {
        // Counts of 1000/200 followed by 1500/260 give diffs of 500/60. The very first call
        // compares with 0/0, so its diffs equal the totals.
        val previous = byteCounter.sample(Traffic(bytesIn, bytesOut)).previous
        trafficListeners!!.toList().forEach {
            it.onTrafficUpdated(bytesIn, bytesOut, bytesIn - previous.bytesIn, bytesOut - previous.bytesOut)
        }
    }

    class Traffic(@JvmField val bytesIn: Long, @JvmField val bytesOut: Long)

    class Sample(@JvmField val current: Traffic, @JvmField val previous: Traffic)

    /** The last two byte counts of the session. */
    class ByteCounter {
        private var current = Traffic(0, 0)
        /**
         * Both start as the same zero count, so sampling before any update gives a previous equal
         * to current.
         */
        private var previous = current

        /** Takes [next] as the newest count (none: only reads) and returns the last two. */
        @Synchronized
        fun sample(next: Traffic?): Sample {
            if (next != null) {
                previous = current
                current = next
            }
            return Sample(current, previous)
        }
    }

    interface StatusListener {
        fun onVpnStatusChanged(tag: String?, message: String?, level: ConnectionStatus)

        fun onVpnProfileChanged(profile: VpnProfile)
    }

    interface TrafficListener {
        fun onTrafficUpdated(totalIn: Long, totalOut: Long, diffIn: Long, diffOut: Long)
    }
}
