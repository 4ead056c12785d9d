// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

/** Stand-in: what the store offers under one product id. */
public class SkuDetails {
    final String sku;
    final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
