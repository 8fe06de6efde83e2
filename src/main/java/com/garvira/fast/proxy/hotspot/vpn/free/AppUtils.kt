/*
 * Static helpers callable from Java through JvmStatic, grouped by the screens and features that
 * use them. They cover device and network state, toolbar and status bar setup, service start,
 * main-thread toasts, assertions and accessors on MoPub ad responses. Helpers bound to a context
 * use the AppConfig2 instance, and toasts post through VpnManager.mainHandler, so both need
 * attachBaseContext to have run.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.widget.Toast

/** App helpers. */
object AppUtils {
    /**
     * Needs AppConfig2.instance, which attachBaseContext sets.
     */
    @JvmStatic
    fun getDeviceId(): String = DeviceId.getDeviceId(AppConfig2.getInstance())

    @JvmStatic
    @JvmOverloads
    fun logEvent(analytics: Analytics, event: String, params: Map<String, String>? = null) =
        analytics.logEvent(event, params)

    // Screens: toolbar and status bar

    /**
     * Makes [toolbar] the action bar with [title] (none: no title) and, if [showBack], a back arrow that closes
     * the screen.
     */
    @JvmStatic
    @JvmOverloads
    fun setUpToolbar(activity: androidx.appcompat.app.AppCompatActivity, toolbar: androidx.appcompat.widget.Toolbar,
        title: String? = null, showBack: Boolean = true) {
        // A null title also turns off title display below, so the toolbar shows no title.
        toolbar.title = title
        // Without showBack, neither the arrow nor the click listener is set.
        if (showBack) toolbar.navigationIcon = ResourceUtils.getDrawable(activity.resources, R.drawable.icon_back_arrow, null)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(title != null)
        if (showBack) toolbar.setNavigationOnClickListener(BackClickListener(activity))
    }

    @JvmStatic
    fun getStatusBarHeight(context: android.content.Context): Int {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when
        // it does not exist, and then 0 is returned.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    // VpnManager
    /** Starts [intent]'s service, as a foreground service when [foreground] is set (SDK 26+). */
    @JvmStatic
    fun startService(context: Context, intent: Intent, foreground: Boolean) {
        // From API 26, startForegroundService expects the service to call startForeground soon
        // after; below 26, or without foreground, a plain startService is used.
        if (foreground && Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent) else context.startService(intent)
    }

    /** The type of the connected network (e.g. "WIFI"), null without one. */
    @JvmStatic
    fun getConnectionInfo(): String? {
        val manager = AppConfig2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null when there is no active network or it is not yet connected, for example while still
        // connecting.
        return manager.activeNetworkInfo?.takeIf { it.isConnected }?.typeName
    }

    /** A toast of [message], on the main thread. */
    @JvmStatic
    fun showMessage(message: String?) {
        // Posting through the main handler lets background threads call this, and the application
        // context means no activity is needed.
        VpnManager.mainHandler.post { Toast.makeText(AppConfig2.getInstance(), message, Toast.LENGTH_SHORT).show() }
    }
    // custom tracker and receipts
    /** The device's country code, as its locale gives it. */
    @JvmStatic
    fun getCountry(): String = java.util.Locale.getDefault().country

    /** The body's JSON object, or null when it holds none. */
    @JvmStatic
    fun parseJsonBody(body: okhttp3.ResponseBody): org.json.JSONObject? =
        try { org.json.JSONObject(body.string()) } catch (e: Exception) { null }

    // Connected screen, disconnect dialog, interstitial
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** An assertion: a failed [condition] throws in a debug build and is logged otherwise. */
    @JvmStatic
    fun check(condition: Boolean, message: String) {
        // A passing condition returns at once, before any settings lookup.
        if (condition) return
        // Outside debug mode a failed check only logs, and the caller carries on.
        if (DebugSettings.getInstance().isDebugEnabled()) throw IllegalStateException(message)
        Logger.error("AppUtils", message)
    }

    /** A toast of [msg], on the main thread. */
    @JvmStatic
    @JvmOverloads
    fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // Posts to the main thread the same way showMessage does, with the caller's duration.
        VpnManager.mainHandler.post { Toast.makeText(AppConfig2.getInstance(), msg, duration).show() }
    }

    /**
     * A null list and an empty list both give null.
     */
    @JvmStatic
    fun firstResponse(responses: ArrayList<com.mopub.network.AdResponse>?): com.mopub.network.AdResponse? = responses?.firstOrNull()

    /** The response that loaded: the waterfall stops at it, so it is the last one. */
    @JvmStatic
    fun findLoadSuccessAdResponse(responses: List<com.mopub.network.AdResponse>?): com.mopub.network.AdResponse? = responses?.lastOrNull()

    @JvmStatic
    fun getNetworkType(response: com.mopub.network.AdResponse): String? = response.networkType

    @JvmStatic
    fun getNetworkName(response: com.mopub.network.AdResponse): String? = response.networkType

    @JvmStatic
    fun getCustomEventClassName(response: com.mopub.network.AdResponse): String? = response.customEventClassName

    @JvmStatic
    fun getBidPrice(response: com.mopub.network.AdResponse): Double = response.bidPrice

    // Map

    /** The screen width in pixels. */
    @JvmStatic
    fun screenWidth(context: android.content.Context): Int = context.resources.displayMetrics.widthPixels

    /** The device's country code, as the country table of the map keeps it. */
    @JvmStatic
    fun countryCode(): String? = getCountry()

    /** Runs [query] on [context]. */
    suspend fun withContext(context: kotlin.coroutines.CoroutineContext, query: MapNodeCountryQuery): MapNode? =
        kotlinx.coroutines.withContext(context) { query.findNode() }
}
