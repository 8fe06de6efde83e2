package life.enerjoy.faster_vpn.vpn

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.garvira.fast.proxy.hotspot.vpn.free.LocalServerProcess
import com.garvira.fast.proxy.hotspot.vpn.free.OpenVpnLauncher
import com.garvira.fast.proxy.hotspot.vpn.free.RegistrationState
import com.garvira.fast.proxy.hotspot.vpn.free.ReportSender
import com.garvira.fast.proxy.hotspot.vpn.free.ShadowVpnServiceBuilder
import com.garvira.fast.proxy.hotspot.vpn.free.VpnCommand
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManager
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManagerListener
import com.garvira.fast.proxy.hotspot.vpn.free.VpnStatus
import com.garvira.fast.proxy.hotspot.vpn.free.VpnStatusCallbacks
import java.io.File
import java.time.Duration
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import life.enerjoy.vpn.openvpn.core.ConnectionStatus
import life.enerjoy.vpn.openvpn.core.ConnectionStatus.LEVEL_CONNECTED
import life.enerjoy.vpn.openvpn.core.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
import life.enerjoy.vpn.openvpn.core.ConnectionStatus.LEVEL_NOT_CONNECTED
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The VPN service, on Robolectric's service host with the OpenVPN stand-in and the local server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class])
class FasterVpnServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildService(FasterVpnService::class.java).create()
    private val service = controller.get()
    private var server: LocalServerProcess? = null
    private val seen = mutableListOf<ConnectionStatus>()
    private val events = mutableListOf<Pair<String, Map<String, String>>>()

    @Before
    fun setUp() {
        runBlocking { VpnManager.coroutineScope.coroutineContext.job.children.forEach { it.cancelAndJoin() } }
        VpnManager.apply {
            registrationState = RegistrationState.Unregistered
            account = null; password = null; connectionStatus = ConnectionStatus.UNKNOWN_LEVEL
            listeners.clear()
            addListener(object : VpnManagerListener {
                override fun onStatusChanged(status: ConnectionStatus, detail: String) { seen += status }
            })
            statusListener = ReportSender { name, params -> events += Pair(name, params) }
        }
        // The host binds the app's connection (AppConfig2.onCreate) to the service (Robolectric lists the bind as a start).
        shadowOf(app).clearStartedServices()
        shadowOf(app).boundServiceConnections.single()
            .onServiceConnected(ComponentName(app, FasterVpnService::class.java), service.onBind(Intent(app, FasterVpnService::class.java)))
    }

    @After
    fun tearDown() {
        val process = service.mCurrentThread
        controller.destroy()
        process?.join(10_000)
        server?.close()
    }

    /** Registers the device, writes the stand-in's launcher and hands VpnManager.connect's start command to the service. */
    private fun connect(vararg environment: String) {
        val server = LocalServerProcess().also { server = it }
        runBlocking { VpnManager.registerDevice(1, 0) }
        OpenVpnLauncher.write(app, "OPENVPN_STANDIN_AUTH_URL=${server.baseUrl}vpn/auth", *environment)
        runBlocking { VpnManager.connect(null, null) }
        deliverStartCommand()
    }

    private fun deliverStartCommand() {
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    }

    /** Waits until the VpnManager listener has been told [status]. */
    private fun await(status: ConnectionStatus) {
        val end = System.currentTimeMillis() + 30_000
        while (seen.lastOrNull() != status) {
            check(System.currentTimeMillis() < end) { "still ${seen.lastOrNull()}, not $status" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun connectReachesVpnManagerAndItsListeners() {
        connect()
        await(LEVEL_CONNECTED)
        assertEquals(LEVEL_CONNECTED, VpnManager.connectionStatus)
        assertTrue(File(VpnCommand.getConfigPath(app)).readText().contains("\nremote 127.0.0.1 "))
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun cancelWhileConnectingStopsTheSession() {
        connect("OPENVPN_STANDIN_FAIL=wait")
        await(LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
        VpnManager.cancelVpn()
        deliverStartCommand()
        await(LEVEL_NOT_CONNECTED)
        assertNull(service.commandAction)
    }

    @Test
    fun trafficPeaksUntilDisconnect() {
        connect()
        await(LEVEL_CONNECTED)
        val end = System.currentTimeMillis() + 10_000
        while (service.peakDownRate == 0L && System.currentTimeMillis() < end) Thread.sleep(50)
        // The stand-in counts 25000 B/s in and 5000 B/s out; VpnStarter asks for a count every 2 s.
        assertEquals(25_000L, service.peakDownRate)
        assertEquals(5_000L, service.peakUpRate)
        VpnManager.disconnectVpn()
        deliverStartCommand()
        await(LEVEL_NOT_CONNECTED)
        assertEquals(0L, service.peakDownRate + service.peakUpRate)
        assertEquals("UserDisconn", events.single { it.first == "Disconnect" }.second["DisconnType"])
    }

    @Test
    fun revokeEndsTheSession() {
        connect()
        await(LEVEL_CONNECTED)
        service.onRevoke()
        await(LEVEL_NOT_CONNECTED)
        assertNull(service.mConn)
    }

    @Test
    fun tunConfigurationFromTheManagementRequests() {
        connect()
        await(LEVEL_CONNECTED)
        assertEquals(
            "TUNCFG UNQIUE STRING ips:10.8.0.2/24routes: 10.8.0.0/24|0.0.0.0/00:0:0:0:0:0:0:0/0excl. routes:dns: 10.8.0.1domain: vpnmtu: 1500",
            service.getConfigInfo()
        )
    }

    @Test
    fun connectTimesOutAfter30Seconds() {
        connect("OPENVPN_STANDIN_FAIL=wait")
        await(LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        Thread.sleep(500)
        assertEquals(LEVEL_CONNECTING_NO_SERVER_REPLY_YET, VpnManager.connectionStatus)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        await(LEVEL_NOT_CONNECTED)
    }

    @Test
    fun aNewListenerGetsTheLastStatus() {
        VpnStatus.logStatus("CONNECTED", "SUCCESS", LEVEL_CONNECTED)
        val replayed = mutableListOf<String>()
        FasterVpnService.registerStatusCallback(service.onBind(Intent()), object : VpnStatusCallbacks.Stub() {
            override fun onStatusChanged(status: ConnectionStatus, tag: String?, message: String?) {
                replayed += "$status $tag $message"
            }
        })
        assertEquals(listOf("LEVEL_CONNECTED CONNECTED SUCCESS"), replayed)
    }

    @Test
    fun aConnectCommandWithoutANodeEndsNotConnected() {
        service.onStartCommand(Intent("ACTION_CONNECT_VPN_NODE"), 0, 1)
        await(LEVEL_NOT_CONNECTED)
    }
}
