/*
 * Billing listener that turns purchase list changes and flow failures into one result for the
 * pending PurchaseManager callback. The callback is cleared after each delivery.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.util.Log
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchaseUpdateListener : BillingManager.Listener {

  override fun onPurchaseHistoryUpdated(purchaseHistoryList: List<PurchaseHistory>) {

  }

  override fun onPurchaseListChanged(purchaseList: List<Purchase>) {
    val msg = "onPurchaseListChanged  purchaseList=$purchaseList"
    if (LogConfig.getInstance().isLogEnabled()) {
      Log.println(Log.DEBUG, "DefaultTag", msg)
    }
    // Purchases are processed on the work scope, off the callback context.
    PurchaseManager.workScope.launch {
      val purchaseResult = PurchaseManager.processPurchases(false, purchaseList)
      // Deliver the result on the callback scope's context
      withContext(PurchaseManager.callbackScope.coroutineContext) {
        PurchaseManager.purchaseCallback?.invoke(purchaseResult)
        // Clearing the callback after invoking it means each callback fires at most once; later
        // events find it null and skip delivery.
        PurchaseManager.purchaseCallback = null
      }
    }
  }

  override fun onPurchaseFlowFailed(billingResult: BillingResult) {
    Logger.debug("onPurchaseFlowFailed responseCode=${billingResult.responseCode}   debugMessage=${billingResult.debugMessage}")
    // Every failure reports OTHER_ERROR regardless of the response code, which is only logged.
    PurchaseManager.callbackScope.launch {
      PurchaseManager.purchaseCallback?.invoke(PurchaseResult.OTHER_ERROR)
      PurchaseManager.purchaseCallback = null
    }
  }
}
