package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.widget.Toast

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

    // VpnManager (issue 6)
    /** Starts [intent]'s service, as a foreground service when [foreground] is set (SDK 26+). */
    @JvmStatic
    fun startService(context: Context, intent: Intent, foreground: Boolean) {
        if (foreground && Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent) else context.startService(intent)
    }

    /** The type of the connected network (e.g. "WIFI"), null without one. */
    @JvmStatic
    fun getConnectionInfo(): String? {
        val manager = AppConfig2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.takeIf { it.isConnected }?.typeName
    }

    /** A toast of [message], on the main thread. */
    @JvmStatic
    fun showMessage(message: String?) {
        VpnManager.mainHandler.post { Toast.makeText(AppConfig2.getInstance(), message, Toast.LENGTH_SHORT).show() }
    }
}
