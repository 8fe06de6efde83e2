// Stand-in for Google Play Billing's BillingClient: answers unpaid. It connects at once, offers no product, every purchase flow fails, and it holds a purchase only when a test's own call hands it one (handPurchasesForTest).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /** The clients built, to tell of a purchase a test hands over, and the purchases handed over. */
    private static final List<BillingClient> clients = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing throws IllegalArgumentException here when no listener was set or
         * enablePendingPurchases was not called, but this stub checks neither.
         */
        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            synchronized (clients) {
                clients.add(client);
            }
            return client;
        }
    }

    /**
     * The listener gets OK at once, on the caller's thread, whereas Play reports only after
     * binding its service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Every feature gets OK here, unlike Play, which answers for the device.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The skuType is ignored, so every held purchase comes back, where Play gives only purchases
     * of the type asked.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (clients) {
            list = new ArrayList<>(purchases);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    /** Fails: the stand-in sells nothing. As Play does, it tells the listener too. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "The stand-in sells nothing: " + params.skuDetails.getSku());
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    /**
     * For tests only, the one way a purchase comes to exist: the stand-in then holds these purchases (none
     * clears them) and tells each client's listener of them, as Play does after a purchase.
     */
    public static void handPurchasesForTest(Purchase... handed) {
        List<BillingClient> told;
        synchronized (clients) {
            purchases.clear();
            purchases.addAll(Arrays.asList(handed));
            told = new ArrayList<>(clients);
        }
        for (BillingClient client : told) {
            if (handed.length > 0) client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Arrays.asList(handed));
        }
    }
}
