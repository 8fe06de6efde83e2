/*
 * Moves the service into the foreground with its notification and records that it did so. The cast
 * throws unless the service is a FasterVpnService.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.faster_vpn.vpn.FasterVpnService

/** Puts the VPN service in the foreground with its status notification (run on the main looper as a session starts). */
class VpnStatusNotifier(private val service: OpenVpnService) : Runnable {
    override fun run() {
        val service = service as FasterVpnService
        service.startForeground(VpnServiceBase.FOREGROUND_NOTIFICATION_ID, service.buildNotification())
        service.mForegroundStarted = true
    }
}
