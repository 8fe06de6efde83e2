/*
 * Starts receipt registration in an IO coroutine, guarded by a volatile flag so a new run is not
 * started while the flag is set. Single receipts are reported through AppsRadarRequests.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Registers the receipts of purchases with AppsRadar; [isRegistering] holds while tryRegisterReceipt runs. */
object AppsRadarManager {
    val TAG: String = AppsRadarManager::class.java.simpleName

    @Volatile
    var isRegistering = false

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Registers the receipts of the purchases of [productIdSet], unless a registration runs already. */
    fun registerReceipts(productIdSet: Set<String?>) {
        // Calls made while a run is flagged are ignored, not queued.
        if (isRegistering) return
        isRegistering = true
        scope.launch { tryRegisterReceipt(productIdSet) }
    }

    suspend fun reportReceipt(productId: String, tokens: List<String>) {
        val error = AppsRadarRequests.registerReceipt(productId, tokens)
        // A null error means the receipt was accepted; only the outcome is logged.
        Logger.log(TAG, "reportReceipt productId = $productId error = ${error?.message}")
    }
}
