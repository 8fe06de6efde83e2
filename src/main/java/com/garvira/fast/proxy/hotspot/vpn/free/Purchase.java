/*
 * A mutable record of one stored purchase, filled entirely by its constructor and read or changed
 * through public fields.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** A Play purchase as the billing store keeps it (table billing_purchase_details). */
public class Purchase {
    public String sku;
    public String orderId;
    public long purchaseTime;
    public String purchaseToken;
    public boolean autoRenewing;
    public boolean acknowledged;
    public String skuType;

    /**
     * The arguments go to the fields in the same order without any checks, so null strings are
     * stored as given.
     */
    public Purchase(String sku, String orderId, long purchaseTime, String purchaseToken, boolean autoRenewing,
            boolean acknowledged, String skuType) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
        this.acknowledged = acknowledged;
        this.skuType = skuType;
    }
}
