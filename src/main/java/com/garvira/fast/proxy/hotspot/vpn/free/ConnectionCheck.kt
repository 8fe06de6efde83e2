/*
 * Runs one blocking GET on the IO dispatcher and turns every outcome into a nullable ApiError.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Probes whether [url] answers: an HTTP GET with a timeout. */
class ConnectionCheck(private val url: String, private val timeoutMs: Int = 5000) {
    /** Null when the site answered below 400, else why not; never throws. */
    suspend fun check(): ApiError? = withContext(Dispatchers.IO) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Connecting and reading each get their own timeoutMs.
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            try {
                val code = connection.responseCode
                // For example, 302 gives null, and 404 gives HttpError with "HTTP 404".
                if (code < 400) null else ApiError(ErrorCode.HttpError, "HTTP $code")
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // A bad URL, a timeout, or a non-HTTP URL whose connection fails the cast all end here
            // as NetworkError.
            ApiError(ErrorCode.NetworkError, e.toString())
        }
    }
}
