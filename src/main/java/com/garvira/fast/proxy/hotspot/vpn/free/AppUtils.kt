package com.garvira.fast.proxy.hotspot.vpn.free

/** App helpers. */
object AppUtils {
    @JvmStatic
    fun getDeviceId(): String = DeviceId.getDeviceId(AppConfig2.getInstance())

    @JvmStatic
    @JvmOverloads
    fun logEvent(analytics: Analytics2, event: String, params: Map<String, String>? = null) =
        analytics.logEvent(event, params)

    /** Java's form of the default-argument call: bit 2 of mask leaves params at its default. */
    @JvmStatic
    fun logEventWithDefaults(analytics: Analytics2, event: String, params: Map<String, String>?, mask: Int, marker: Any?) =
        logEvent(analytics, event, if (mask and 2 != 0) null else params)
}
