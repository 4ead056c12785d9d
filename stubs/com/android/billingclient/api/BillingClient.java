// Stand-in for Google Play billing, which cannot run here: the Play Store's billing service on this
// device, reduced to what the app calls. See BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Store's billing service on this device. The store offers one subscription,
 * common_better_both; the device's account holds no purchase, so the buyer is unpaid. Answers come
 * on the main thread's queue, as the real service's do.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    static final String OFFERED_SKU = "common_better_both";
    static final String OFFERED_PRICE = "$4.99";

    /** The purchases that the device's account holds: one account per device. */
    public static final List<Purchase> ACCOUNT = new ArrayList<>();
    /** Set by test code only: when true, the buyer pays in the purchase flow. */
    public static boolean buyerPays;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> held = new ArrayList<>();
        for (Purchase purchase : ACCOUNT) {
            if (purchase.skuType.equals(skuType)) held.add(purchase);
        }
        return new Purchase.PurchasesResult(held);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> offered = new ArrayList<>();
        for (String sku : params.skus) {
            if (SkuType.SUBS.equals(params.type) && OFFERED_SKU.equals(sku)) {
                offered.add(new SkuDetails(sku, params.type, OFFERED_PRICE));
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), offered));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!buyerPays) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            SkuDetails details = params.skuDetails;
            final Purchase purchase = new Purchase(activity.getPackageName(), details.sku, details.type,
                    "token-" + (ACCOUNT.size() + 1));
            ACCOUNT.add(purchase);
            final List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ACCOUNT) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
