package com.garvira.fast.proxy.hotspot.vpn.free

/** Events with a map of parameters. */
object Analytics3 {
    fun logEvent(name: String, params: Map<String, String>?) = Analytics.logEvent(name, params)
}
