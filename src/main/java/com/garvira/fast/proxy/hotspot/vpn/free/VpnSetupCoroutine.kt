/*
 * Suspends while the device is registered through VpnManager with fixed arguments.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

suspend fun setupVpn() {
    VpnManager.registerDevice(3, 5)
}
