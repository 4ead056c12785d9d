package escape.prison.mods;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-4 and 15: the subscription check, the offer screen, buying and the document links. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @After
    public void emptyAccount() {
        BillingClient.ACCOUNT.clear();
        BillingClient.buyerPays = false;
    }

    static solonka launch() {
        solonka activity = Robolectric.buildActivity(solonka.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchWithoutPurchaseOfThisPackageOpensOffer() {
        BillingClient.ACCOUNT.add(new Purchase("other.app", "common_better_both", BillingClient.SkuType.SUBS, "t0"));
        solonka activity = launch();
        assertNotNull(activity.findViewById(R.id.firs));
        assertNull(activity.findViewById(R.id.seekbar_main));
    }

    @Test
    public void launchWithPurchaseOpensSplash() {
        BillingClient.ACCOUNT.add(new Purchase("escape.prison.mods", "common_better_both", BillingClient.SkuType.SUBS, "t1"));
        solonka activity = launch();
        assertNotNull(activity.findViewById(R.id.seekbar_main));
        assertNull(activity.findViewById(R.id.firs));
    }
}
