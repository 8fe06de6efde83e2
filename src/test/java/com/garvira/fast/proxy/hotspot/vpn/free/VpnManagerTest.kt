/*
 * Drives the VpnManager singleton against a LocalServerProcess: registration, account-info and
 * group-list fetches with their time limits, login, logout, password reset, purchase binding, plan
 * enforcement, node choice and status reports. setUp cancels coroutines left in VpnManager's
 * scope, resets every field, and installs the recording listener screen, a ReportSender that fills
 * events, and the plain Service class, so service starts are only recorded and startedAction reads
 * them. VpnManager launches work asynchronously, so tests call settle before reading results, and
 * most tests call register first.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Service
import android.content.Intent
import android.os.Looper
import com.garvira.fast.proxy.hotspot.vpn.free.VpnStartupRefresh.setup
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import life.enerjoy.vpn.model.VpnLicenseInfo
import life.enerjoy.vpn.model.VpnServerGroup
import life.enerjoy.vpn.model.VpnServerNode
import life.enerjoy.vpn.model.VpnUsageInfo
import life.enerjoy.vpn.openvpn.core.ConnectionStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VpnManagerTest {
    private lateinit var server: LocalServerProcess
    private val app = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<String>()
    private val events = mutableListOf<Pair<String, Map<String, String>>>()
    private val screen = object : VpnManagerListener {
        override fun onStatusChanged(status: ConnectionStatus, detail: String) { seen += "status $status" }
        override fun onLicenseChanged(info: VpnLicenseInfo) { seen += "license ${info.userType}" }
        override fun onAccountChanged(event: AccountEvent) { seen += "account $event" }
        override fun onGroupListUpdated() { seen += "groups" }
    }

    @Before
    fun setUp() {
        // Coroutines from the previous test share the singleton's scope; they are cancelled and
        // awaited before the reset so none can write into the fresh state.
        runBlocking { VpnManager.coroutineScope.coroutineContext.job.children.forEach { it.cancelAndJoin() } }
        // A new server for each test, closed in tearDown.
        server = LocalServerProcess()
        VpnManager.apply {
            registrationState = RegistrationState.Unregistered
            account = null; password = null; licenseInfo = null; usageInfo = null; selectedNode = null
            serverGroups = emptyList(); groupListTimestamp = 0; accountInfoTimestamp = 0; registeredVersionCode = 0
            groupListRequesting = false; accountInfoRequesting = false; cancelRequested = false; disconnectRequested = false
            connectionStatus = ConnectionStatus.UNKNOWN_LEVEL; connectStartTime = -1
            // Only screen stays registered, so seen holds this test's callbacks alone.
            listeners.clear(); addListener(screen)
            statusListener = ReportSender { name, params -> events += Pair(name, params) }
            // Service starts then target the plain Service class, which Robolectric records
            // without running the VPN.
            serviceClass = Service::class.java
        }
        shadowOf(app).clearStartedServices() // Robolectric lists the app's bind to the VPN service as a start
    }

    @After
    fun tearDown() = server.close()

    /** Waits for what VpnManager launched, and what that launched in turn. */
    private fun settle() = runBlocking {
        // Joining a child can let it launch further work, so the scope is checked again until it
        // has no children.
        while (true) {
            val children = VpnManager.coroutineScope.coroutineContext.job.children.toList()
            if (children.isEmpty()) break
            children.forEach { it.join() }
        }
        // Callbacks and toasts posted to the main looper run only once it is idled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun register() {
        // settle lets the work this launches finish, which fills SL_v1 with the group list that
        // later tests rely on.
        runBlocking { VpnManager.registerDevice(1, 0) }
        settle()
    }

    /**
     * nextStartedService removes the oldest recorded start, so each call consumes one and returns
     * null when none is left.
     */
    private fun startedAction(): String? = shadowOf(app).nextStartedService?.action

    private fun node(group: String, ip: String, port: Int, latency: Int = 0, userType: LicenseType = LicenseType.Normal) =
        VpnServerNode(group, group, ip, port.toString(), port, userType, VpnType.OpenVpn, "", 0F, 0F, emptyList(), latency)

    private fun group(name: String, preferred: Boolean, priority: Int, vararg nodes: VpnServerNode) =
        VpnServerGroup(name, name, preferred, nodes.toList(), priority, null, arrayListOf())

    private val serverPort get() = server.baseUrl.substringAfterLast(':').trimEnd('/').toInt()

    @Test
    fun appStartRegistersTheDeviceThenLoadsAccountInfoAndGroups() {
        // setupVpn registers the device and then launches the account-info and group-list fetches
        // that settle waits for.
        runBlocking { setupVpn() }
        settle()

        assertEquals(RegistrationState.Registered, VpnManager.registrationState)
        // The server assigns the device account vpn1, stored under A_V1 with a positive value
        // under CT_V1.
        assertEquals("vpn1", VpnManager.storage.getString("A_V1", null))
        assertTrue(VpnManager.storage.getLong("CT_V1", 0L) > 0)
        // the password is the one the OpenVPN stand-in checks with the server for this device
        assertEquals(204, server.post("vpn/auth", "username=${AppUtils.getDeviceId()}&password=${VpnManager.getPassword()}"))
        assertEquals(listOf("US", "DE", "JP"), VpnManager.serverGroups.map { it.region })
        assertEquals(LicenseType.Normal, VpnManager.getLicenseInfo()!!.userType)
        // 500 shl 20 is 524,288,000.
        assertEquals(500L shl 20, VpnManager.getUsageInfo()!!.getRemainingFreeFlow())
        // containsAll is used because status and account calls may also land in seen.
        assertTrue(seen.containsAll(listOf("groups", "license Normal")))
    }

    @Test
    fun registrationRunningOrDoneSendsNoRequest() = runBlocking {
        VpnManager.registrationState = RegistrationState.Registering
        // While Registering, the call returns this error without sending a request.
        assertEquals(ApiError(ErrorCode.AssertionError, "Is Registering."), VpnManager.requestRegisterDevice())

        VpnManager.registrationState = RegistrationState.Registered
        VpnManager.setAccount("kept")
        VpnManager.setPassword("secret")
        // Once Registered, it returns no error and leaves the stored account as it was.
        assertNull(VpnManager.requestRegisterDevice())
        assertEquals("kept", VpnManager.loadAccount())
    }

    @Test
    fun screenStartSendsANewAppVersionOnce() {
        register()
        VpnManager.storage.putInt("V_L_U_V", 99)
        VpnManager.registeredVersionCode = 0

        runBlocking { setup() }

        // With V_L_U_V at 99 and registeredVersionCode cleared, setup has to replace the stored
        // value with AppVersionCache.versionCode.
        assertEquals(AppVersionCache.versionCode, VpnManager.storage.getInt("V_L_U_V", 99))
    }

    @Test
    fun groupListIsKeptFor15MinutesAndNotFetchedWhileConnecting() = runBlocking {
        register()
        assertTrue(VpnManager.storage.getString("SL_v1", null)!!.contains("Frankfurt"))
        val kept = listOf(group("kept", false, 1))
        VpnManager.serverGroups = kept
        // At 14 minutes old the list is inside the 15-minute window: nothing is fetched, null
        // comes back and the kept list stays.
        VpnManager.groupListTimestamp = System.currentTimeMillis() - 14 * 60_000
        assertNull(VpnManager.requestGroupList())
        assertEquals(kept, VpnManager.serverGroups)

        VpnManager.groupListTimestamp = System.currentTimeMillis() - 16 * 60_000
        // At 16 minutes the list is stale, but LEVEL_START blocks the fetch with "Vpn Status
        // forbidden".
        VpnManager.connectionStatus = ConnectionStatus.LEVEL_START
        assertEquals("Vpn Status forbidden", VpnManager.requestGroupList()!!.message)
        VpnManager.connectionStatus = ConnectionStatus.LEVEL_NOT_CONNECTED
        // When not connected, the fetch runs and the server's three groups replace the kept one.
        assertNull(VpnManager.requestGroupList())
        assertEquals(3, VpnManager.serverGroups.size)
    }

    @Test
    fun accountInfoIsFetchedAtMostEvery30Seconds() = runBlocking {
        register()
        VpnManager.usageInfo = null
        VpnManager.accountInfoTimestamp = System.currentTimeMillis() - 20_000
        // 20 s since the last fetch is under 30 s, so nothing is fetched and usageInfo stays null.
        assertNull(VpnManager.requestAccountInfo())
        assertNull(VpnManager.usageInfo)

        VpnManager.accountInfoTimestamp = System.currentTimeMillis() - 31_000
        // At 31 s the fetch runs and fills usageInfo, with nothing used yet.
        assertNull(VpnManager.requestAccountInfo())
        assertEquals(0L, VpnManager.usageInfo!!.freeFlowUsed)
    }

    @Test
    fun logInChecksTheFormThenOpensAnEmailSession() = runBlocking {
        // Empty fields are refused before registration, so these checks need no server.
        assertEquals("Email is empty.", VpnManager.requestLogin("", "pw")!!.message)
        assertEquals("password is empty.", VpnManager.requestLogin("a@b.c", "")!!.message)
        register()
        // Creates the email account on the server so the login below has an account to match.
        server.post("vpn/accounts", "email=a@b.c&password=pw")

        assertEquals(ErrorCode.WrongPassword, VpnManager.requestLogin("a@b.c", "bad")!!.code)
        // A wrong password also posts LogoutSignal.
        assertEquals(LogoutSignal, VpnManager.getAccountEvent())
        assertNull(VpnManager.requestLogin("a@b.c", "pw"))
        assertEquals("a@b.c", VpnManager.getAccount())
        settle()
        // settle is what delivers the AccountSession event to screen.
        assertTrue(seen.contains("account AccountSession(account=a@b.c)"))
    }

    @Test
    fun logOutEndsTheSessionOrShowsWhyNot() {
        runBlocking { logoutWithMessage() }
        shadowOf(Looper.getMainLooper()).idle()
        // Before registration, logout only explains why in a toast.
        assertEquals("Device is not registered.", ShadowToast.getTextOfLatestToast())

        register()
        server.post("vpn/accounts", "email=a@b.c&password=pw")
        runBlocking { VpnManager.requestLogin("a@b.c", "pw") }
        runBlocking { logoutWithMessage() }
        assertEquals("vpn1", VpnManager.getAccount())
        // The successful logout adds no toast and reverts to the device account vpn1.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun forgotPasswordMailsAKnownEmailAtMostOncePerMinute() = runBlocking {
        register()
        server.post("vpn/accounts", "email=a@b.c&password=pw")
        // The first request for a known email succeeds, and a second one right after gets
        // TooManyRequests.
        assertNull(ForgetPasswordRequest("a@b.c")())
        assertEquals(ErrorCode.TooManyRequests, ForgetPasswordRequest("a@b.c")()!!.code)
        // An address that has no account gets EmailNotFound.
        assertEquals(ErrorCode.EmailNotFound, ForgetPasswordRequest("x@b.c")()!!.code)
    }

    @Test
    fun bindingPurchasesNeedsPurchasesAnAccountAndTheServersConsent() = runBlocking {
        val purchase = Purchase("vip_month", "order1", 1L, "token1", true, true, "subs")
        // An empty list is refused first, then the missing account, both before registration.
        assertEquals("purchase list is empty", VpnManager.requestBindPurchaseList(false, emptyList()).first!!.message)
        assertEquals("get account is null!", VpnManager.requestBindPurchaseList(false, listOf(purchase)).first!!.message)
        register()

        val (error, message) = VpnManager.requestBindPurchaseList(false, listOf(purchase))
        // The server rejects these purchases: PurchaseInvalid with this message, and LogoutSignal
        // is posted.
        assertEquals(ErrorCode.PurchaseInvalid, error!!.code)
        assertEquals("The purchases could not be verified.", message)
        assertEquals(LogoutSignal, VpnManager.getAccountEvent())
    }

    @Test
    fun aDeviceAccountTheServerNoLongerKnowsRegistersAgain() {
        register()
        VpnManager.setAccount("gone")
        VpnManager.accountInfoTimestamp = 1 // long ago

        // An unknown device account gets AccountInvalid; settle lets the re-registration finish,
        // which restores vpn1 and Registered.
        assertEquals(ErrorCode.AccountInvalid, runBlocking { VpnManager.requestAccountInfo() }!!.code)
        settle()
        assertEquals("vpn1", VpnManager.loadAccount())
        assertEquals(RegistrationState.Registered, VpnManager.registrationState)
    }

    @Test
    fun aGoneEmailAccountOrAnInvalidSessionLogsOut() = runBlocking {
        register()
        VpnManager.postAccountEvent(AccountSession("gone@b.c"))
        VpnManager.accountInfoTimestamp = 1 // long ago
        assertEquals(ErrorCode.AccountInvalid, VpnManager.requestAccountInfo()!!.code)
        // An unknown email account gets AccountInvalid and is logged out.
        assertEquals(LogoutSignal, VpnManager.getAccountEvent())

        server.post("vpn/accounts", "email=a@b.c&password=pw")
        VpnManager.postAccountEvent(AccountSession("a@b.c")) // never logged in on the server
        // A known email without a server session gets SessionInvalid and is logged out too, which
        // leaves the device account vpn1.
        assertEquals(ErrorCode.SessionInvalid, VpnManager.requestAccountInfo()!!.code)
        assertEquals(LogoutSignal, VpnManager.getAccountEvent())
        assertEquals("vpn1", VpnManager.loadAccount())
    }

    @Test
    fun theFreePlanCancelsOrDisconnectsWhenUsedUpOrOnAVipNode() {
        VpnManager.licenseInfo = VpnLicenseInfo(LicenseType.Normal)
        // On the Normal plan this usage counts as used up, so while connecting the connection is
        // cancelled.
        VpnManager.usageInfo = VpnUsageInfo(100, 100, 100, -1, 0, 0)
        VpnManager.connectionStatus = ConnectionStatus.LEVEL_START
        VpnManager.refreshPlanState()
        assertEquals("ACTION_CANCEL_VPN", startedAction())
        assertTrue(VpnManager.cancelRequested)

        VpnManager.usageInfo = VpnUsageInfo(100, 0, 0, -1, 0, 0)
        VpnManager.refreshPlanState()
        // With this usage some allowance is left, so no service is started.
        assertNull(startedAction())

        VpnManager.selectedNode = node("US", "127.0.0.1", 1, userType = LicenseType.Vip)
        VpnManager.connectionStatus = ConnectionStatus.LEVEL_CONNECTED
        // A Vip node while connected on the Normal plan leads to a disconnect request.
        VpnManager.refreshPlanState()
        assertEquals("ACTION_DISCONNECT_VPN", startedAction())
        assertTrue(VpnManager.disconnectRequested)
    }

    @Test
    fun connectSendsANodeOfTheMeasuredPreferredGroupWithThePassword() {
        register()
        // With "auto" and no group, the node after registration comes from US on the Normal plan.
        runBlocking { VpnManager.connect(null, "auto") }

        val intent: Intent = shadowOf(app).nextStartedService
        assertEquals("ACTION_CONNECT_VPN_NODE", intent.action)
        val node = intent.getParcelableExtra<VpnServerNode>("EXTRA_KEY_VPN_SERVER_NODE")!!
        assertEquals("US" to LicenseType.Normal, node.group to node.userType)
        // Latency is measured, so it is only checked to lie within 0..999.
        assertTrue(node.latency in 0..999)
        assertEquals(VpnManager.getPassword(), intent.getStringExtra("EXTRA_KEY_VPN_PASSWORD"))
        assertEquals(node, VpnManager.storage.getObject("V_L_N", VpnServerNode::class.java))
    }

    @Test
    fun withoutAChoiceTheGroupFallsBackInOrder() {
        // Port 1 on loopback, used here as a node that does not answer.
        val closed = 1
        fun chosen(vararg groups: VpnServerGroup): String {
            VpnManager.serverGroups = groups.toList()
            runBlocking { VpnManager.connect(null, null) }
            return VpnManager.selectedNode!!.group
        }
        // a preferred group that answers, else any that answers (by priority), else a preferred one,
        // else the recommended region, else the default node
        assertEquals("P", chosen(group("P", true, 5, node("P", "127.0.0.1", serverPort)), group("A", false, 1, node("A", "127.0.0.1", serverPort))))
        // P does not answer but A and B do; B's priority 2 beats A's 3, so the lower number comes
        // first.
        assertEquals("B", chosen(group("P", true, 1, node("P", "127.0.0.1", closed)), group("A", false, 3, node("A", "127.0.0.1", serverPort)),
            group("B", false, 2, node("B", "127.0.0.1", serverPort))))
        // Nothing answers, so the preferred P is taken.
        assertEquals("P", chosen(group("A", false, 1, node("A", "127.0.0.1", closed)), group("P", true, 2, node("P", "127.0.0.1", closed))))
        // Nothing answers and nothing is preferred, so US, the recommended region, is taken.
        assertEquals("US", chosen(group("A", false, 1, node("A", "127.0.0.1", closed)), group("US", false, 2, node("US", "127.0.0.1", closed))))
        // No rule fits, so the default node in group Optimal is used.
        assertEquals("Optimal", chosen(group("A", false, 1, node("A", "127.0.0.1", closed))))
    }

    @Test
    fun aChosenGroupsNodeIsWithin1000msOfItsFastest() {
        // The fastest node takes 100 ms; 1099 is 999 ms slower and allowed, while 1100 is 1000 ms
        // slower and excluded, so the bound is strict.
        val group = group("G", false, 1, node("G", "a", 1, 100), node("G", "b", 1, 1099), node("G", "c", 1, 1100))
        // The pick varies between calls, so 30 rounds are run to see both a and b.
        val ips = (1..30).map {
            runBlocking { VpnManager.connect(group, null) }
            VpnManager.selectedNode!!.ip
        }.toSet()
        assertEquals(setOf("a", "b"), ips)
        assertTrue(VpnManager.storage.getBoolean("V_S_N_S_B_U", false))
    }

    @Test
    fun withNoGroupsTheDefaultNodeServesTheUsersPlan() {
        VpnManager.licenseInfo = VpnLicenseInfo(LicenseType.Vip)
        runBlocking { VpnManager.connect(null, null) }

        val node = VpnManager.selectedNode!!
        assertEquals(listOf("Optimal", "127.0.0.1", "25"), listOf(node.group, node.ip, node.port))
        // The default node's userType follows the user's Vip license.
        assertEquals(LicenseType.Vip, node.userType)
    }

    @Test
    fun statusChangesCountConnectsAndReportConnectAndDisconnect() {
        val callbacks = VpnStatusCallbacks.Stub.asInterface(VpnManager.VpnStatusListener())!!
        VpnManager.selectedNode = node("US", "127.0.0.1", 1)
        VpnManager.usageInfo = VpnUsageInfo(-1, 0, 0, -1, 0, 0)
        // The connect began 2500 ms ago, and ConnTime reports whole seconds, 2.
        VpnManager.connectStartTime = System.currentTimeMillis() - 2500
        callbacks.onStatusChanged(ConnectionStatus.LEVEL_START, "CONNECTING", null)
        callbacks.onStatusChanged(ConnectionStatus.LEVEL_CONNECTED, "CONNECTED", null)

        assertEquals(1, VpnManager.getConnectCount())
        // A value is stored under V_C_T while connected.
        assertNotEquals(-1L, VpnManager.storage.getLong("V_C_T", -1L))
        assertEquals(listOf("Success", "2", "1"), events.single().second.let { listOf(it["Result"], it["ConnTime"], it["ConnCount"]) })

        VpnManager.usageInfo = null // no account info in this process: the event still goes out
        VpnManager.disconnectVpn()
        callbacks.onStatusChanged(ConnectionStatus.LEVEL_NOT_CONNECTED, "EXITING", null)
        // A user disconnect reports Disconnect with DisconnType UserDisconn, and V_C_T is reset to
        // -1.
        assertEquals("Disconnect" to "UserDisconn", events.last().let { it.first to it.second["DisconnType"] })
        assertEquals(-1L, VpnManager.storage.getLong("V_C_T", -1L))

        VpnManager.usageInfo = VpnUsageInfo(-1, 0, 0, -1, 0, 0)
        VpnManager.cancelVpn()
        callbacks.onStatusChanged(ConnectionStatus.LEVEL_START, "CONNECTING", null)
        callbacks.onStatusChanged(ConnectionStatus.LEVEL_NOT_CONNECTED, "EXITING", null)
        // Cancelling while connecting reports Result Cancel.
        assertEquals("Cancel", events.last().second["Result"])
        // Status callbacks to screen are posted to the main looper, so seen updates only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("status LEVEL_NOT_CONNECTED", seen.last())
    }
}
