/*
 * Opens the screen shown after connecting with a chosen license and region. It checks the
 * illustration, the region text, the flag, the padding and whether the screen uses the
 * interstitial. A loaded interstitial is put into MainActivity's static slot when the test class
 * is built. A VIP user leaves that ad ready, while a free user's screen logs reportAdChance and
 * uses it up. reset() clears the static slot and the license, so no test sees the values left by
 * the one before.
 */
package life.enerjoy.faster_vpn.donepage

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvira.fast.proxy.hotspot.vpn.free.LicenseType
import com.garvira.fast.proxy.hotspot.vpn.free.MoPubInterstitialWrapper
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManager
import life.enerjoy.faster_vpn.main.MainActivity
import life.enerjoy.vpn.model.VpnLicenseInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConnectedActivityTest {
    /** An interstitial whose ad has loaded, as MainActivity keeps it. */
    private val ad = MoPubInterstitialWrapper(Robolectric.buildActivity(MainActivity::class.java).get(), "Connected").also {
        // Marks the wrapped interstitial as loaded, so isReady starts true and any change to false
        // comes from the screen.
        it.interstitial.onCustomEventInterstitialLoaded()
        MainActivity.interstitialAd = it
    }

    @After
    fun reset() {
        MainActivity.interstitialAd = null
        VpnManager.licenseInfo = null
    }

    private fun open(license: LicenseType, region: String): ConnectedActivity {
        // The license is set before the activity is built because the screen reads it during
        // setup.
        VpnManager.licenseInfo = VpnLicenseInfo(license)
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(ConnectedActivity::class.java,
            Intent(app, ConnectedActivity::class.java).putExtra("region_name", region)).setup().get()
    }

    /**
     * Reads back the drawable resource id the ImageView was given, through Robolectric's shadow of
     * the drawable.
     */
    private fun ConnectedActivity.picture(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * The wrapper's ad chance report is seen only through its log line under the mopub_wrapper
     * tag.
     */
    private fun chanceReported() = ShadowLog.getLogsForTag("mopub_wrapper").any { it.msg.contains("reportAdChance") }

    @Test
    fun vipSeesTheCountryAndItsFlagAndNoAd() {
        val activity = open(LicenseType.Vip, "DE")

        assertEquals(R.drawable.connected_vip, activity.picture(R.id.illustrationImageView))
        // The region code DE becomes the country name here and the matching flag drawable below.
        assertEquals("Germany", activity.findViewById<TextView>(R.id.regionTextView).text.toString())
        assertEquals(R.drawable.flag_de, activity.picture(R.id.regionImageView))
        assertFalse(chanceReported())
        assertTrue(ad.isReady())
    }

    @Test
    fun freeUserWithoutRegionSeesTheOptimalLocationAndTheAd() {
        val activity = open(LicenseType.Normal, "")

        assertEquals(R.drawable.connected_normal, activity.picture(R.id.illustrationImageView))
        assertEquals("Optimal location", activity.findViewById<TextView>(R.id.regionTextView).text.toString())
        // An empty region hides the flag entirely.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.regionImageView).visibility)
        // 15dp converted to pixels: 15 at density 1.0, 30 at 2.0; the row keeps this right padding
        // when no flag is shown.
        assertEquals((15 * activity.resources.displayMetrics.density).toInt(), activity.findViewById<View>(R.id.regionLayout).paddingRight)
        assertTrue(chanceReported())
        // Once the free user's screen has used the ad, it is no longer ready.
        assertFalse(ad.isReady())
    }
}
