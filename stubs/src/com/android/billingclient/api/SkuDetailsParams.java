// Stand-in for Google Play Billing's SkuDetailsParams: the products asked for and their type.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        /**
         * Builds without checks, while Play Billing throws IllegalArgumentException when the type
         * or list is unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
