// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

/** Stand-in: the response code of one billing answer. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
