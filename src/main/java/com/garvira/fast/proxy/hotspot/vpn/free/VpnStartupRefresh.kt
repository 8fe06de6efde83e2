/*
 * Starts three refresh jobs concurrently as children of the caller's scope, so cancelling that
 * scope, as MainActivity.onDestroy does, also cancels any job still running.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object VpnStartupRefresh {
    /**
     * Three concurrent children of the receiver scope, cancelled along with it.
     */
    fun CoroutineScope.setup() {
        launch { VpnManager.updateVersionIfNeeded() }
        launch { VpnManager.updateGroupList(3, 5) }
        launch { VpnManager.updateAccountInfo(3, 5) }
    }
}
