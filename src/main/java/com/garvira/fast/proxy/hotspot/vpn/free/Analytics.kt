/*
 * Turns app events into a name plus a string map, logs each one, and forwards it through
 * ContentResolver.call to the package's customtracker provider. report and logReachableWebTest
 * build the standard parameter maps for API results and reachability probes, then pass them to
 * logEvent.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.net.Uri
import android.os.Bundle
import org.json.JSONObject

/** The event sink: each event goes to the log and to the custom tracker's LOG_EVENT. */
object Analytics {
    private const val TAG = "Analytics"

    /** An API call's result: its name, the error (null on success) and how long it took. */
    fun report(api: String, error: Any?, startTime: Long, extras: Map<String, String>?) {
        // A linked map keeps the order Result, Cost, then Error and extras; for example, startTime
        // 1000 and now 1250 give Cost 250.
        val params = linkedMapOf(
            "Result" to if (error == null) "Success" else "Failed",
            "Cost" to (System.currentTimeMillis() - startTime).toString(),
        )
        if (error != null) params["Error"] = error.toString()
        // Extras go in last, so an extra named Result, Cost or Error overwrites the computed
        // value.
        extras?.let { params.putAll(it) }
        logEvent(api, params)
    }

    fun logReachableWebTest(node: Any?, host: String, ok: Boolean, costMs: Long, stage: String) {
        // A null node is written as the text null.
        logEvent(
            "ReachableWebTest", linkedMapOf(
                "Stage" to stage, "Host" to host, "Result" to if (ok) "Success" else "Failed",
                "Cost" to costMs.toString(), "Node" to node.toString(),
            )
        )
    }

    /** An event with one parameter. */
    @JvmStatic
    fun logEvent(name: String, key: String, value: String) = logEvent(name, mapOf(key to value))

    @JvmStatic
    fun logEvent(name: String, params: Map<String, String>?) {
        Logger.debug(TAG, "logEvent $name $params")
        // Uses the Application instance, which is null before attachBaseContext.
        val context = AppConfig2.getInstance()
        val extras = Bundle()
        extras.putString("EVENT_NAME", name)
        // Parameters travel as one JSON object string; null params leave this value null.
        extras.putString("EVENT_PARAMETERS", params?.let { JSONObject(it).toString() })
        try {
            // ContentResolver.call throws IllegalArgumentException when no provider has the
            // authority; that case is logged and the event dropped.
            context.contentResolver.call(Uri.parse("content://${context.packageName}.customtracker"), "LOG_EVENT", null, extras)
        } catch (e: IllegalArgumentException) {
            Logger.warn(TAG, "no custom tracker: $e")
        }
    }
}
