/*
 * Runs the ad reporter against a LocalServerProcess, then reads back from its ad_report endpoint
 * the reports it received, in arrival order. The first test sends one report of each kind and
 * checks their order, key fields and the logged server answer. The second blanks the reporter's K
 * setting and checks that nothing is sent.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import com.mopub.common.AdFormat
import com.mopub.network.AdResponse
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AdReporterTest {
    /**
     * Shared by both tests; its ad unit id appears as ad_unit_id in the first report.
     */
    private val chance = AdChanceEvent("unit-1", "Connect", AdFormat.INTERSTITIAL, 5L, 0L)

    private fun logged(msg: String) = ShadowLog.getLogsForTag("mopub_wrapper").any { it.msg == msg }

    @Test
    fun adEventsReachTheReporterEncryptedAndItsAnswerIsDecrypted() = LocalServerProcess().use { server ->
        runBlocking {
            // Each send returns a Job that is joined, so all six reports reach the server, in call
            // order, before it is queried; the !! fails if dispatch starts no job.
            EventRouter.dispatch("REPORTER", chance)!!.join()
            AdReporter.reportAdResponses("Connect", AdFormat.INTERSTITIAL, arrayListOf(AdResponse().apply { leRequestID = "req-1" })).join()
            AdReporter.reportShow("unit-1", "Connect", AdFormat.INTERSTITIAL, "req-1", "custom", "Adapter", 1L, 2L, 0L).join()
            AdReporter.reportDismiss("unit-1", "Connect", AdFormat.INTERSTITIAL, "req-1", "custom", "Adapter", 3L).join()
            AdReporter.reportClick("unit-1", "Connect", AdFormat.INTERSTITIAL, "req-1", "custom", "Adapter", 4L).join()
            AdReporter.reportAdReturn("Disconnect", "unit-2", AdFormat.NATIVE, "req-2", "network", 0.5, 6L).join()
        }

        val reports = JSONArray(URL(server.baseUrl + "ad_report").readText())
        assertEquals(listOf("AdChance", "AdResponses", "Show", "Dismiss", "Click", "AdReturn"),
            (0 until reports.length()).map { reports.getJSONObject(it).getString("event") })
        assertEquals("unit-1", reports.getJSONObject(0).getString("ad_unit_id"))
        assertEquals("req-1", reports.getJSONObject(1).getJSONArray("request_ids").getString(0))
        // The count of 6 in the answer to the last report matches the six reports sent.
        assertTrue(logged("report answer = 200 {\"code\":200,\"event\":\"AdReturn\",\"count\":6}"))
    }

    @Test
    fun withoutAnEncryptKeyNoReportIsSent() = LocalServerProcess().use { server ->
        RemoteConfig.configMap = MapPathReader.mergeMaps(RemoteConfig.configMap, mapOf("Mopub" to mapOf("Reporter" to mapOf("K" to ""))))

        runBlocking { EventRouter.dispatch("REPORTER", chance)!!.join() }

        // An empty array means the server received no report at all.
        assertEquals("[]", URL(server.baseUrl + "ad_report").readText())
        assertTrue(logged("get encrypt key fail!"))
    }
}
