package com.garvira.fast.proxy.hotspot.vpn.free

/** A product as Play Billing last described it: a row of billing_sku_details. */
data class SkuDetail(val sku: String, val originalJson: String)
