/*
 * Starts a Play purchase flow and keeps its callback. processPurchases then saves the purchases in
 * the billing database, binds them to the VPN account and registers their skus, returning the
 * outcome.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import life.enerjoy.iap.google.room.database.BillingDatabase

/** Buys products and takes in the purchases: stored, bound to the VPN account, their receipts registered. */
object PurchaseManager {
    private val TAG = PurchaseManager::class.java.simpleName

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; workScope runs on IO
     * threads, callbackScope on the main thread.
     */
    val workScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val callbackScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Gets the result of the purchase under way, once. */
    var purchaseCallback: ((PurchaseResult) -> Unit)? = null

    fun purchase(activity: Activity, skuDetail: SkuDetail, callback: (PurchaseResult) -> Unit) {
        // Set before the flow starts, replacing any earlier callback.
        purchaseCallback = callback
        BillingManager.launchBillingFlow(activity, skuDetail)
    }

    suspend fun processPurchases(renew: Boolean, purchases: List<Purchase>): PurchaseResult {
        val database = BillingDatabase.getInstance(BillingManager.productType(BillingManager.defaultProductType))
        // Inserted in one transaction, before binding, so the purchases are stored even when
        // binding fails.
        database.runInTransaction { database.purchaseDao().insertionAdapter.insert(purchases) }
        val (error, message) = VpnManager.requestBindPurchaseList(renew, purchases)
        Logger.log(TAG, "processPurchases bind error=${error?.message} message=$message")
        // Runs whatever the bind result is; duplicate skus collapse in the set.
        AppsRadarManager.registerReceipts(purchases.map { it.sku }.toSet())
        return if (error == null) PurchaseResult.SUCCESS else PurchaseResult.BIND_ERROR
    }
}
