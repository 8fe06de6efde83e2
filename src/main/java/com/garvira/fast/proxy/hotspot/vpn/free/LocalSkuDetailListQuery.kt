package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.iap.google.room.database.BillingDatabase

internal object LocalSkuDetailListQuery {
    fun query(): List<SkuDetail> {
        // The cast throws if the dao is of another type.
        val skuDetailDao = BillingDatabase.getInstance(BillingManager.productType(BillingManager.defaultProductType)).skuDetailDao() as SkuDetailDao
        return skuDetailDao.getAll()
    }
}
