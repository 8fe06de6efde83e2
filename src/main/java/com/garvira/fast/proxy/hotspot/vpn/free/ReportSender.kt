/*
 * A single-method functional interface, so a Kotlin lambda can implement it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Where VpnManager sends its Connect and Disconnect events. */
fun interface ReportSender {
    fun onEvent(name: String, params: Map<String, String>)
}
