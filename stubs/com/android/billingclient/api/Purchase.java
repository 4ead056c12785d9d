// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** Stand-in: one purchase held by the device's account. */
public class Purchase {
    private final String packageName;
    final String sku;
    final String skuType;
    private final String purchaseToken;
    /** Set once acknowledgePurchase accepts this purchase's token. */
    public boolean acknowledged;

    public Purchase(String packageName, String sku, String skuType, String purchaseToken) {
        this.packageName = packageName;
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
