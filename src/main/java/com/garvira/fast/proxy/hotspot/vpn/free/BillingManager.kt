/*
 * Wraps one Play Billing client for the whole app. It connects when needed, queries the purchases
 * and product details of the one product type sold, launches purchases, and turns library
 * purchases into the app's Purchase. Results of every purchase flow come back through the client's
 * update callback and go to whichever listener is set at that moment. Product details are written
 * into the BillingDatabase named by the product type and then read back through
 * LocalSkuDetailListQuery; they are not returned straight from Play.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import life.enerjoy.iap.google.room.database.BillingDatabase
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** The app's wrapper of Play Billing: its connection, purchases and products, told to [listener]. */
object BillingManager {
    private val TAG = BillingManager::class.java.simpleName

    interface Listener {
        fun onPurchaseHistoryUpdated(purchaseHistoryList: List<PurchaseHistory>)

        fun onPurchaseListChanged(purchaseList: List<Purchase>)

        fun onPurchaseFlowFailed(billingResult: BillingResult)
    }

    enum class ProductType { InApp, Subscription }

    /** The app sells subscriptions. */
    val defaultProductType = ProductType.Subscription

    /**
     * The listener is read each time a result arrives, so assigning a new one redirects every
     * later purchase result. It starts as a PurchaseUpdateListener.
     */
    var listener: Listener = PurchaseUpdateListener()

    /**
     * The client is built once, from the app instance, when the object is first used. Only an OK
     * code with a purchase list counts as success; any other code, user cancels included, or OK
     * with a null list goes to onPurchaseFlowFailed.
     */
    private val client = BillingClient.newBuilder(AppConfig2.getInstance()).setListener { result, purchases ->
        if (result.responseCode == BillingResponseCode.OK && purchases != null) {
            listener.onPurchaseListChanged(purchases.map { toPurchase(it) })
        } else {
            listener.onPurchaseFlowFailed(result)
        }
    }.enablePendingPurchases().build()

    /** The Play Billing sku type of [type]; it also names the type's BillingDatabase. */
    fun productType(type: ProductType): String =
        if (type == ProductType.InApp) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS

    fun getConnection(): BillingClient = client

    /**
     * Suspends until setup finishes and resumes whatever the response code, so a failed setup
     * still returns normally and leaves the client not ready. A later disconnect is only logged
     * and does not reconnect.
     */
    suspend fun connect() = suspendCoroutine { continuation ->
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.log(TAG, "connect responseCode=${billingResult.responseCode} ${billingResult.debugMessage}")
                continuation.resume(Unit)
            }

            override fun onBillingServiceDisconnected() {
                Logger.log(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    /** Reports whether Play Billing on this device supports subscriptions, the product type the app sells. */
    suspend fun reportErrorType() {
        val result = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        Logger.log(TAG, "reportErrorType subscriptions responseCode=${result.responseCode} debugMessage=${result.debugMessage}")
    }

    /** The purchases Play holds for this user, or null when it cannot tell. */
    suspend fun queryPurchases(): List<Purchase>? {
        if (!client.isReady) connect()
        // A non-OK answer gives null rather than an empty list, so callers can tell "no purchases"
        // from "no answer".
        return suspendCoroutine { continuation ->
            client.queryPurchasesAsync(productType(defaultProductType)) { result, purchases ->
                continuation.resume(if (result.responseCode == BillingResponseCode.OK) purchases.map { toPurchase(it) } else null)
            }
        }
    }

    /** Lists the products: what Play describes of [skuIds] is stored, then the stored products are returned. */
    suspend fun querySkuDetails(skuIds: List<String>): List<SkuDetail> {
        logErrorType()
        val type = productType(defaultProductType)
        val params = SkuDetailsParams.newBuilder().setSkusList(skuIds).setType(type).build()
        // A failed query and a null list both become an empty list, which skips the insert below.
        val details = suspendCoroutine { continuation ->
            client.querySkuDetailsAsync(params) { result, list ->
                continuation.resume(if (result.responseCode == BillingResponseCode.OK) list.orEmpty() else emptyList())
            }
        }
        if (details.isNotEmpty()) {
            // Each detail is stored as its sku and Play's raw JSON, the form that
            // launchBillingFlow rebuilds from.
            BillingDatabase.getInstance(type).skuDetailDao().insert(details.map { SkuDetail(it.sku, it.originalJson) })
        }
        return LocalSkuDetailListQuery.query()
    }

    /** Starts buying [skuDetail]; the outcome comes to [listener]. */
    fun launchBillingFlow(activity: Activity, skuDetail: SkuDetail) {
        // The product is rebuilt from its stored JSON; SkuDetails throws JSONException if that
        // text is not valid JSON.
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(skuDetail.originalJson)).build()
        // The returned code only says whether the flow started. It is logged, and the purchase
        // outcome arrives later through the client callback.
        val result = client.launchBillingFlow(activity, params)
        Logger.log(TAG, "launchBillingFlow ${skuDetail.sku} responseCode=${result.responseCode}")
    }

    /**
     * Keeps only the first sku, null when there is none, and stamps every purchase with the
     * default product type instead of reading the type from the purchase.
     */
    private fun toPurchase(purchase: com.android.billingclient.api.Purchase) = Purchase(
        purchase.skus.firstOrNull(), purchase.orderId, purchase.purchaseTime, purchase.purchaseToken,
        purchase.isAutoRenewing, purchase.isAcknowledged, productType(defaultProductType),
    )
}
