/*
 * Checks how solonka chooses between the offer and the splash from the purchases in
 * BillingClient.ACCOUNT, along with the offer screen's contents, the buy button and the document
 * links. BillingClient posts each answer to the main looper, so tests idle after a launch and
 * after a click. The billing state lives in static fields shared by every test, and freshDevice
 * resets it before each one. CatalogueTest reuses launch and freshDevice.
 */
package escape.prison.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The subscription check, the offer screen, buying and the document links. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /** A fresh device: an empty account, an unpaid buyer and no billing client built yet. */
    @Before
    public void freshDevice() {
        // The static account outlives each test, so it is emptied, and with buyerPays false every
        // purchase flow answers USER_CANCELED.
        BillingClient.ACCOUNT.clear();
        BillingClient.buyerPays = false;
        // Clears the client that solonka keeps in a static field, so a client from an earlier
        // activity is not reused.
        solonka.billingClient = null;
    }

    static solonka launch() {
        solonka activity = Robolectric.buildActivity(solonka.class).setup().get();
        // Idling delivers the posted connection, purchase and price answers, which decide the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchWithoutPurchaseOfThisPackageOpensOffer() {
        // A purchase held under another package counts as unpaid.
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

    @Test
    public void offerScreenShowsPriceVideoImageAndTermsLink() throws Exception {
        solonka activity = launch();
        VideoView video = activity.findViewById(R.id.v);
        assertEquals("android.resource://escape.prison.mods/" + R.raw.offer_video, shadowOf(video).getVideoURIString());
        TextView firs = activity.findViewById(R.id.firs);
        TextView sec = activity.findViewById(R.id.sec);
        // The price from the offered subscription's details appears in both texts.
        assertTrue(firs.getText().toString().contains("$4.99"));
        assertTrue(sec.getText().toString().contains("$4.99"));

        String url = activity.getString(R.string.url);
        Spanned text = (Spanned) sec.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, starting where the url text begins; clicking it opens that
        // url with ACTION_VIEW.
        assertEquals(1, spans.length);
        assertEquals(text.toString().indexOf(url), text.getSpanStart(spans[0]));
        spans[0].onClick(sec);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());

        ImageView image = activity.findViewById(R.id.fif);
        // The image arrives later, so the loop polls up to 50 times at 100 ms and idles in between
        // to deliver the result.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void buyBeforePriceShowsToastAndUnpaidBuyKeepsOffer() {
        // create only, then one task at a time, so the offer is caught before the price answer
        // arrives. Until then firs shows offer_title, and buy shows the aaawfa toast.
        solonka activity = Robolectric.buildActivity(solonka.class).create().get();
        while (activity.findViewById(R.id.firs) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        TextView firs = activity.findViewById(R.id.firs);
        assertEquals(activity.getString(R.string.offer_title), firs.getText().toString());
        activity.findViewById(R.id.buy).performClick();
        assertEquals(activity.getString(R.string.aaawfa), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Idling lets the price arrive. Buying with an unpaid buyer is cancelled: no toast, no
        // purchase and the offer stays.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(BillingClient.ACCOUNT.isEmpty());
        assertNotNull(activity.findViewById(R.id.firs));
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndOpensSplashThenParad() {
        // A paying buyer gets a purchase under this package; it is acknowledged by token and the
        // splash replaces the offer.
        BillingClient.buyerPays = true;
        solonka activity = launch();
        activity.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BillingClient.ACCOUNT.size());
        assertEquals("escape.prison.mods", BillingClient.ACCOUNT.get(0).getPackageName());
        assertTrue(BillingClient.ACCOUNT.get(0).acknowledged);
        assertNotNull(activity.findViewById(R.id.seekbar_main));

        // 3100 ms passes the 3 s splash, which then starts parad and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(parad.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyAndTermsOpenTheirDocuments() {
        solonka activity = launch();
        activity.findViewById(R.id.police).performClick();
        // Each link opens its own document: policy has "/policy/" in its URL, and terms has
        // "/terms/" but not "/policy/".
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/policy/"));
        activity.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().contains("/terms/"));
        assertFalse(terms.getDataString().contains("/policy/"));
    }
}
