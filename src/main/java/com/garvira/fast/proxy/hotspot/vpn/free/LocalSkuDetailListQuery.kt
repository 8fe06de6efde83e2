/*
 * Reads every stored SkuDetail from the billing database opened for the default product type.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.iap.google.room.database.BillingDatabase

internal object LocalSkuDetailListQuery {
    fun query(): List<SkuDetail> {
        val skuDetailDao = BillingDatabase.getInstance(BillingManager.productType(BillingManager.defaultProductType)).skuDetailDao()
        return skuDetailDao.getAll()
    }
}
