/*
 * Launches the main screen under Robolectric and checks how VPN status events move its map, how
 * the main button drives the VPN service and which screens it opens. setUp resets VpnManager's
 * shared static state and grants the VPN permission. It also selects a Tokyo node, so every test
 * starts from the same state. Status events are posted to VpnManager's handler, and the paused
 * clock is then stepped in 16 ms frames. Service intents come from VpnManager's own thread, so
 * serviceAction() polls for them with real sleeps.
 */
package life.enerjoy.faster_vpn.main

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.view.View
import com.garvira.fast.proxy.hotspot.vpn.free.LicenseType
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.ResponsiveState
import com.garvira.fast.proxy.hotspot.vpn.free.SettingsItems
import com.garvira.fast.proxy.hotspot.vpn.free.StatusEvent
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManager
import com.garvira.fast.proxy.hotspot.vpn.free.VpnPreferenceKeys
import com.garvira.fast.proxy.hotspot.vpn.free.VpnType
import life.enerjoy.faster_vpn.donepage.ConnectedActivity
import life.enerjoy.faster_vpn.main.view.MapView
import life.enerjoy.faster_vpn.setting.SettingActivity
import life.enerjoy.vpn.model.VpnServerNode
import life.enerjoy.vpn.openvpn.core.ConnectionStatus
import life.enerjoy.vpn.openvpn.core.ConnectionStatus.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var activity: MainActivity
    private lateinit var map: MapView
    private val button get() = activity.findViewById<View>(R.id.mainVPNImageView)

    @Before
    fun setUp() {
        // The map animates without end: frames come only as the clock is stepped.
        ShadowChoreographer.setPaused(true)
        // Reading serviceClass throws when nothing assigned it; only then is it set, and a value
        // that is already there is left alone.
        runCatching { VpnManager.serviceClass }.onFailure { VpnManager.serviceClass = Service::class.java }
        // Otherwise listeners from an earlier test's activity would still receive status events.
        VpnManager.listeners.clear()
        app.clearStartedServices() // Robolectric lists the app's bind to the VPN service as a start
        // The VPN permission is granted unless a test asks for the dialog.
        ShadowVpnService.setPrepareResult(null)
        // Sets a neutral status, so a test never starts in a connected or connecting state left by
        // the test before it.
        VpnManager.connectionStatus = UNKNOWN_LEVEL
        // The node's country JP differs from the launch country US, so a status event moves the
        // map away from the request node.
        VpnManager.selectedNode = VpnServerNode("JP", "JP", "127.0.0.1", "443", 443, LicenseType.Normal,
            VpnType.OpenVpn, "Tokyo", 36.2F, 138.25F, emptyList())
    }

    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        map = activity.findViewById(R.id.mapView)
        // The country table is read on a background thread.
        for (i in 0 until 200) if (map.requestNode.name.isEmpty()) idle(16).also { Thread.sleep(10) }
        idle(500)
    }

    /**
     * Steps the main looper one 16 ms frame at a time so each frame's callbacks run; ms / 16 is
     * truncated, so idle(500) runs 31 frames, or 496 ms.
     */
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    private fun status(status: ConnectionStatus, ms: Long = 4000) {
        // Posting through mainHandler delivers the event on the main looper like a real status
        // change; the clock then runs for ms so the map can settle.
        VpnManager.mainHandler.post(StatusEvent(status, ""))
        idle(ms)
    }

    /** The action of the next intent sent to the VPN service (connect runs on VpnManager's thread). */
    private fun serviceAction(): String? {
        // Up to 300 polls 10 ms apart, about 3 s; nextStartedService removes the intent it
        // returns, so each call sees a later one.
        for (i in 0 until 300) app.nextStartedService?.let { return it.action } ?: Thread.sleep(10)
        return null
    }

    @Test
    fun launchShowsTheDeviceCountryAndLoadsTheInterstitial() {
        launch()
        assertEquals("US", map.requestNode.name)
        assertEquals(1F, map.requestNode.scale, 0F)
        assertEquals(View.VISIBLE, map.statusLayout.visibility)
        assertSame(activity, MainActivity.instance)
        assertEquals("Connected", MainActivity.interstitialAd!!.adChanceName)
        assertTrue(MainActivity.interstitialAd!!.loadStartTime > 0)
        activity.findViewById<View>(R.id.settings).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aStatusMovesTheMapToTheSelectedServer() {
        launch()
        status(LEVEL_START, 2000)
        assertEquals("JP", map.serverNode.name)
        assertEquals(ResponsiveState.Limited, map.responsive)
        assertEquals(View.INVISIBLE, map.statusLayout.visibility)
    }

    @Test
    fun connectAsksForTheVpnPermissionFirst() {
        launch()
        val permission = Intent("android.net.vpn.SETUP_VPN")
        ShadowVpnService.setPrepareResult(permission)
        button.performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(permission, asked.intent)
        // Nothing reaches the service until the permission result comes back.
        assertNull(app.nextStartedService)
        // RESULT_OK from the permission screen lets the connect go ahead.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        assertEquals("ACTION_CONNECT_VPN_NODE", serviceAction())
    }

    @Test
    fun theButtonCancelsWhileConnectingAndAsksBeforeDisconnecting() {
        launch()
        status(LEVEL_START, 2000)
        button.performClick()
        // While the VPN is connecting, the button cancels instead of disconnecting.
        assertEquals("ACTION_CANCEL_VPN", serviceAction())
        status(LEVEL_CONNECTED, 1000)
        // The button waits for the map's animation.
        assertFalse(button.isEnabled)
        idle(3000)
        assertTrue(button.isEnabled)
        // Takes the connected screen opened on LEVEL_CONNECTED off the queue, so the next activity
        // read is the dialog.
        shadowOf(activity).nextStartedActivity // the connected screen
        button.performClick()
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DisconnectDialogActivity::class.java.name, dialog.intent.component!!.className)
        // A cancelled dialog sends nothing to the service; only RESULT_OK leads to a disconnect.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null)
        assertNull(app.nextStartedService)
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, null)
        assertEquals("ACTION_DISCONNECT_VPN", serviceAction())
    }

    @Test
    fun aFreshConnectionOpensTheConnectedScreenWithTheServerCountry() {
        launch()
        status(LEVEL_START, 2000)
        status(LEVEL_CONNECTED)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConnectedActivity::class.java.name, next.component!!.className)
        // The extra carries the selected node's country code, which ConnectedActivity turns into a
        // name and a flag.
        assertEquals("JP", next.getStringExtra("region_name"))
    }

    @Test
    fun theStartSettingConnects() {
        // Saved before launch because the activity reads this setting as it starts.
        VpnPreferenceKeys.connectVpnSetting.putBoolean(SettingsItems.CONNECT_VPN, true)
        launch()
        assertEquals("ACTION_CONNECT_VPN_NODE", serviceAction())
    }
}
