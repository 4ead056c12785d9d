// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

/** Stand-in: the product a purchase flow sells. */
public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
