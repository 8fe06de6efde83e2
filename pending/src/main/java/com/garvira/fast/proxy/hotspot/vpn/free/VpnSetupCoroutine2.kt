package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object VpnSetupCoroutine2 {
    /**
     * Three concurrent children of the receiver scope, cancelled along with it.
     */
    fun CoroutineScope.setup() {
        launch { VpnManager.updateVersionIfNeeded2() }
        launch { VpnManager.updateGroupList2(3, 5) }
        launch { VpnManager.updateAccountInfo2(3, 5) }
    }
}
