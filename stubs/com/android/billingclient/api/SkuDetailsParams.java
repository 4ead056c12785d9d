// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** Stand-in: which product ids of which type a details query asks for. */
public class SkuDetailsParams {
    String type;
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
