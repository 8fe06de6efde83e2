/*
 * Defines the screen-side callbacks of VpnManager, all with empty defaults, and one Runnable event
 * per callback. When run, each event copies VpnManager's listener list while holding its lock,
 * then calls its callback on every listener in the copy outside the lock.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.vpn.model.VpnLicenseInfo
import life.enerjoy.vpn.model.VpnUsageInfo
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/** A screen's listener of VpnManager (VpnManager.addListener); called on the main thread. */
interface VpnManagerListener {
    /**
     * Empty default bodies let a listener override only the callbacks it needs.
     */
    fun onStatusChanged(status: ConnectionStatus, detail: String) {}

    fun onLicenseChanged(info: VpnLicenseInfo) {}

    fun onUsageChanged(info: VpnUsageInfo) {}

    fun onAccountChanged(event: AccountEvent) {}

    fun onGroupListUpdated() {}
}

/** Posted on the main thread: calls [call] on each listener VpnManager holds. */
abstract class VpnManagerEvent : Runnable {
    abstract fun call(listener: VpnManagerListener)

    override fun run() {
        // The copy lets a listener add or remove listeners while it is being called without
        // disturbing this loop. Because no lock is held during the callbacks, a slow listener
        // cannot block registration.
        synchronized(VpnManager) { VpnManager.listeners.toList() }.forEach { call(it) }
    }
}

class StatusEvent(private val status: ConnectionStatus, private val detail: String) : VpnManagerEvent() {
    override fun call(listener: VpnManagerListener) = listener.onStatusChanged(status, detail)
}

class LicenseEvent(private val info: VpnLicenseInfo) : VpnManagerEvent() {
    override fun call(listener: VpnManagerListener) = listener.onLicenseChanged(info)
}

class UsageEvent(private val info: VpnUsageInfo) : VpnManagerEvent() {
    override fun call(listener: VpnManagerListener) = listener.onUsageChanged(info)
}

class AccountChangedEvent(private val event: AccountEvent) : VpnManagerEvent() {
    override fun call(listener: VpnManagerListener) = listener.onAccountChanged(event)
}

object GroupListUpdated : VpnManagerEvent() {
    override fun call(listener: VpnManagerListener) = listener.onGroupListUpdated()
}
