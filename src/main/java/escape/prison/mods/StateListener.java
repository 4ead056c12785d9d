/*
 * Handles the result of connecting the billing client: on OK it reads the cached subscription
 * purchases and picks the screen solonka shows. Each purchase whose package name matches this app
 * calls solonka.start; if none matched, solonka.establishConnection runs instead. A non-OK result
 * calls neither.
 */
package escape.prison.mods;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class StateListener implements BillingClientStateListener {
    BillingClient billingClient;
    Context context;

    solonka mainActivity ;


    public StateListener(BillingClient billingClient, Context context, solonka mainActivity){
        this.billingClient = billingClient;
        this.context = context;
        this.mainActivity = mainActivity;
    };
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            // A one-element array lets the anonymous Consumer set the flag, since inner classes
            // can only use effectively final locals.
            final boolean[] hasSubscription = {false};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // requireNonNull throws on a null purchase list, whereas the pre-API-24 branch
                // skips a null list.
                Objects.requireNonNull(billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList()).forEach(new Consumer<Purchase>() {
                    @Override
                    public void accept(Purchase purchase) {
                        if (purchase.getPackageName().equals(context.getPackageName())) {

                            // start runs once per matching purchase, so two matching subscriptions
                            // call it twice.
                            mainActivity.start();
                            hasSubscription[0] = true;
                        }
                    }
                });
            } else {
                List<Purchase> list = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                    if (list != null){
                        for (Purchase purchase : list) {
                            if (purchase.getPackageName().equals(context.getPackageName())) {

                                mainActivity.start();
                                hasSubscription[0] = true;
                            }
                        }
                    }
            }
            // Reached only after an OK setup; establishConnection is the path for users without a
            // matching subscription.
            if (!hasSubscription[0])
                mainActivity.establishConnection();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }
}
