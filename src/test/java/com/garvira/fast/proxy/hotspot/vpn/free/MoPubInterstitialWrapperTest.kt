/*
 * Drives MoPubInterstitialWrapper by calling its interstitial's custom-event hooks directly and
 * checks two outputs. One is the callbacks that reach the listener, recorded in calls; the other
 * is the ad reports the wrapper sends to the local server. The first test runs a load, show,
 * click, dismiss and failed reload against a LocalServerProcess and reads the reports back. The
 * second uses a chance name the config lacks and expects errors in the log and no reports.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.network.AdResponse
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MoPubInterstitialWrapperTest {
    private val calls = mutableListOf<String>()

    /**
     * Builds the wrapper on a Robolectric activity with a listener that records each callback as a
     * string, appending the error code on failure.
     */
    private fun wrapper(adChanceName: String) =
        MoPubInterstitialWrapper(Robolectric.buildActivity(Activity::class.java).get(), adChanceName).apply {
            listener = object : MoPubInterstitialWrapper.InterstitialCallback {
                override fun onInterstitialLoaded(wrapper: MoPubInterstitialWrapper) { calls += "loaded" }
                override fun onInterstitialFailed(wrapper: MoPubInterstitialWrapper, errorCode: MoPubErrorCode) { calls += "failed $errorCode" }
                override fun onInterstitialClicked(wrapper: MoPubInterstitialWrapper) { calls += "clicked" }
                override fun onInterstitialDismissed(wrapper: MoPubInterstitialWrapper) { calls += "dismissed" }
                override fun onInterstitialShown(wrapper: MoPubInterstitialWrapper) { calls += "shown" }
            }
        }

    @Test
    fun eachAdEventReachesTheListenerAndIsReportedWithItsRequest() = LocalServerProcess().use { server ->
        val ad = wrapper("Connected")
        // A response with request id req-1 gives the Show report a request id to copy. Without it,
        // the wrapper logs that the list is empty, as the second test expects.
        ad.interstitial.mInterstitialView.mAdViewController.loadedResponseList += AdResponse().apply { leRequestID = "req-1" }

        ad.reportAdChance()
        ad.interstitial.onCustomEventInterstitialLoaded()
        // show() has to succeed here, and it is what produces the shown callback; the shown hook
        // is never called directly in this test.
        assertTrue(ad.isReady() && ad.interstitial.show())
        ad.interstitial.onCustomEventInterstitialClicked()
        ad.interstitial.onCustomEventInterstitialDismissed()
        // The reload ends in the failed callback with NO_FILL, the last entry expected in calls.
        ad.interstitial.load()

        assertEquals(listOf("loaded", "shown", "clicked", "dismissed", "failed NO_FILL"), calls)
        // Six reports are awaited but keyed by event name, so two reports of one event share a
        // key. That leaves five keys, with the later report kept.
        val reports = reports(server, 6).associateBy { it.getString("event") }
        assertEquals(setOf("AdChance", "AdResponses", "Show", "Click", "Dismiss"), reports.keys)
        // The chance name Connected is looked up in the remote config to find the ad unit id sent
        // with AdChance.
        assertEquals("interstitial-connected", reports["AdChance"]!!.getString("ad_unit_id"))
        assertEquals("req-1", reports["Show"]!!.getString("request_id"))
        assertEquals(0L, reports["Show"]!!.getLong("show_pad_time"))
        // the click is timed from the show, the dismiss from the click: short spans, not timestamps
        assertTrue(reports["Click"]!!.getLong("duration") < 60_000 && reports["Dismiss"]!!.getLong("duration") < 60_000)
    }

    @Test
    fun unknownChanceNameOrMissingResponsesAreLoggedNotReported() {
        val ad = wrapper("Unknown")
        ad.reportAdChance()
        ad.interstitial.onCustomEventInterstitialLoaded()
        ad.interstitial.onCustomEventInterstitialShown()

        assertEquals(listOf("loaded", "shown"), calls)
        // Logs from both tags are merged, filtered to ERROR level and sorted, so the check does
        // not depend on which tag or order each message used.
        assertEquals(listOf("InterstitialWrapper init() cannot find such adChanceName=Unknown in config",
            "need to reportAdChance but cannot find adUnitId base on adChanceName Unknown!",
            "onInterstitialLoaded loadedResponseList is null or empty!"),
            (ShadowLog.getLogsForTag("AppUtils") + ShadowLog.getLogsForTag("mopub_wrapper")).filter { it.type == android.util.Log.ERROR }.map { it.msg }.sorted())
    }

    companion object {
        /** The first [count] reports the local server received, waiting up to 10 s for them. */
        @JvmStatic
        fun reports(server: LocalServerProcess, count: Int): List<JSONObject> {
            var reports = JSONArray()
            // Polls the server's ad_report list up to 100 times, 100 ms apart. If fewer than count
            // arrive, it returns what it has, and the caller's assertions fail on that partial
            // list.
            for (i in 0 until 100) {
                reports = JSONArray(URL(server.baseUrl + "ad_report").readText())
                if (reports.length() >= count) break
                Thread.sleep(100)
            }
            return (0 until reports.length()).map { reports.getJSONObject(it) }
        }
    }
}
