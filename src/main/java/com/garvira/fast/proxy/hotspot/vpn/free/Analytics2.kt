package com.garvira.fast.proxy.hotspot.vpn.free

/** Events with one parameter, or a map of them. */
object Analytics2 {
    fun logEvent(name: String, key: String, value: String) = Analytics.logEvent(name, mapOf(key to value))

    fun logEvent(name: String, params: Map<String, String>?) = Analytics.logEvent(name, params)
}
