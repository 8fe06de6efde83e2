/*
 * Drives the disconnect confirmation dialog. With no native ad, each button sets its result and
 * finishes the dialog. With a preloaded ad in NativeAdManager, the dialog shows the ad once and
 * reports the user's return after an ad click to a local server. NativeAdManager's static holder
 * and listener are shared with the activity, so reset() clears them after each test.
 */
package life.enerjoy.faster_vpn.main

import android.app.Activity
import android.util.Pair
import android.widget.FrameLayout
import com.garvira.fast.proxy.hotspot.vpn.free.LocalServerProcess
import com.garvira.fast.proxy.hotspot.vpn.free.MoPubInterstitialWrapperTest
import com.garvira.fast.proxy.hotspot.vpn.free.NativeAdHolder
import com.garvira.fast.proxy.hotspot.vpn.free.NativeAdManager
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.network.AdResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DisconnectDialogActivityTest {
    @After
    fun reset() {
        NativeAdManager.adHolder = null
        NativeAdManager.adListener = null
    }

    private fun answer(buttonId: Int): Int {
        val dialog = Robolectric.buildActivity(DisconnectDialogActivity::class.java).setup().get()
        // With no holder in NativeAdManager, the ad container stays empty.
        assertEquals(0, dialog.findViewById<FrameLayout>(R.id.nativeAdContainer).childCount)
        dialog.findViewById<android.view.View>(buttonId).performClick()
        assertTrue(dialog.isFinishing)
        // The result code the dialog set before finishing, read from the activity's shadow.
        return shadowOf(dialog).resultCode
    }

    @Test
    fun withoutAnAdCancelAndDisconnectSetTheirResults() {
        assertEquals(Activity.RESULT_CANCELED, answer(R.id.cancelTextView))
        assertEquals(Activity.RESULT_OK, answer(R.id.disconnectTextView))
    }

    /**
     * use closes the local server when the test ends, even when an assertion fails.
     */
    @Test
    fun aReadyAdIsShownOnceAndTheReturnAfterItsClickIsReported() = LocalServerProcess().use { server ->
        val loaded = AdResponse().apply { leRequestID = "req-7" }
        val holder = NativeAdHolder("Disconnect", "native-disconnect", AdapterHelper(RuntimeEnvironment.getApplication(), 0, 1)).apply {
            // The response with request id req-7 is placed second, so the check below shows the
            // dialog matches by request id rather than by position.
            moPubNative = MoPubNative().apply { loadedAdResponseList += listOf(AdResponse(), loaded) }
            nativeAd = NativeAd()
            // The start time lies 5 s in the past, so the reported duration must be at least 5000
            // ms.
            requestIdAndStartTime = Pair("req-7", System.currentTimeMillis() - 5_000)
        }
        NativeAdManager.adHolder = holder
        val controller = Robolectric.buildActivity(DisconnectDialogActivity::class.java).setup()
        val container = controller.get().findViewById<FrameLayout>(R.id.nativeAdContainer)
        assertEquals(1, container.childCount)
        // After the dialog shows the ad, the holder no longer has it, so the same ad cannot be
        // shown twice.
        assertNull(holder.nativeAd)
        assertEquals(loaded, holder.loadSuccessAdResponse)

        // Clicks through the listener the dialog installed; the pause and resume that follow stand
        // for leaving to the ad and coming back.
        NativeAdManager.adListener!!.onClick()
        controller.pause().resume()

        // Coming back does not add a second ad view.
        assertEquals(1, container.childCount)
        // Waits for exactly one report to arrive at the server.
        val report = MoPubInterstitialWrapperTest.reports(server, 1).single()
        assertEquals("AdReturn" to "req-7", report.getString("event") to report.getString("request_id"))
        // At least the 5000 ms of the backdated start, with up to a minute allowed for slow test
        // runs.
        assertTrue(report.getLong("duration") in 5_000..60_000)
    }
}
