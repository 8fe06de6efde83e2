/*
 * Reports purchase tokens per product: for each non-empty id in the set, the tokens of purchases
 * whose sku matches are sent, even if there are none.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

internal suspend fun tryRegisterReceipt(productIdSet: Set<String?>) {
    val purchases = BillingManager.queryPurchases()
    if (purchases == null || purchases.isEmpty()) {
        Logger.log(AppsRadarManager.TAG, "tryRegisterReceipt no purchase")
        AppsRadarManager.isRegistering = false
        return
    }
    productIdSet.filter { !it.isNullOrEmpty() }.forEach { productId ->
        val tokens = purchases
            .filter { it.sku == productId }
            .map { it.purchaseToken }
        AppsRadarManager.reportReceipt(productId!!, tokens)
    }
    // Cleared here, as on the no-purchase return, once every product is reported.
    AppsRadarManager.isRegistering = false
}
