package com.garvira.fast.proxy.hotspot.vpn.free

/** Registers the receipts of purchases with AppsRadar; [isRegistering] holds while tryRegisterReceipt runs. */
object AppsRadarManager {
    val TAG: String = AppsRadarManager::class.java.simpleName

    @Volatile
    var isRegistering = false

    suspend fun reportReceipt(productId: String, tokens: List<String>) {
        val error = AppsRadarRequests.registerReceipt(productId, tokens)
        Logger.log(TAG, "reportReceipt productId = $productId error = ${error?.message}")
    }
}
