/*
 * Shows the main screen. The map follows the VPN status through OperationHelper, and the connect
 * button connects, cancels, or asks before disconnecting, depending on the current state. onCreate
 * wires up the map's views, starts the startup refreshes, registers for VpnManager statuses, may
 * connect automatically, and loads an interstitial ad. Results from the permission and disconnect
 * screens return through onActivityResult, and onDestroy undoes the registrations.
 */
package life.enerjoy.faster_vpn.main

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.View
import com.garvira.fast.proxy.hotspot.vpn.free.AnimatedFloats
import com.garvira.fast.proxy.hotspot.vpn.free.BaseActivity
import com.garvira.fast.proxy.hotspot.vpn.free.ConnectionState
import com.garvira.fast.proxy.hotspot.vpn.free.MapViewObserver
import com.garvira.fast.proxy.hotspot.vpn.free.MoPubInterstitialWrapper
import com.garvira.fast.proxy.hotspot.vpn.free.OperationHelper
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.ResponsiveState
import com.garvira.fast.proxy.hotspot.vpn.free.SettingsItems
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManager
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManagerListener
import com.garvira.fast.proxy.hotspot.vpn.free.VpnPreferenceKeys
import com.garvira.fast.proxy.hotspot.vpn.free.VpnStartupRefresh
import com.garvira.fast.proxy.hotspot.vpn.free.setupRequestNode
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import life.enerjoy.faster_vpn.donepage.ConnectedActivity
import life.enerjoy.faster_vpn.main.view.MapView
import life.enerjoy.faster_vpn.setting.SettingActivity
import life.enerjoy.faster_vpn.sidebar.FAQActivity
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/** The start screen: the map fed with the VPN status, the connect button, Settings and FAQ. */
class MainActivity : BaseActivity(), MapViewObserver, VpnManagerListener {
    companion object {
        @JvmField
        var instance: MainActivity? = null

        @JvmField
        var interstitialAd: MoPubInterstitialWrapper? = null

        private const val REQ_VPN = 1
        private const val REQ_DISCONNECT = 2
    }

    private val scope = MainScope()
    private val operationHelper = OperationHelper()
    private lateinit var mapView: MapView
    private lateinit var connectButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        instance = this
        mapView = findViewById(R.id.mapView)
        mapView.shadowView = findViewById(R.id.notConnectedShadeView)
        mapView.rippleImageView = findViewById(R.id.rippleImageView)
        mapView.statusLayout = findViewById(R.id.statusLayout)
        mapView.statusImageView = findViewById(R.id.statusImageView)
        mapView.statusTextView = findViewById(R.id.statusTextView)
        mapView.observer = this
        // Each state change first points the map at the selected server, when there is one, then
        // runs the map's operation for that state.
        operationHelper.listener = { state ->
            VpnManager.getSelectedNode()?.let { mapView.serverNode = AnimatedFloats(it.region, it.latitude, it.longitude) }
            mapView.executeOperation(state)
        }
        connectButton = findViewById(R.id.mainVPNImageView)
        connectButton.setOnClickListener { onConnectClick() }
        findViewById<View>(R.id.settings).setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        findViewById<View>(R.id.faqButton).setOnClickListener { startActivity(Intent(this, FAQActivity::class.java)) }
        // setup is an extension declared inside VpnStartupRefresh, so with brings it into scope.
        // Its jobs are cancelled along with scope in onDestroy.
        with(VpnStartupRefresh) { scope.setup() }
        // Statuses reach the map once the request node is placed: placing it moves the camera, which would undo a shown connection.
        scope.launch {
            setupRequestNode()
            VpnManager.addListener(this@MainActivity)
            // Registering reports only later changes, so the current status is replayed once here.
            onStatusChanged(VpnManager.connectionStatus, VpnManager.connectionDetail)
            // Auto-connect runs only when the setting is on and VpnManager reports no transitional
            // status, so a change already under way is left alone.
            if (VpnPreferenceKeys.connectVpnSetting.getBoolean(SettingsItems.CONNECT_VPN, false)
                && !VpnManager.isTransitionalStatus()) {
                connect()
            }
        }
        interstitialAd = MoPubInterstitialWrapper(this, "Connected").apply {
            loadStartTime = System.currentTimeMillis()
            interstitial.load()
        }
    }

    override fun onStatusChanged(status: ConnectionStatus, detail: String) = operationHelper.onVpnStatus(status, detail)

    private fun onConnectClick() {
        when (operationHelper.state) {
            // When connected, ask first through a dialog; when connecting or switching, cancel; in
            // any other state, including disconnected, start a connection.
            ConnectionState.CONNECTED, ConnectionState.SWITCH_SUCCESS ->
                startActivityForResult(Intent(this, DisconnectDialogActivity::class.java), REQ_DISCONNECT)
            ConnectionState.CONNECTING, ConnectionState.SWITCHING -> VpnManager.cancelVpn()
            else -> connect()
        }
    }

    /** Asks for the VPN permission first when the system wants it. */
    private fun connect() {
        // prepare returns an Intent when the user must grant VPN permission, and null when it is
        // already granted.
        val request = VpnService.prepare(this)
        if (request != null) startActivityForResult(request, REQ_VPN) else startVpn()
    }

    private fun startVpn() {
        // Launched in VpnManager's scope, not the activity's, so cancelling scope in onDestroy
        // does not abort the connection.
        VpnManager.coroutineScope.launch { VpnManager.connect(null, null) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a denied permission, leaves everything as it
        // is.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQ_DISCONNECT) VpnManager.disconnectVpn()
        if (requestCode == REQ_VPN) startVpn()
    }

    override fun onResponsiveChanged(state: ResponsiveState) {
        connectButton.isEnabled = state != ResponsiveState.Unresponsive
    }

    override fun onTimerStart() {
        // When no node is selected, the region name is sent as an empty string.
        startActivity(Intent(this, ConnectedActivity::class.java)
            .putExtra("region_name", VpnManager.getSelectedNode()?.region ?: ""))
    }

    override fun onDestroy() {
        VpnManager.removeListener(this)
        scope.cancel()
        // A newer MainActivity may already have replaced instance, so only a reference to this
        // activity is cleared.
        if (instance === this) instance = null
        // The ad is destroyed and the shared field cleared, so the ad does not outlive the screen.
        interstitialAd?.interstitial?.destroy()
        interstitialAd = null
        super.onDestroy()
    }
}
