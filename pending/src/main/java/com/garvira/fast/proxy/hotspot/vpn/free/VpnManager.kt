package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import life.enerjoy.vpn.model.VpnServerGroup
import life.enerjoy.vpn.model.VpnServerNode
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

object VpnManager {
    // Probes a random reachable site before connecting; slow probes are not reported
    private suspend fun connectCoroutine() {
        val reachableHosts = (MapPathReader.getNestedValue(RemoteConfig.configMap, "App", "Vpn", "ReachableWebList") as? List<*>)
            ?: emptyList<Any>()
        if (reachableHosts.isEmpty()) {
            return
        }
        // Entries must be strings or the cast throws; random() needs the non-empty list checked
        // above.
        val reachableHost = reachableHosts.random() as String
        val connectionCheck = ConnectionCheck(reachableHost)
        val checkStart = System.currentTimeMillis()
        val webTestError = connectionCheck.check()
        val connectCost = System.currentTimeMillis() - checkStart
        // Probes slower than 5000 ms return without logging.
        if (connectCost > 5 * 1000L) {
            return
        }
        Analytics.logReachableWebTest(null, reachableHost, webTestError == null, connectCost, "BeforeConnect")
    }

    private suspend fun handleErrorCoroutine() {
        registerDevice(3, 5)
    }

    private suspend fun registerDeviceCoroutine() {
        updateAccountInfo2(3, 5)
    }

    private suspend fun registerDeviceRetryCoroutine() {
        updateGroupList2(3, 5)
    }

    private suspend fun requestLoginCoroutine(email: String, password: String): RequestError? {
        val loginStart = System.currentTimeMillis()
        val (error, licenseInfo) = AccountApi.requestLogin(email, password, null)
        Analytics.report("AccountLoginAPI", error, loginStart, null)
        logd(
            TAG,
            "LibVPN, requestLogin(), VPNRequestUtils.requestLogin() finish, error = $error, licenseInfo = $licenseInfo"
        )
        // On success the session signal is posted before the license info is updated; on failure
        // the error is both handled and returned.
        if (error == null) {
            postError(AccountSession(email))
            updateLicenseInfo(licenseInfo)
        } else {
            handleError2(null, error)
        }
        return error
    }

    private suspend fun requestLogoutCoroutine(): RequestError? {
        val loginStart = System.currentTimeMillis()
        val (error, licenseInfo) = AccountApi.requestLogoff(null)

        Analytics.report("AccountLogoutAPI", error, loginStart, null)

        logd(
            TAG,
            "LibVPN, requestLogout(), VPNRequestUtils.requestLogoff() finish, error = $error, licenseInfo = $licenseInfo"
        )
        // The logout signal is posted before the license info is updated.
        if (error == null) {
            postError(LogoutSignal)
            updateLicenseInfo(licenseInfo)
        } else {
            handleError2(null, error)
        }
        return error
    }

    class ServerSelectCallback : ServerSelectionCallbacks.Listener {
        override fun onNodeSelected(group: VpnServerGroup, node: VpnServerNode) {
            logd(TAG, "Sping $node")
        }
    }

    class VpnStatusListener : VpnStatusCallbacks.Stub() {

        // Probes a random reachable site once the tunnel is up; slow probes are not reported
        private suspend fun reportAfterConnect() {
            val reachableHosts = (MapPathReader.getNestedValue(RemoteConfig.configMap, "App", "Vpn", "ReachableWebList") as? List<*>)
                ?: emptyList<Any>()
            if (reachableHosts.isEmpty()) {
                return
            }
            // The probe starts one second after the status change.
            delay(1000L)
            val reachableHost = reachableHosts.random() as String
            val connectionCheck = ConnectionCheck(reachableHost)
            val checkStart = System.currentTimeMillis()
            val webTestError = connectionCheck.check()
            val connectCost = System.currentTimeMillis() - checkStart
            if (connectCost > 5 * 1000L) {
                return
            }
            // True exactly when the probe returned no error.
            val currentState = if (webTestError == null) true else false
            Analytics.logReachableWebTest(selectedNode, reachableHost, currentState, connectCost, "AfterConnect")
        }

        override fun onVpnStatusChanged(
            status: ConnectionStatus,
            tag: String,
            message: String
        ) {
            logd(
                TAG,
                "LibVPN, onServiceConnected(), onVpnStatusChanged(), status = $status, tag = $tag, message = $message"
            )

            // Tunnel just came up: probe reachability and remember the connect time
            if (isErrorStatus(status) && !isErrorStatus(connectionStatus)) {
                // Launched so the status callback returns at once; the connect time below is
                // stored before the probe finishes.
                coroutineScope.launch {
                    reportAfterConnect()
                }
                // Start time read by the disconnect branch for ConnDuration; -1 means no connect
                // has been recorded.
                storage.putLong("V_C_T", System.currentTimeMillis())
            }

            // A connect attempt has finished
            if (isInProgressStatus(connectionStatus) && !isInProgressStatus(status)) {
                // The counter is stored even when the Connect event below is skipped.
                storage.putInt("V_C_C", cachedConfigCode + 1)
                val result: String = if (isErrorStatus(status)) {
                    "Success"
                } else {
                    if (cancelRequested) {
                        "Cancel"
                    } else {
                        "Failed"
                    }
                }
                // Cleared after the result is chosen so a later failed attempt is not reported as
                // Cancel.
                cancelRequested = false
                val node = selectedNode
                val info = usageInfo
                // The Connect event is sent only when both usage info and a node are known.
                if (info != null && node != null) {
                    // ConnTime is whole seconds, truncated; for example 12,345 ms gives "12".
                    eventListener?.onEvent("Connect", mapOf(
                            "Result" to result,
                            "ConnType" to if (hasPreferredGroup) "UserSelect" else "Recommend",
                            "ConnGroup" to node.group,
                            "ConnRegion" to node.region,
                            "ConnIp" to node.ip,
                            "ConnProtocol" to "OpenVPN",
                            "ConnTime" to ((System.currentTimeMillis() - connectStartTime).toInt()/1000).toString(),
                            "ConnCount" to cachedConfigCode.toString(),
                            "UserType" to if (node.attribute == LicenseType.Vip) "VIP" else "FREE",
                            "UserLeftUsage" to info.getRemainingFreeFlow().toString(),
                            "ServerRtt" to node.rtt.toString()
                        )
                    )
                }
            }

            if (isConnectedStatus(status)) {
                val connectTime = storage.getLong("V_C_T", -1L)
                if (connectTime != -1L) {
                    selectedNode?.let { selectedNode ->
                        eventListener?.onEvent(
                            "Disconnect",
                            mapOf(
                                "ConnType" to if (storage.getBoolean("V_S_N_S_B_U", false)) "UserSelect" else "Recommend",
                                "ConnGroup" to selectedNode.group,
                                "ConnRegion" to selectedNode.region,
                                "ConnIp" to selectedNode.ip,
                                "ConnProtocol" to "OpenVPN",
                                "ConnDuration" to ((System.currentTimeMillis() - connectTime).let {
                                    // Whole minutes, truncated; for example 125,000 ms gives 2.
                                    it / 1000 / 60
                                }).toString(),
                                "ConnCount" to cachedConfigCode.toString(),
                                "UserType" to if (selectedNode.attribute == LicenseType.Vip) "VIP" else "FREE",
                                "UserLeftUsage" to usageInfo!!.getRemainingFreeFlow().toString(),
                                "DisconnType" to if (disconnectRequested) "UserDisconn" else "Other",
                            )
                        )
                    }
                    // Cleared even when no node is selected, so later disconnects default to
                    // "Other".
                    disconnectRequested = false

                    // Resetting the sentinel means at most one Disconnect event is sent per
                    // recorded connect.
                    storage.putLong("V_C_T", -1L)
                }
            }

            // Updated only after both transition checks above, which compare the new status with
            // the previous one; setting it earlier would stop either branch from firing.
            connectionStatus = status
            connectionDetail = tag

            // Posts the status and tag held at this moment.
            mainHandler.post(StatusEvent(connectionStatus, connectionDetail))
        }
    }
}
