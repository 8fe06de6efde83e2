/*
 * Reads the bundled config.json asset once into nested Kotlin maps and lists. The result is held
 * in a volatile field that other code can replace.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import org.json.JSONArray
import org.json.JSONObject

/** The merged config: the asset config.json, with what AppConfig.forceFetchRemoteConfig fetched merged over it. */
object RemoteConfig {
    @JvmStatic
    @Volatile
    var configMap: Map<String, Any?> =
        JSONObject(AppConfig2.getInstance().assets.open("config.json").bufferedReader().use { it.readText() }).toMap()
}

/** Nested maps and lists of this JSON object (Android's org.json has no toMap). */
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { jsonValue(get(it)) }

/**
 * Recursion turns nested objects into maps and arrays into lists, keeping element order.
 */
private fun jsonValue(value: Any?): Any? = when (value) {
    is JSONObject -> value.toMap()
    is JSONArray -> (0 until value.length()).map { jsonValue(value.get(it)) }
    // JSONObject.NULL becomes Kotlin null; numbers, strings and booleans pass through unchanged.
    JSONObject.NULL -> null
    else -> value
}
