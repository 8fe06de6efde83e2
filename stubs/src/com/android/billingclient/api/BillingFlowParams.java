// Stand-in for Google Play Billing's BillingFlowParams: the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Play throws IllegalArgumentException when no SkuDetails was set, but this stub never
         * checks.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
