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

    // custom tracker and receipts (issue 5)
    /** The device's country code, as its locale gives it. */
    @JvmStatic
    fun getCountry(): String = java.util.Locale.getDefault().country

    /** The body's JSON object, or null when it holds none. */
    @JvmStatic
    fun parseJsonBody(body: okhttp3.ResponseBody): org.json.JSONObject? =
        try { org.json.JSONObject(body.string()) } catch (e: Exception) { null }
}
