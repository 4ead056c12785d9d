/*
 * Drives the subscription offer screen on top of the billing client kept in the static
 * solonka.billingClient. initialize must run first to build that client, and start then connects
 * it with a StateListener. getReadyToEstablish fills the offer views and calls handleSku, whose
 * async query comes back to onSkuDetailsResponse on this object. That callback stores the first
 * subscription's details and writes its price into the texts; launchIfOk then uses those details
 * to open the purchase flow, or shows a toast if none arrived.
 */
package escape.prison.mods;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class BrownPorter implements SkuDetailsResponseListener {
    /**
     * Null until a successful onSkuDetailsResponse; launchIfOk checks it to choose between the
     * billing flow and the toast.
     */
    SkuDetails skuDetails;
    Context context;
    solonka mainActivity;
    public void initialize(Context context, solonka mainActivity){
        this.context = context;
        this.mainActivity = mainActivity;

        // The client lives in a static field on solonka, so start, handleSku and launchIfOk all
        // use whichever client was built last. The listener gets that client once it is built.
        PurchaseListener purchaseListener = new PurchaseListener(context, null, mainActivity);
        solonka.billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener(purchaseListener).build();
        purchaseListener.billingClient = solonka.billingClient;
    }
    public void start(){
        // Each call makes a new StateListener bound to the current client; the connection result
        // arrives later in its onBillingSetupFinished.
        solonka.billingClient.startConnection(new StateListener(solonka.billingClient, context, mainActivity));
    }
    public void handleSku() {

        // Queries one subscription id with this object as listener, so the views looked up in the
        // callback must be in solonka's current layout by then.
        solonka.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.SUBS).setSkusList(Arrays.asList("common_better_both")).build(),

                this );

    }
    public void getReadyToEstablish(solonka mainActivity){
        VideoView videoview = mainActivity.findViewById(R.id.v);
        // The URI is built from the package name and the raw resource id, so the video plays from
        // inside the APK.
        Uri uri = Uri.parse("android.resource://" + mainActivity.getPackageName() + "/" + R.raw.offer_video);
        videoview.setVideoURI(uri);


        // Playback waits for the prepared callback instead of starting right after setVideoURI.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoview.start();
            }

        });

        // the video loops
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoview.start();
            }
        });

        ImageView im = mainActivity.findViewById(R.id.fif);

        Glide.with(mainActivity).load(R.drawable.fof).into(im);



        TextView t2 = mainActivity.findViewById(R.id.sec);
        // The span covers the first occurrence of the R.string.url text: if that text starts at
        // index 40 and is 20 chars long, the span runs from 40 to 60.
        SpannableString ss = new SpannableString(t2.getText().toString());
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainActivity.getString(R.string.url))));
            }
        };
        ss.setSpan(clickableSpan2, t2.getText().toString().indexOf(mainActivity.getString(R.string.url)), t2.getText().toString().indexOf(mainActivity.getString(R.string.url))+mainActivity.getString(R.string.url).length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod taps never reach the ClickableSpan's onClick.
        t2.setMovementMethod(new LinkMovementMethod());
        t2.setText(ss);

        // The price query runs last, so its callback replaces the text of sec and rebuilds the
        // span afterwards.
        handleSku();
    }
    public void launchIfOk(){
        if (skuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            solonka.billingClient.launchBillingFlow(mainActivity, billingFlowParams);
        } else {
            Toast.makeText(context, context.getString(R.string.aaawfa), Toast.LENGTH_SHORT).show();
        }
    }
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
        // A non-OK code or a null or empty list leaves skuDetails and the texts unchanged; only
        // the first entry is used.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            skuDetails = list.get(0);
            TextView t = mainActivity.findViewById(R.id.firs);
            TextView t2 = mainActivity.findViewById(R.id.sec);
            t.setText(mainActivity.getString(R.string.s1) + " " + skuDetails.getPrice() + " " + mainActivity.getString(R.string.s2));
            // The price appears twice in this text; the span is rebuilt below because setText
            // replaced the earlier spannable.
            t2.setText(mainActivity.getString(R.string.sec1) + " " + skuDetails.getPrice() + " " + mainActivity.getString(R.string.sec2) + " " + skuDetails.getPrice() + " " + mainActivity.getString(R.string.sec3));
            SpannableString ss = new SpannableString(t2.getText().toString());
            ClickableSpan cl = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainActivity.getString(R.string.url))));
                }
            };
            ss.setSpan(cl, t2.getText().toString().indexOf(mainActivity.getString(R.string.url)), t2.getText().toString().indexOf(mainActivity.getString(R.string.url)) + mainActivity.getString(R.string.url).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            t2.setMovementMethod(new LinkMovementMethod());
            t2.setText(ss);
        }
    }
}
