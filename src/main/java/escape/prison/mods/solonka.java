/*
 * Launch activity: onCreate passes itself to a BrownPorter and starts it. start shows a splash
 * screen whose seek bar fills over three seconds, then opens parad and finishes, while a
 * background thread loads the velikan.json asset into the games table. A SharedPreferences flag
 * named firststart picks the load path: on the first run createT inserts twenty rows, and later
 * runs only refresh each row's name and description, so favorite flags set in the list screens are
 * kept.
 */
package escape.prison.mods;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;

import escape.prison.mods.database.Dbhelp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class solonka extends AppCompatActivity {
    public static BillingClient billingClient;
    BrownPorter brownPorter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brownPorter=new BrownPorter();
        brownPorter.initialize(this,this);
        brownPorter.start();

    }

    public void establishConnection() {
        // The layout is set before brownPorter.getReadyToEstablish runs, so the activity already
        // shows activity_main_2 at that call.
        setContentView(R.layout.activity_main_2);
        brownPorter.getReadyToEstablish(this);
    }

    public void onCOCKSCLISK(View view) {
        brownPorter.launchIfOk();
    }


    public void onClick(View view) {
        if (view.getId()== R.id.police) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.example/document/policy/edit?usp=sharing\n"));
            startActivity(intent);
        }
        else{
            // Any view other than police opens the second document.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.example/document/terms/edit?usp=sharing\n"));
            startActivity(intent);
        }



    }

    void start() {
        setContentView(R.layout.activity_splash);

        SeekBar seekBar = findViewById(R.id.seekbar_main);

        // Animates the progress property from 0 to 100 over 3000 ms with deceleration, so the bar
        // moves fast at first and slows near the end.
        ObjectAnimator objectAnimator = ObjectAnimator.ofArgb(seekBar, "progress", 0, 100);

        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // parad opens once the animation ends, and finish takes the splash off the back
                // stack.
                Intent intent = new Intent(solonka.this, parad.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();


        // The table load runs off the main thread in parallel with the animation, so parad can
        // open before createT has written every row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                createT();
            }
        })
                .start();
    }

    private static boolean localeSW() {
        String defaultLocalLang = Locale.getDefault().toLanguageTag();
        defaultLocalLang.substring(0, 2).hashCode();
        return true;
    }


    private void createT() {
        String inf = getAssetInformation();
        Dbhelp dbhelp = new Dbhelp(solonka.this);
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbhelp.getWritableDatabase();
        SharedPreferences preferences = getSharedPreferences("firststart", MODE_PRIVATE);
        // Defaults to true, so a fresh install takes the insert path and every later run takes the
        // update path.
        boolean firstStart = preferences.getBoolean("firststart", true);
        try {
            JSONObject jsonObject = new JSONObject(inf);
            // Exactly twenty entries of moka_list are read. If the array is shorter, getJSONObject
            // throws JSONException at the first missing index, which ends the loop and keeps the
            // rows already written.
            for (int i = 0; i < 20; i++) {
                if (firstStart) {
                    // The same ContentValues object is reused for every row. In this branch all
                    // six keys are set on each pass, so nothing carries over from the previous
                    // row.
                    contentValues.put("name", jsonObject.getJSONArray("moka_list").
                            getJSONObject(i).getString("mokat3"));
                    contentValues.put("description", jsonObject.getJSONArray("moka_list").
                            getJSONObject(i).getString("mokad4"));
                    contentValues.put("position", i);
                    contentValues.put("filename", jsonObject.getJSONArray("moka_list").
                            getJSONObject(i).getString("mokaf2"));
                    contentValues.put("liliput", jsonObject.getJSONArray("moka_list").
                            getJSONObject(i).getString("mokai1"));
                    contentValues.put("isFavorite", 0);
                    db.insert("games", null, contentValues);
                } else {

                    // The update path writes only name and description, matched by position = i,
                    // and leaves filename, image and isFavorite as stored.
                    contentValues.put("name", jsonObject.getJSONArray("moka_list").
                            getJSONObject(i).getString("mokat3"));
                    contentValues.put("description", jsonObject.getJSONArray("moka_list").
                            getJSONObject(i).getString("mokad4"));
                    db.update("games", contentValues, "position = ?", new String[]{String.valueOf(i)});
                }
            }
        } catch (JSONException e) {
            Log.e("List", "" + e);
        }
        // The flag is cleared even when parsing failed, so the next start takes the update path.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firststart", false);
        editor.apply();
    }


    public String getAssetInformation() {
        try {
            InputStream is = getAssets().open("velikan.json");
            // available() is taken as the full size of the asset, which is read in one call. On
            // IOException the method returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
