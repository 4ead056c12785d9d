// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

/** Stand-in: the purchase token to acknowledge. */
public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
