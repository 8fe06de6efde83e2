/*
 * Turns ad activity into named ReportEvent objects and posts each one to the ad_report endpoint in
 * its own coroutine. The shared ad fields come from one helper, and bodies are serialised through
 * EncryptedConverterFactory. The returned Job lets a caller wait for the send, while failures are
 * only logged.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import com.mopub.common.AdFormat
import com.mopub.network.AdResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/** Sends ad events to the ad reporter API (Mopub.Reporter.Url), encrypted by EncryptedConverterFactory, off the caller's thread. */
object AdReporter {
    private const val TAG = "mopub_wrapper"
    /**
     * SupervisorJob keeps one failing report from cancelling the others, and IO suits the blocking
     * network call.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Built for each report, so the URL is the config's at that time. */
    private fun api() = Retrofit.Builder().baseUrl(AppConfig.getString("", "Mopub", "Reporter", "Url"))
        .addConverterFactory(EncryptedConverterFactory()).build().create(Api::class.java)

    interface Api {
        @POST("ad_report")
        suspend fun report(@Body event: ReportEvent): Response<String>
    }

    /**
     * Only the responses' request ids are sent, as a JSON array in list order.
     */
    fun reportAdResponses(adChanceName: String, adFormat: AdFormat, responses: ArrayList<AdResponse>) =
        report(ReportEvent("AdResponses", "ad_chance_name" to adChanceName, "ad_format" to adFormat.name,
            "request_ids" to JSONArray(responses.map { it.leRequestID })))

    fun reportShow(adUnitId: String, adChanceName: String, adFormat: AdFormat, requestId: String, networkType: String?,
                   className: String?, loadStartTime: Long, showTime: Long, showPadTime: Long) =
        report(ReportEvent("Show", *ad(adUnitId, adChanceName, adFormat, requestId, networkType, className),
            "load_start_time" to loadStartTime, "show_time" to showTime, "show_pad_time" to showPadTime))

    fun reportDismiss(adUnitId: String, adChanceName: String, adFormat: AdFormat, requestId: String, networkType: String?,
                      className: String?, duration: Long) =
        report(ReportEvent("Dismiss", *ad(adUnitId, adChanceName, adFormat, requestId, networkType, className), "duration" to duration))

    fun reportClick(adUnitId: String, adChanceName: String, adFormat: AdFormat, requestId: String, networkType: String?,
                    className: String?, duration: Long) =
        report(ReportEvent("Click", *ad(adUnitId, adChanceName, adFormat, requestId, networkType, className), "duration" to duration))

    fun reportAdReturn(placement: String, adUnitId: String, adFormat: AdFormat, requestId: String, networkName: String?,
                       bidPrice: Double, duration: Long) =
        report(ReportEvent("AdReturn", "placement" to placement, "ad_unit_id" to adUnitId, "ad_format" to adFormat.name,
            "request_id" to requestId, "network_name" to networkName, "bid_price" to bidPrice, "duration" to duration))

    /**
     * A null network type or class name is passed into the event as a null value.
     */
    private fun ad(adUnitId: String, adChanceName: String, adFormat: AdFormat, requestId: String, networkType: String?, className: String?) =
        arrayOf("ad_unit_id" to adUnitId, "ad_chance_name" to adChanceName, "ad_format" to adFormat.name,
            "request_id" to requestId, "network_type" to networkType, "class_name" to className)

    /** Sends the event; the job ends once the API answered or the call failed. */
    fun report(event: ReportEvent): Job = scope.launch {
        try {
            // A non-2xx answer does not throw; it is logged with its code just like a success.
            val response = api().report(event)
            Logger.info(TAG, "report answer = ${response.code()} ${response.body()}")
        } catch (e: Exception) {
            Logger.error(TAG, "report failed: $e")
        }
    }
}
