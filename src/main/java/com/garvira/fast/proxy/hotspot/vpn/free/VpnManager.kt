/*
 * VpnManager is the main-process hub for a VPN client's account, license, usage, server-group and
 * connection state, with each value cached in a field and persisted in PreferenceStore or, for the
 * password, in MMKV. The API wrappers (register, login, logout, account info, group list, purchase
 * binding) call AccountApi, time the call with Analytics, update the caches and post events to the
 * main thread through mainHandler. connect chooses a group and node and sends an intent to
 * serviceClass, which must be assigned before connect, cancelVpn or disconnectVpn run. The service
 * reports back through VpnStatusListener.onStatusChanged, which compares the new status with
 * connectionStatus, emits Connect and Disconnect events to statusListener, and only then stores
 * the new status. refreshPlanState links license and usage to the tunnel, cancelling or
 * disconnecting through handleStatusAction when a Normal user runs out of free flow or holds a Vip
 * node.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import java.util.Collections
import java.util.concurrent.Executors
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import life.enerjoy.vpn.model.VpnLicenseInfo
import life.enerjoy.vpn.model.VpnServerGroup
import life.enerjoy.vpn.model.VpnServerNode
import life.enerjoy.vpn.model.VpnUsageInfo
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/**
 * Because this is a Kotlin object, the fields below are initialised once, on first access and in
 * declaration order. The init block runs after them and throws in a secondary process of a
 * multi-process app, so any access from such a process fails.
 */
object VpnManager {

    private const val TAG = "VpnManager"

    /**
     * A single-thread pool, so coroutines on this scope never run in parallel; one failing coroutine
     * leaves the others running.
     */
    @JvmField
    val coroutineScope =
        CoroutineScope(SupervisorJob() + Executors.newFixedThreadPool(1).asCoroutineDispatcher())

    /**
     * The !! throws a NullPointerException during object initialisation if BuildInfo.storageId is
     * null.
     */
    @JvmField
    val storage: PreferenceStore =
        PreferenceStore(AppConfig2.getInstance(), BuildInfo.storageId!!)

    /**
     * This is held only in memory and changes only in requestRegisterDevice. A new process
     * therefore starts Unregistered even when an account is stored, and requestGroupList refuses
     * to run until a registration call sets Registered again.
     */
    @JvmField
    var registrationState: RegistrationState = RegistrationState.Unregistered

    /**
     * Events for the UI are posted here, so they run on the main thread no matter which thread
     * changed the state.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * This is passed as the third argument of MMKV.mmkvWithID, which MMKV uses as the encryption
     * key of the password store.
     */
    @JvmField
    val mmkvId: String = AppConfig.getString(
        "", "App", "Vpn", "ConnectKey"
    )

    /**
     * This stays -1 until the first connect in this process, and the Connect event then reports
     * ConnTime as -1.
     */
    @JvmField
    var connectStartTime: Long = -1


    /**
     * This is lateinit, so connect, cancelVpn and disconnectVpn throw
     * UninitializedPropertyAccessException if it has not been set.
     */
    lateinit var serviceClass: Class<out Service>

    /**
     * When this is null, onStatusChanged still updates state and storage but sends no Connect or
     * Disconnect events.
     */
    @JvmField
    var statusListener: ReportSender? = null

    /**
     * requestGroupList replaces the whole list and never edits it in place. getGroupsForUserType
     * builds filtered copies, so sorting in connect does not reorder this list.
     */
    @JvmField
    var serverGroups: List<VpnServerGroup> = arrayListOf()

    /**
     * connect sets this to true only when it is given an explicit group. It becomes the ConnType
     * of the Connect event: "UserSelect" when true, otherwise "Recommend".
     */
    @JvmField
    var hasPreferredGroup: Boolean = false

    /**
     * This is changed only through the synchronized addListener and removeListener, which lock on
     * the VpnManager object.
     */
    @JvmField
    val listeners: MutableList<VpnManagerListener> = arrayListOf()

    @JvmField
    var connectionStatus: ConnectionStatus = ConnectionStatus.UNKNOWN_LEVEL

    @JvmField
    var connectionDetail: String = ""

    /**
     * cancelVpn sets this flag. connect and disconnectVpn clear it, and so does each finished
     * attempt in onStatusChanged. It decides whether an attempt that did not connect is reported
     * as "Cancel" or "Failed".
     */
    @JvmField
    var cancelRequested: Boolean = false

    /**
     * disconnectVpn sets this flag. onStatusChanged clears it only after it handles an error
     * status while a connect time is recorded, and it decides whether DisconnType is "UserDisconn"
     * or "Other".
     */
    @JvmField
    var disconnectRequested: Boolean = false

    /**
     * A non-empty value under this key means a logged-in session (AccountSession). An absent or
     * empty value means LogoutSignal.
     */
    private const val SESSION_ACCOUNT: String = "V_E_A"
    /**
     * This key holds the createTime returned by a successful device registration.
     */
    private const val CURRENT_TIMESTAMP: String = "CT_V1"

    /**
     * This is an in-memory cache of "A_V1", the registered device account. loadAccount fills it
     * and setAccount writes it.
     */
    @JvmField
    var account: String? = null

    /**
     * 0 means the value has not yet been read from "A_I_TS_V1". requestAccountInfo loads it on
     * first use and refreshes it after each complete response.
     */
    @JvmField
    var accountInfoTimestamp: Long = 0L

    /**
     * 0 means the value has not yet been read from "SL_TS_V1". It is used for the 15-minute
     * freshness check in requestGroupList.
     */
    @JvmField
    var groupListTimestamp: Long = 0L

    /**
     * This in-flight guard makes a second concurrent requestAccountInfo return null instead of
     * calling the API again.
     */
    @JvmField
    var accountInfoRequesting: Boolean = false

    /**
     * 0 means the value has not yet been read from KEY_V_L_U_V. It holds the app version code
     * recorded at the last registration or version update.
     */
    @JvmField
    var registeredVersionCode: Int = 0

    /**
     * This in-flight guard makes an overlapping requestGroupList return null.
     */
    @JvmField
    var groupListRequesting: Boolean = false

    /**
     * This is an in-memory cache of "V_L_N". connect sets it, and onStatusChanged reads the field
     * directly for its events.
     */
    @JvmField
    var selectedNode: VpnServerNode? = null

    @JvmField
    var licenseInfo: VpnLicenseInfo? = null

    @JvmField
    var usageInfo: VpnUsageInfo? = null

    /**
     * This is an in-memory cache of "P_V1" in the MMKV store. Only getPassword and setPassword
     * touch it.
     */
    @JvmField
    var password: String? = null
    /**
     * This key holds the version code last registered with or reported to the account API.
     */
    private const val KEY_V_L_U_V = "V_L_U_V"

    /**
     * isMultiProcess is checked first, so a single-process app may use VpnManager from any
     * process.
     */
    init {
        if (AppConfig2.getInstance().isMultiProcess() && !AppConfig2.getInstance().isMainProcess()) {
            throw Exception("Don't use VpnManager outside the Main Process")
        }
    }

    /**
     * Synchronized on the object, so concurrent callers cannot corrupt the ArrayList.
     */
    @Synchronized
    fun addListener(listener: VpnManagerListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: VpnManagerListener) {
        listeners.remove(listener)
    }

    // Statuses are matched by their position in ConnectionStatus
    fun isInProgressStatus(status: ConnectionStatus): Boolean =
        when (status.ordinal) {
            // Positions 0 to 3 count as in progress and 4 as connected, so isTransitionalStatus is
            // true exactly for positions 0 to 4.
            0, 1, 2, 3 -> true
            else -> false
        }

    fun isConnectedStatus(status: ConnectionStatus): Boolean =
        status.ordinal == 4

    fun isErrorStatus(status: ConnectionStatus): Boolean =
        when (status.ordinal) {
            5, 6, 7 -> true
            else -> false
        }

    /**
     * With no argument, this checks the current connectionStatus.
     */
    fun isTransitionalStatus(status: ConnectionStatus = connectionStatus): Boolean =
        isInProgressStatus(status) || isConnectedStatus(status)

    /**
     * This cancels while in progress and disconnects while connected. In every other status,
     * error ones included, nothing is sent.
     */
    fun handleStatusAction() {
        // Only one action is taken per call: an in-progress status wins, so cancelVpn runs and
        // disconnectVpn does not.
        if (isInProgressStatus(connectionStatus)) cancelVpn()
        else if (isConnectedStatus(connectionStatus)) disconnectVpn()
    }

    /**
     * onStatusChanged increments this counter each time a status leaves the in-progress range.
     */
    fun getConnectCount(): Int = storage.getInt("V_C_C", 0)

    /**
     * This retries by recursion, counting maxRetries down. With (3, 5) it makes at most three
     * registration calls and waits 5 s after every failure, including the third, before the call
     * with 0 returns.
     */
    suspend fun registerDevice(maxRetries: Int, delaySeconds: Int) {
        if (maxRetries <= 0) return
        val error = requestRegisterDevice()
        if (error == null) {
            // Both refreshes are launched on success. This also happens when requestRegisterDevice
            // returns null without a network call because the device is already registered. The
            // scope's single thread runs them one at a time, interleaving only at suspension
            // points.
            coroutineScope.launch { updateAccountInfoCoroutine() }
            coroutineScope.launch { updateGroupListCoroutine() }
        } else {
            delay(delaySeconds * 1000L)
            registerDevice(maxRetries - 1, delaySeconds)
        }
    }

    /**
     * The check on maxRetries <= 1 skips the wait after the last attempt. With (3, 5) there are at
     * most three calls with two 5 s waits between them.
     */
    suspend fun updateGroupList(maxRetries: Int, delaySeconds: Int) {
        if (maxRetries <= 0) return
        val error = requestGroupList()
        if (error == null) return
        if (maxRetries <= 1) return
        delay(delaySeconds * 1000L)
        updateGroupList(maxRetries - 1, delaySeconds)
    }

    /**
     * This uses the same retry shape as updateGroupList. A null result from requestAccountInfo,
     * which includes its rate-limited and in-flight early returns, ends the retries.
     */
    suspend fun updateAccountInfo(maxRetries: Int, delaySeconds: Int) {
        if (maxRetries <= 0) return
        val error = requestAccountInfo()
        if (error == null) return
        if (maxRetries <= 1) return
        delay(delaySeconds * 1000L)
        updateAccountInfo(maxRetries - 1, delaySeconds)
    }

    /**
     * connect records the start time and flags, picks a group (the given one, or a
     * recommendation), picks a node in it, or uses a default node, sends the connect intent, and
     * then persists the choice.
     */
    suspend fun connect(selectedGroup: VpnServerGroup?, vpnProtocol: String?) {
        connectStartTime = System.currentTimeMillis()

        // With an explicit group, no reachability probe and no server selection run. They are
        // started only for a recommended connection.
        if (selectedGroup != null) {
            hasPreferredGroup = true
            cancelRequested = false
        } else {
            hasPreferredGroup = false
            cancelRequested = false
            coroutineScope.launch { connectCoroutine() }
            // ServerSelectionCallbacks gets a snapshot of serverGroups and a 1000 ms value. Its
            // listener, ServerSelectCallback, only logs each node it receives.
            ServerSelectionCallbacks(serverGroups, 1000L, ServerSelectCallback()).run()
        }

        // The fallback order is: the first group that is preferred and accessible at its
        // checkTime, then the first accessible group, then the first preferred group, then the
        // first group whose region matches the configured RecommendRegion. If there are no groups
        // for this user type, the result is null.
        var suitableGroup: VpnServerGroup? = selectedGroup
        if (suitableGroup == null) {
            val userType = getLicenseInfo()?.userType ?: LicenseType.Normal
            val accessibleGroups = getGroupsForUserType(userType)
            val inaccessible = GroupAccess.Inaccessible
            suitableGroup = if (accessibleGroups.isEmpty()) {
                null
            } else {
                // The sort by GroupOrder runs before every firstOrNull below, so "first" means
                // first in GroupOrder.
                Collections.sort(accessibleGroups, GroupOrder())
                val accessibleFavorite = accessibleGroups.firstOrNull {
                    it.isPreferred && it.accessibility(it.checkTime()) != inaccessible
                }
                if (accessibleFavorite != null) accessibleFavorite
                else {
                    val accessibleOtherGroup = accessibleGroups.firstOrNull {
                        it.accessibility() != inaccessible
                    }
                    if (accessibleOtherGroup != null) accessibleOtherGroup
                    else {
                        val anyPreferredGroup = accessibleGroups.firstOrNull { it.isPreferred }
                        if (anyPreferredGroup != null) anyPreferredGroup
                        else {
                            val userLicense = getLicenseInfo()?.userType ?: LicenseType.Normal
                            // Every license type other than Normal reads the "VIP" RecommendRegion
                            // key.
                            val recommendedRegion = if (userLicense == LicenseType.Normal)
                                AppConfig.getString(
                                    "",
                                    "App",
                                    "Vpn",
                                    "RecommendRegion",
                                    "Normal",
                                )
                            else
                                AppConfig.getString(
                                    "",
                                    "App",
                                    "Vpn",
                                    "RecommendRegion",
                                    "VIP",
                                )
                            accessibleGroups.firstOrNull {
                                it.region == recommendedRegion
                            }
                        }
                    }
                }
            }
        }

        val licenseType = getLicenseInfo()?.userType ?: LicenseType.Normal
        val protocol = VpnType.OpenVpn
        // Any license type that is not Vip is treated as Normal, both for the default node and for
        // the DefaultServer key.
        val license = if (licenseType == LicenseType.Vip)
                LicenseType.Vip
            else
                LicenseType.Normal
        val defaultServerName = if (license == LicenseType.Vip)
            AppConfig.getString("", "App", "Vpn", "DefaultServer", "VIP")
        else
            AppConfig.getString("", "App", "Vpn", "DefaultServer", "Normal")
        // This default node is used when no group was found or the chosen group has no nodes. Only
        // its server name comes from config and depends on the license.
        val defaultNode = VpnServerNode(
            "Optimal",
            "Optimal",
            defaultServerName,
            "25",
            443,
            license,
            protocol,
            "",
            40F,
            -74F,
            emptyList(),
        )
        var selectedNode: VpnServerNode = defaultNode
        if (suitableGroup != null && suitableGroup.nodes.isNotEmpty()) {
            // The candidates are all nodes whose latency is within 1000 of the lowest. For
            // latencies 200, 900 and 1500 the minimum is 200, so 1500 is dropped because 1300 is
            // not below 1000, and one of 200 and 900 is chosen at random.
            val lowestPing = suitableGroup.nodes.minOf { it.latency }
            val nearLowestGroup = suitableGroup.nodes.filter { it.latency - lowestPing < 1000 }
            val selection = if (nearLowestGroup.isNotEmpty())
                nearLowestGroup
            else
                suitableGroup.nodes
            selectedNode = selection.random(Random.Default)
        }

        // The node and the stored password go out in the intent. The vpnProtocol argument is sent
        // under EXTRA_KEY_VPN_GROUP_NAME.
        AppUtils.startService(
            AppConfig2.getInstance(),
            Intent(AppConfig2.getInstance(), this.serviceClass)
                .setAction("ACTION_CONNECT_VPN_NODE")
                .putExtra("EXTRA_KEY_VPN_SERVER_NODE", selectedNode)
                .putExtra("EXTRA_KEY_VPN_PASSWORD", getPassword())
                .putExtra("EXTRA_KEY_VPN_GROUP_NAME", vpnProtocol),
            false,
        )

        // The choice is saved after the intent is sent. getSelectedNode can restore it in a later
        // process, and "V_S_N_S_B_U" supplies the ConnType of a later Disconnect event.
        this.selectedNode = selectedNode
        storage.putObject("V_L_N", selectedNode)
        storage.putBoolean("V_S_N_S_B_U", selectedGroup != null)
    }

    suspend fun requestRegisterDevice(): ApiError? {
        // Overlapping callers get an assertion error while a registration is in flight, instead of
        // a second API call.
        if (registrationState == RegistrationState.Registering) {
            return ApiError(ErrorCode.AssertionError, "Is Registering.")
        }
        if (registrationState == RegistrationState.Registered) {
            // An already registered device returns success without a network call only while both
            // the account and the password are still stored. handleError clears them to force a
            // fresh registration.
            if (loadAccount() != null && getPassword() != null) {
                return null
            }
        }
        registrationState = RegistrationState.Registering
        val startTime = System.currentTimeMillis()
        val result = AccountApi.registerDevice()
        Analytics.report("RegisterDeviceAPI", result.error, startTime, null)
        if (result.error == null) {
            setAccount(result.account)
            setPassword(result.password)
            val timestamp = result.createTime
            storage.putLong(CURRENT_TIMESTAMP, timestamp)
            // A negative AppVersionCache.versionCode means it is not cached yet, so it is read
            // from PackageManager. If the lookup fails, the negative value is kept and stored as
            // the registered version.
            var version = AppVersionCache.versionCode
            if (version < 0) {
                val packageManager = AppConfig2.getInstance().packageManager
                try {
                    AppVersionCache.versionCode = packageManager.getPackageInfo(
                        AppConfig2.getInstance().packageName, PackageManager.GET_CONFIGURATIONS
                    ).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                version = AppVersionCache.versionCode
            }
            registeredVersionCode = version
            storage.putInt(KEY_V_L_U_V, version)
            // Registered is set only after the account, password, timestamp and version are all
            // persisted.
            registrationState = RegistrationState.Registered
        } else {
            registrationState = RegistrationState.Unregistered
        }
        return result.error
    }

    /**
     * If the running version code differs from the one last registered, the account API is told
     * and the new code is saved. With no account this returns at once, and it does nothing when
     * the versions match.
     */
    suspend fun updateVersionIfNeeded() {
        val account = getAccount() ?: return
        if (registeredVersionCode == 0) {
            registeredVersionCode = storage.getInt(KEY_V_L_U_V, 0)
        }
        val version = registeredVersionCode
        var currentVersion = AppVersionCache.versionCode
        if (currentVersion < 0) {
            val packageManager = AppConfig2.getInstance().packageManager
            try {
                AppVersionCache.versionCode = packageManager.getPackageInfo(
                    AppConfig2.getInstance().packageName, PackageManager.GET_CONFIGURATIONS
                ).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            currentVersion = AppVersionCache.versionCode
        }
        // Example: version 40 was registered and the app now reports 41. The codes differ, so the
        // update call runs, and on success 41 becomes the stored value.
        if (version == currentVersion) return
        val startTime = System.currentTimeMillis()
        val error = AccountApi.updateAccountInfo(account)
        Analytics.report("AccountUpdateAPI", error, startTime, null)
        if (error == null) {
            registeredVersionCode = currentVersion
            storage.putInt(KEY_V_L_U_V, currentVersion)
        } else {
            handleError(account, error)
        }
    }

    /**
     * The logout runs on the single-threaded scope, so it does not overlap other work launched
     * there.
     */
    suspend fun requestLogout(): ApiError? =
        withContext(coroutineScope.coroutineContext) { requestLogoutCoroutine() }

    fun getAccountEvent(): AccountEvent {
        val sessionAccount = storage.getString(SESSION_ACCOUNT, null)
        // An empty stored string counts as logged out, the same as a missing one.
        return if (!sessionAccount.isNullOrEmpty()) AccountSession(sessionAccount)
        else LogoutSignal
    }

    /**
     * The value is persisted before the event is posted, so getAccountEvent already reflects it when
     * listeners run on the main thread.
     */
    fun postAccountEvent(event: AccountEvent) {
        if (event is AccountSession) {
            storage.putString(SESSION_ACCOUNT, event.account)
        } else if (event is LogoutSignal) {
            storage.remove(SESSION_ACCOUNT)
        }
        mainHandler.post(AccountChangedEvent(event))
    }

    /**
     * A logged-in session account takes precedence. Otherwise the registered device account from
     * "A_V1" is used.
     */
    fun getAccount(): String? {
        return when (val accountEvent = getAccountEvent()) {
            is AccountSession -> accountEvent.account
            is LogoutSignal -> loadAccount()
        }
    }

    fun loadAccount(): String? {
        // While nothing is stored, each call reads storage again, because a null cache is never
        // treated as loaded.
        if (account == null) {
            account = storage.getString("A_V1", null)
        }
        return account
    }

    fun setAccount(value: String?) {
        account = value
        if (value == null) storage.remove("A_V1")
        else storage.putString("A_V1", value)
    }

    /**
     * @return null on success or an error
     */
    suspend fun requestGroupList(): ApiError? {
        // The guards run in order: unregistered gives an error, an in-flight request gives null, a
        // list fetched less than 15 minutes (900,000 ms) ago gives null, and a forbidden VPN
        // status gives an error. Math.abs means a timestamp in the future also counts as fresh.
        val account = getAccount()
        if (account == null
            || registrationState != RegistrationState.Registered
        ) return ApiError(ErrorCode.AssertionError, "Unregistered")
        if (groupListRequesting) return null
        // The freshness check applies only when a list is already held. An empty list is always
        // fetched, subject to the other guards.
        if (serverGroups.size > 0) {
            val currentTime = System.currentTimeMillis()
            if (groupListTimestamp == 0L) {
                groupListTimestamp = storage.getLong("SL_TS_V1", 0L)
            }
            if (Math.abs(currentTime - groupListTimestamp) < 15 * 60 * 1000) return null
        }
        // The list is not fetched while a connection is in progress, or while connected with no
        // connection info.
        if (isInProgressStatus(connectionStatus)
            || (isConnectedStatus(connectionStatus)
                    && TextUtils.isEmpty(AppUtils.getConnectionInfo()))
        ) {
            return ApiError(ErrorCode.AssertionError, "Vpn Status forbidden")
        }
        groupListRequesting = true
        val startTime = System.currentTimeMillis()
        val result = AccountApi.getGroupList(account)
        val error = result.error
        Analytics.report("GroupListAPI", error, startTime, null)
        // The flag is cleared right after the API call, whether it failed or not, so the next
        // caller can retry.
        groupListRequesting = false
        val groups = result.groups
        // The list, the GroupListUpdated event, the raw JSON and the timestamp are updated only
        // when groups came back. A failed call keeps the old list and timestamp.
        if (groups != null) {
            // a returned group list always comes with a country code
            result.countryCode!!
            serverGroups = groups
            mainHandler.post(GroupListUpdated)
            val json = result.groupJson
            if (json == null) storage.remove("SL_v1")
            else storage.putString("SL_v1", json)
            groupListTimestamp = System.currentTimeMillis()
            storage.putLong("SL_TS_V1", groupListTimestamp)
        }
        // handleError returns at once on a null error, so on success this has no effect.
        handleError(account, error)
        return error
    }

    suspend fun requestBindPurchaseList(
        renew: Boolean,
        purchases: List<Purchase>?,
    ): Pair<ApiError?, String?> {
        // A null or empty purchase list is rejected before any account lookup or network call.
        if (purchases == null || purchases.isEmpty()) {
            return Pair(
                ApiError(
                    ErrorCode.AssertionError, "purchase list is empty"
                ), null
            )
        }
        val account = getAccount()
        if (account == null) return Pair(
            ApiError(ErrorCode.AssertionError, "get account is null!"),
            null,
        )
        val startTime = System.currentTimeMillis()
        val result =
            AccountApi.bindPurchaseList(account, renew, purchases)
        Analytics.report("BindPurchaseAPI", result.error, startTime, null)
        val sessionAccount = result.account
        // This mirrors postAccountEvent for a session: it persists the account first, then notifies on
        // the main thread.
        if (sessionAccount != null) {
            val session = AccountSession(sessionAccount)
            storage.putString(SESSION_ACCOUNT, session.account)
            mainHandler.post(AccountChangedEvent(session))
        }
        // The license is applied whenever the response carries one, even if an error came back
        // too. The message is returned alongside the error for the caller.
        val newLicenseInfo = result.licenseInfo
        if (newLicenseInfo != null) {
            setLicenseInfo(newLicenseInfo)
        }
        return Pair(result.error, result.message)
    }

    /**
     * This builds new groups that hold only the nodes whose userType equals licenseType, with
     * copied fields, and drops groups left empty. For example, for Normal, a group with nodes Vip,
     * Normal, Normal becomes a copy with the two Normal nodes, and a group with only Vip nodes is
     * dropped.
     */
    fun getGroupsForUserType(licenseType: LicenseType): List<VpnServerGroup> {
        return serverGroups.mapNotNull { group ->
            val matchingNodes = group.nodes.mapNotNull { node ->
                if (node.userType == licenseType) VpnServerNode(
                    node.region,
                    node.group,
                    node.ip,
                    node.port,
                    node.tcpPort,
                    node.userType,
                    node.vpnType,
                    node.city,
                    node.latitude,
                    node.longitude,
                    node.streamTypes,
                    node.latency,
                ) else null
            }
            val filteredGroup = VpnServerGroup(
                group.region,
                group.name,
                group.isPreferred,
                matchingNodes,
                group.priority,
                group.label,
                ArrayList(group.tags),
            )
            // The filtered group keeps its region, name, preference, priority and label. Only its
            // node list differs from the original.
            if (filteredGroup.nodes.isNotEmpty()) filteredGroup else null
        }
    }

    /**
     * @return  ApiError
     *          AssertionError -> (empty username, empty password)
     */
    suspend fun requestLogin(
        username: String,
        password: String,
    ): ApiError? =
        if (username.isEmpty()) ApiError(
            ErrorCode.AssertionError, "Email is empty."
        )
        else if (password.isEmpty()) ApiError(
            ErrorCode.AssertionError, "password is empty."
        )
        else withContext(coroutineScope.coroutineContext) {
            // The input checks run on the caller's context. Only the network part moves to the
            // scope's single thread.
            requestLoginCoroutine(username, password)
        }

    /**
     * @return null on success or an [ApiError] instance
     */
    suspend fun requestAccountInfo(): ApiError? {
        val account = getAccount() ?: return ApiError(
            ErrorCode.AssertionError, "Unregistered"
        )
        // Calls are limited to one per 30,000 ms, measured from the last complete response. This
        // check comes before the in-flight check, so it also skips calls during that window.
        val currentTimestamp = System.currentTimeMillis()
        if (accountInfoTimestamp == 0L) {
            accountInfoTimestamp = storage.getLong("A_I_TS_V1", 0L)
        }
        if (Math.abs(currentTimestamp - accountInfoTimestamp) < 30000L) return null
        if (accountInfoRequesting) return null
        accountInfoRequesting = true
        val startTime = System.currentTimeMillis()
        val (error, newLicenseInfo, newUsageInfo) = AccountApi.getAccountInfo(account)
        // When the usage info is null, UserLeftUsage is reported as "0".
        val usageLeft = (newUsageInfo?.getRemainingFreeFlow() ?: 0L).toString()
        Analytics.report(
            "AccountInfoAPI",
            error,
            startTime,
            mapOf("UserLeftUsage" to usageLeft),
        )
        accountInfoRequesting = false
        // A success counts as complete only if both license and usage came back. Otherwise the
        // timestamp is not refreshed and the next call tries again.
        if (error == null) {
            if (newLicenseInfo != null
                && newUsageInfo != null
            ) {
                // setLicenseInfo already runs refreshPlanState if the license changed. The second
                // call below re-checks with the new usage in place.
                setLicenseInfo(newLicenseInfo)
                usageInfo = newUsageInfo
                storage.putObject("V_U_I", newUsageInfo)
                mainHandler.post(UsageEvent(newUsageInfo))
                refreshPlanState()
                accountInfoTimestamp = System.currentTimeMillis()
                storage.putLong(
                    "A_I_TS_V1", accountInfoTimestamp
                )
            } else return ApiError(
                ErrorCode.AssertionError,
                "License Info or Usage info is Empty",
            )
        } else {
            handleError(account, error)
            return error
        }
        return null
    }

    fun handleError(account: String?, error: ApiError?) {
        if (error == null) return
        // error codes are matched by their position in ErrorCode
        when (error.code.ordinal) {
            11 -> {
                // This code is acted on only with a known account, so the login and logout paths,
                // which pass null, get no effect from it.
                if (account == null) return
                val accountEvent = getAccountEvent()
                // Without a session, a match on the stored device account clears the account and
                // password and starts a new registration with (3, 5). Since both values are now
                // null, requestRegisterDevice skips its Registered shortcut and calls the API
                // again.
                if (accountEvent !is AccountSession) {
                    if (loadAccount() == account) {
                        setAccount(null)
                        setPassword(null)
                        coroutineScope.async { registerDeviceCoroutine() }
                    }
                } else if (account == accountEvent.account) {
                    postAccountEvent(LogoutSignal)
                }
            }
            13 -> {
                // This code logs out any session regardless of which account failed. Every other
                // code is ignored.
                postAccountEvent(LogoutSignal)
            }
            else -> {}
        }
    }

    //节点密码

    fun getPassword(): String? {
        // The store is opened in multi-process mode. The !! throws if BuildInfo.passwordStorageId
        // is null.
        if (password == null) {
            val mmkv = MMKV.mmkvWithID(
                BuildInfo.passwordStorageId!!, MMKV.MULTI_PROCESS_MODE, mmkvId
            )
            password = mmkv.decodeString("P_V1", null)
        }
        return password
    }

    fun setPassword(value: String?) {
        password = value
        val mmkv = MMKV.mmkvWithID(
            BuildInfo.passwordStorageId!!, MMKV.MULTI_PROCESS_MODE, mmkvId
        )
        // null removes "P_V1", so the next getPassword reads null again.
        if (value == null) mmkv.remove("P_V1")
        else mmkv.encode("P_V1", value)
    }

    //用户账号权益信息
    fun getLicenseInfo(): VpnLicenseInfo? {
        if (licenseInfo == null) {
            licenseInfo = storage.getObject("V_L_I", VpnLicenseInfo::class.java)
        }
        return licenseInfo
    }

    fun setLicenseInfo(value: VpnLicenseInfo) {
        // This uses equals, so an identical license skips the write, the LicenseEvent and
        // refreshPlanState.
        if (licenseInfo == value) return
        licenseInfo = value
        storage.putObject("V_L_I", value)
        mainHandler.post(LicenseEvent(value))
        refreshPlanState()
    }

    fun getSelectedNode(): VpnServerNode? {
        if (selectedNode == null) {
            // This restores the node saved by connect, so event reporting has a node after a
            // process restart.
            selectedNode = storage.getObject("V_L_N", VpnServerNode::class.java)
        }
        return selectedNode
    }

    //获取用量信息
    fun getUsageInfo(): VpnUsageInfo? {
        if (usageInfo == null) {
            // onStatusChanged reads the usageInfo field directly for the Connect event, so that
            // event needs this cache to have been filled first.
            usageInfo = storage.getObject("V_U_I", VpnUsageInfo::class.java)
        }
        return usageInfo
    }

    fun cancelVpn() {
        // The flag is set before the intent is sent, so the attempt that then ends is reported as
        // "Cancel".
        cancelRequested = true

        AppUtils.startService(
            AppConfig2.getInstance(),
            Intent(AppConfig2.getInstance(), this.serviceClass).setAction("ACTION_CANCEL_VPN"),
            false,
        )
    }

    fun disconnectVpn() {
        disconnectRequested = true
        // Clearing cancelRequested keeps a disconnect from being reported as a cancelled attempt.
        cancelRequested = false
        AppUtils.startService(
            AppConfig2.getInstance(),
            Intent(AppConfig2.getInstance(), this.serviceClass)
                .setAction("ACTION_DISCONNECT_VPN"),
            false,
        )
    }

    fun refreshPlanState() {
        // Nothing happens until both license and usage are known, from memory or storage.
        if (getLicenseInfo() == null
            || getUsageInfo() == null
        ) return

        // A Normal user whose free flow is exhausted and was actually used (freeFlowUsed > 0) has
        // the tunnel cancelled or disconnected. The early return skips the node check.
        if (getLicenseInfo()!!.userType == LicenseType.Normal
            && getUsageInfo()!!.isExhausted()
            && getUsageInfo()!!.freeFlowUsed > 0L) {

            handleStatusAction()
            return
        }

        val node = getSelectedNode()
        if (node != null) {
            val license = getLicenseInfo()!!
            // A Normal user whose saved node is a Vip node is cancelled or disconnected as well.
            // handleStatusAction does nothing unless a connection is in progress or up.
            if (license.userType == LicenseType.Normal && node.userType == LicenseType.Vip) {
                handleStatusAction()
            }
        }
    }

    // Probes a random reachable site before connecting; slow probes are not reported
    private suspend fun connectCoroutine() {
        // A missing config entry, or one that is not a list, is treated as an empty list.
        val reachableHosts = (MapPathReader.getNestedValue(RemoteConfig.configMap, "App", "Vpn", "ReachableWebList") as? List<*>)
            ?: emptyList<Any>()
        if (reachableHosts.isEmpty()) {
            return
        }
        // The entry is cast to String, so a non-string entry throws inside the coroutine. The
        // SupervisorJob keeps the other coroutines on the scope running.
        val reachableHost = reachableHosts.random() as String
        val connectionCheck = ConnectionCheck(reachableHost)
        val checkStart = System.currentTimeMillis()
        val webTestError = connectionCheck.check()
        val connectCost = System.currentTimeMillis() - checkStart
        // Example: a probe that takes 5,001 ms is dropped, while one that takes exactly 5,000 ms
        // is logged with its result.
        if (connectCost > 5 * 1000L) {
            return
        }
        Analytics.logReachableWebTest(null, reachableHost, webTestError == null, connectCost, "BeforeConnect")
    }

    private suspend fun registerDeviceCoroutine() {
        // Each wrapper fixes the retry policy at three attempts with 5 s between them.
        registerDevice(3, 5)
    }

    private suspend fun updateAccountInfoCoroutine() {
        updateAccountInfo(3, 5)
    }

    private suspend fun updateGroupListCoroutine() {
        updateGroupList(3, 5)
    }

    private suspend fun requestLoginCoroutine(email: String, password: String): ApiError? {
        val loginStart = System.currentTimeMillis()
        // AccountApi.requestLogin returns a pair of error and license, destructured here.
        val (error, licenseInfo) = AccountApi.requestLogin(email, password)
        Analytics.report("AccountLoginAPI", error, loginStart, null)
        logd(
            TAG,
            "LibVPN, requestLogin(), VPNRequestUtils.requestLogin() finish, error = $error, licenseInfo = $licenseInfo"
        )
        if (error == null) {
            // On success the email becomes the session account and the returned license, if any,
            // is applied. Errors go to handleError with a null account, so only its logout code
            // has an effect.
            postAccountEvent(AccountSession(email))
            licenseInfo?.let { setLicenseInfo(it) }
        } else {
            handleError(null, error)
        }
        return error
    }

    private suspend fun requestLogoutCoroutine(): ApiError? {
        val loginStart = System.currentTimeMillis()
        val (error, licenseInfo) = AccountApi.requestLogoff()

        Analytics.report("AccountLogoutAPI", error, loginStart, null)

        logd(
            TAG,
            "LibVPN, requestLogout(), VPNRequestUtils.requestLogoff() finish, error = $error, licenseInfo = $licenseInfo"
        )
        if (error == null) {
            // A successful logout persists the removal of the session and posts it, then applies
            // any license the server returned.
            postAccountEvent(LogoutSignal)
            licenseInfo?.let { setLicenseInfo(it) }
        } else {
            handleError(null, error)
        }
        return error
    }

    /**
     * All log output of VpnManager goes through Logger.debug under TAG.
     */
    private fun logd(tag: String, msg: String) = Logger.debug(tag, msg)

    /**
     * The only reaction to a selected node is a debug log line.
     */
    class ServerSelectCallback : ServerSelectionCallbacks.Listener {
        override fun onNodeSelected(group: VpnServerGroup, node: VpnServerNode) {
            logd(TAG, "Sping $node")
        }
    }

    /**
     * This receives status changes from the VPN service through the VpnStatusCallbacks stub.
     * Transitions are detected by comparing the incoming status with connectionStatus, which still
     * holds the previous value until the end of onStatusChanged.
     */
    class VpnStatusListener : VpnStatusCallbacks.Stub() {

        // Probes a random reachable site once the tunnel is up; slow probes are not reported
        private suspend fun reportAfterConnect() {
            val reachableHosts = (MapPathReader.getNestedValue(RemoteConfig.configMap, "App", "Vpn", "ReachableWebList") as? List<*>)
                ?: emptyList<Any>()
            if (reachableHosts.isEmpty()) {
                return
            }
            // The 1 s wait gives the new tunnel a moment before the probe. The probe result is
            // logged together with the node that is current when the log call runs.
            delay(1000L)
            val reachableHost = reachableHosts.random() as String
            val connectionCheck = ConnectionCheck(reachableHost)
            val checkStart = System.currentTimeMillis()
            val webTestError = connectionCheck.check()
            val connectCost = System.currentTimeMillis() - checkStart
            if (connectCost > 5 * 1000L) {
                return
            }
            Analytics.logReachableWebTest(selectedNode, reachableHost, webTestError == null, connectCost, "AfterConnect")
        }

        override fun onStatusChanged(
            status: ConnectionStatus,
            tag: String?,
            message: String?
        ) {
            logd(
                TAG,
                "LibVPN, onServiceConnected(), onVpnStatusChanged(), status = $status, tag = $tag, message = $message"
            )

            // Tunnel just came up: probe reachability and remember the connect time
            if (isConnectedStatus(status) && !isConnectedStatus(connectionStatus)) {
                coroutineScope.launch {
                    reportAfterConnect()
                }
                // "V_C_T" holds the time the tunnel came up, and -1 means none. The Disconnect
                // event measures its duration from this value.
                storage.putLong("V_C_T", System.currentTimeMillis())
            }

            // A connect attempt has finished
            if (isInProgressStatus(connectionStatus) && !isInProgressStatus(status)) {
                // The count is stored before the event, so ConnCount includes this attempt. For
                // example, the third finished attempt reports "3".
                storage.putInt("V_C_C", getConnectCount() + 1)
                val result: String = if (isConnectedStatus(status)) {
                    "Success"
                } else {
                    if (cancelRequested) {
                        "Cancel"
                    } else {
                        "Failed"
                    }
                }
                // This is cleared for every finished attempt, so a stale cancel does not mark a
                // later failure as "Cancel".
                cancelRequested = false
                val node = selectedNode
                val info = usageInfo
                // The Connect event is sent only when usage info is already in memory and a node
                // was selected. Otherwise the attempt is counted but not reported.
                if (info != null && node != null) {
                    // ConnTime is whole seconds, truncated; for example 12,345 ms gives "12"; -1 when
                    // the attempt started before this process.
                    statusListener?.onEvent("Connect", mapOf(
                            "Result" to result,
                            "ConnType" to if (hasPreferredGroup) "UserSelect" else "Recommend",
                            "ConnGroup" to node.group,
                            "ConnRegion" to node.region,
                            "ConnIp" to node.ip,
                            "ConnProtocol" to "OpenVPN",
                            "ConnTime" to (if (connectStartTime < 0) -1 else (System.currentTimeMillis() - connectStartTime) / 1000).toString(),
                            "ConnCount" to getConnectCount().toString(),
                            "UserType" to if (node.userType == LicenseType.Vip) "VIP" else "FREE",
                            "UserLeftUsage" to info.getRemainingFreeFlow().toString(),
                            "ServerRtt" to node.latency.toString()
                        )
                    )
                }
            }

            if (isErrorStatus(status)) {
                // An error status produces a Disconnect event only while a connect time is
                // recorded. A failed attempt that never connected is not reported as a disconnect.
                val connectTime = storage.getLong("V_C_T", -1L)
                if (connectTime != -1L) {
                    selectedNode?.let { selectedNode ->
                        statusListener?.onEvent(
                            "Disconnect",
                            mapOf(
                                "ConnType" to if (storage.getBoolean("V_S_N_S_B_U", false)) "UserSelect" else "Recommend",
                                "ConnGroup" to selectedNode.group,
                                "ConnRegion" to selectedNode.region,
                                "ConnIp" to selectedNode.ip,
                                "ConnProtocol" to "OpenVPN",
                                "ConnDuration" to ((System.currentTimeMillis() - connectTime).let {
                                    // The duration is in whole minutes, truncated. For example,
                                    // 150,000 ms gives "2", and anything under 60,000 ms gives
                                    // "0".
                                    it / 1000 / 60
                                }).toString(),
                                "ConnCount" to getConnectCount().toString(),
                                "UserType" to if (selectedNode.userType == LicenseType.Vip) "VIP" else "FREE",
                                "UserLeftUsage" to (getUsageInfo()?.getRemainingFreeFlow() ?: 0L).toString(),
                                "DisconnType" to if (disconnectRequested) "UserDisconn" else "Other",
                            )
                        )
                    }
                    // The flag and the recorded time are reset only here, so a second error status
                    // after this one sends no further Disconnect event.
                    disconnectRequested = false

                    storage.putLong("V_C_T", -1L)
                }
            }

            // The new status is stored only after all the transition checks above, which depend on
            // seeing the previous value.
            connectionStatus = status
            connectionDetail = tag ?: ""

            // Listeners get the status and tag on the main thread, with an empty string when the
            // tag is null.
            mainHandler.post(StatusEvent(connectionStatus, connectionDetail))
        }
    }
}
