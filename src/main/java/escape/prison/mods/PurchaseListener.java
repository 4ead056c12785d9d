/*
 * Receives purchase updates from the billing client and acknowledges the reported purchases,
 * calling solonka.start after each acknowledgement that returns OK. BrownPorter.initialize builds
 * this with a null billingClient and assigns the field afterwards, so it must be set before any
 * update arrives. On API 24 and up the list is walked with forEach and purchases from another
 * package are skipped; below that every purchase in the list is acknowledged.
 */
package escape.prison.mods;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.function.Consumer;

public class PurchaseListener implements PurchasesUpdatedListener {

    BillingClient billingClient;

    Context context;

    solonka mainActivity;


    public PurchaseListener(Context context, BillingClient billingClient, solonka mainActivity){
        this.context = context;
        this.billingClient = billingClient;
        this.mainActivity = mainActivity;
    }
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Failed, cancelled or null-list updates fall through with no action and no message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // List.forEach and Consumer need API 24, hence the version split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.forEach(new Consumer<Purchase>() {
                    @Override
                    public void accept(Purchase purchase) {
                        if (purchase.getPackageName().equals(context.getPackageName())) {
                            // Acknowledgement is asynchronous; start runs only from its callback,
                            // not right after the request.
                            billingClient.acknowledgePurchase(
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                    new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                                // start runs once per acknowledged purchase, so
                                                // several purchases in one update call it several
                                                // times.
                                                mainActivity.start();
                                            }
                                        }
                                    });
                        }
                    }
                });
            } else {
                // This branch acknowledges without comparing package names.
                for (Purchase purchase : list){
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                        mainActivity.start();
                                    }
                                }
                            });
                }
            }
        }
    }
}
