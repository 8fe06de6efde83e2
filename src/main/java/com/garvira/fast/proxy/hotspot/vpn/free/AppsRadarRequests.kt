/*
 * Registers a purchase with the AppsRadar receipt endpoint and reduces the outcome to an Error, or
 * null on success. registerReceipt builds a JSON payload from config values, the device id and the
 * tokens, posts it through the lazily created service, then reads the "meta" code from the
 * response.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object AppsRadarRequests {
    private val TAG = AppsRadarRequests::class.java.simpleName

    private val appKey = AppConfig2.instance.appKey
    /**
     * AppsRadarServiceFactory is itself a () -> AppsRadarService function, so it serves directly
     * as the lazy initializer and the Retrofit client is built on first use.
     */
    private val apiService by lazy(AppsRadarServiceFactory)

    suspend fun registerReceipt(productId: String, purchaseTokens: List<String>): Error? {
        Logger.log(TAG, "registerReceipt productId = $productId purchaseTokens = $purchaseTokens")
        val params = JSONObject()
        try {
            params.put(AppsRadarParams.APP_KEY, appKey)
            params.put(AppsRadarParams.FRAMEWORK_KEY, AppConfig.getString("", "Framework", "AppsFlyer", "Key"))
            params.put(AppsRadarParams.VPN_APP_KEY, AppConfig.getString("", "App", "Vpn", "AppKey"))
            params.put(AppsRadarParams.PRODUCT_ID, productId)
            params.put(AppsRadarParams.DEVICE_ID, AppUtils.getDeviceId())
            params.put(AppsRadarParams.PURCHASE_TOKENS, JSONArray(purchaseTokens))
            params.put(AppsRadarParams.PLATFORM, "Android")
        } catch (e: JSONException) {
            e.printStackTrace()
            return Error("JSONException")
        }
        // Any exception from the call, including a network failure, is reported as a connection
        // error rather than thrown.
        val response = try {
            apiService.postReceipt(params = params.toMap())
        } catch (e: Exception) {
            e.printStackTrace()
            return Error("ConnectionError")
        }
        Logger.log(TAG, "registerReceipt response=$response")

        var error: Error? = null
        // The error body is parsed as well, so the server's meta code decides the result even when
        // the HTTP status is not successful.
        val body = if (response.isSuccessful) response.body() else response.errorBody()
        if (body != null) {
            // use closes the body whichever branch is taken; return@use leaves the block with
            // error already set.
            body.use { responseBody ->
                val json = AppUtils.parseJsonBody(responseBody)
                if (json == null) {
                    error = Error("Response is invalid.")
                    return@use
                }
                val metaJson = json.optJSONObject(AppsRadarParams.META)
                if (metaJson == null) {
                    error = Error("Meta not found.")
                    return@use
                }
                // optInt yields 0 when the code is missing or not a number, which falls into the
                // unknown-error branch.
                val code = metaJson.optInt(AppsRadarParams.CODE)
                when (code) {
                    // Success
                    200 -> {
                        error = null
                    }

                    // Invalid request params
                    400 -> {
                        error = Error("Invalid request params.")
                    }

                    else -> {
                        error = Error("Unknown API error.")
                    }
                }
            }
        } else {
            error = Error("ResponseBody not found.")
        }
        return error
    }
}
