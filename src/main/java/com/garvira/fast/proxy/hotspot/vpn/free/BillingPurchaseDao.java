/*
 * Declares reading every stored purchase and deleting the purchases stored under one sku.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

/** The stored purchases of a BillingDatabase (table billing_purchase_details). */
public interface BillingPurchaseDao {
    List<Purchase> getAll();

    void deleteBySku(String sku);
}
