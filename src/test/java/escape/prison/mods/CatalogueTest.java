/*
 * Drives the app under Robolectric from launch through the one-time fill of the games table, the
 * two-page main screen and the pack screen, and checks both the views and the rows in the
 * database. Before each test, paidDevice resets the shared billing state and adds a purchase for
 * this package, so that launch reaches the splash and not the offer. The static helpers read and
 * write the games table through Dbhelp, find each page's RecyclerView inside a parad activity and
 * move the main looper's clock. PackScreenTest reuses advance. Tests call loadCatalogue before
 * setFavorite or openMain, so the rows exist before anything touches them.
 */
package escape.prison.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;

import escape.prison.mods.database.Dbhelp;
import escape.prison.mods.ui.home.FavoritesFragment;
import escape.prison.mods.ui.home.HomeFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The splash and catalogue load, the main screen, its lists, favourites and opening a pack. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void paidDevice() {
        // Resets the static account, buyerPays and solonka.billingClient so that nothing carries
        // over from an earlier test in the same JVM.
        new SubscriptionTest().freshDevice();
        // The package name must be this app's own: SubscriptionTest shows that a purchase held
        // under another package still leads to the offer screen.
        BillingClient.ACCOUNT.add(new Purchase("escape.prison.mods", "common_better_both", BillingClient.SkuType.SUBS, "t1"));
    }

    static SQLiteDatabase db() {
        // Builds a new Dbhelp on each call, so a test reads the table through its own helper while
        // the app writes through its own.
        return new Dbhelp(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all. It sleeps instead of idling the
        // looper, so the condition has to come true from another thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        // Checks once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    static String column(int position, String column) {
        // The column name is pasted into the SQL text and only the position is bound, so callers
        // pass a literal column name. getString turns the integer isFavorite into "0" or "1",
        // which is why the tests compare favourites as strings.
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM games WHERE position = ?", new String[]{String.valueOf(position)})) {
            // Gives null when no row has that position, for example before the table is filled.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static int rows() {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM games", null)) {
            // COUNT(*) always returns exactly one row, so the result of moveToFirst is not
            // checked.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Starts the app behind the subscription check and waits for createT to fill the table. */
    static solonka loadCatalogue() throws InterruptedException {
        solonka splash = SubscriptionTest.launch();
        // The flag's default is true, so the wait keeps going while the key is still absent and
        // ends only once it is stored as false.
        waitFor(() -> !splash.getSharedPreferences("firststart", 0).getBoolean("firststart", true));
        return splash;
    }

    static void setFavorite(int position) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", 1);
        // Writes the flag straight to the table without telling any adapter, so it must run before
        // openMain for the lists to show it.
        db().update("games", values, "position = ?", new String[]{String.valueOf(position)});
    }

    static RecyclerView list(parad activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The page fragment's root view is the RecyclerView itself, so the cast fails if a
            // page's layout wraps its list.
            if (page.isInstance(fragment)) return (RecyclerView) fragment.getView();
        }
        // Fails the test when no attached fragment has the requested type.
        throw new AssertionError("no page " + page);
    }

    static HolderMinecraft row(RecyclerView list, int index) {
        // Gives null for rows that have not been laid out, so only rows on screen can be reached.
        // The cast assumes that both pages bind HolderMinecraft.
        return (HolderMinecraft) list.findViewHolderForAdapterPosition(index);
    }

    static int heart(HolderMinecraft holder) {
        // Reads back the resource id the heart drawable was created from, because a drawable
        // cannot be compared with a resource id directly.
        return shadowOf(holder.imageHeart.getDrawable()).getCreatedFromResId();
    }

    /** Lets the clock run in frame-sized steps, as a device draws frames. */
    static void advance(int millis) {
        // Each step moves the clock 16 ms, so with a paused Choreographer every frame callback
        // runs in turn. advance(1500) takes 94 steps and moves 1504 ms; advance(2000) takes
        // exactly 125 steps.
        for (int t = 0; t < millis; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    static parad openMain() {
        // setup runs create through resume, and idling then runs the work posted during start-up,
        // such as each page's first load.
        parad activity = Robolectric.buildActivity(parad.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashAnimatesLoadsTableAndOpensParad() throws InterruptedException {
        // Frames follow the clock, so the 3 s animation can be watched halfway.
        ShadowChoreographer.setPaused(true);
        // launch idles the looper only once, and the paused Choreographer lets no animation time
        // pass, so the bar still reads 0.
        solonka splash = SubscriptionTest.launch();
        SeekBar seekBar = splash.findViewById(R.id.seekbar_main);
        assertEquals(0, seekBar.getProgress());
        // At 1504 ms the bar is partway and nothing has started yet.
        advance(1500);
        assertTrue("progress " + seekBar.getProgress(), seekBar.getProgress() > 0 && seekBar.getProgress() < 100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This brings the total to 3104 ms, past the 3 s animation, so the bar reaches 100, parad
        // is started and the splash finishes.
        advance(1600);
        assertEquals(100, seekBar.getProgress());
        assertEquals(parad.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The table fill does not follow the animation clock, so it is awaited on its own.
        waitFor(() -> !splash.getSharedPreferences("firststart", 0).getBoolean("firststart", true));
        // Twenty rows with positions 0 to 19; the checks cover the first and the last.
        assertEquals(20, rows());
        assertEquals("Stone Cell", column(0, "name"));
        assertEquals("Dig out of a stone cell with a spoon.", column(0, "description"));
        assertEquals("pack01.mcpack", column(0, "filename"));
        assertEquals("pack01.png", column(0, "liliput"));
        assertEquals("The Great Escape", column(19, "name"));
        assertEquals("0", column(19, "isFavorite"));
    }

    @Test
    public void laterStartRewritesNamesAndKeepsFavourites() throws InterruptedException {
        loadCatalogue();
        setFavorite(3);
        ContentValues renamed = new ContentValues();
        renamed.put("name", "Old name");
        db().update("games", renamed, "position = ?", new String[]{"3"});

        // A second launch, with firststart already false, restores the names and keeps each
        // isFavorite. The count stays at 20, so this pass adds no rows.
        SubscriptionTest.launch();
        waitFor(() -> "Night Shift".equals(column(3, "name")));
        assertEquals("1", column(3, "isFavorite"));
        assertEquals(20, rows());
    }

    @Test
    public void mainScreenHasTwoPagesDotsAndWhiteStatusBar() throws InterruptedException {
        loadCatalogue();
        parad activity = openMain();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // getItem gives the home fragment for position 0 and the favourites fragment for position
        // 1; the dots have one tab per page.
        parad.MyAdapter adapter = (parad.MyAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof HomeFragment);
        assertTrue(adapter.getItem(1) instanceof FavoritesFragment);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabDots)).getTabCount());
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void homeListsEveryRowWithPictureAndHeart() throws InterruptedException {
        loadCatalogue();
        // Marking row 1 before the screen opens lets a single list show both heart states,
        // inactive on row 0 and active on row 1.
        setFavorite(1);
        RecyclerView home = list(openMain(), HomeFragment.class);
        assertEquals(20, home.getAdapter().getItemCount());
        HolderMinecraft first = row(home, 0);
        assertEquals("Stone Cell", first.name.getText().toString());
        assertEquals("Dig out of a stone cell with a spoon.", first.description.getText().toString());
        assertNotNull(first.imageMineCraft.getDrawable());
        assertEquals(R.drawable.add_to_fav_notactive, heart(first));
        assertEquals(R.drawable.add_to_fav_active, heart(row(home, 1)));
    }

    @Test
    public void homeHeartTogglesFavouriteAndReloadsFavourites() throws InterruptedException {
        loadCatalogue();
        parad activity = openMain();
        RecyclerView home = list(activity, HomeFragment.class);
        RecyclerView favourites = list(activity, FavoritesFragment.class);

        // The tap writes the flag to the table. The favourites reload is posted, so the looper is
        // idled before the counts are read.
        row(home, 2).imageHeart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", column(2, "isFavorite"));
        assertEquals(R.drawable.add_to_fav_active, heart(row(home, 2)));
        assertEquals(1, favourites.getAdapter().getItemCount());

        // A second tap clears the flag again and empties the favourites page.
        row(home, 2).imageHeart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", column(2, "isFavorite"));
        assertEquals(R.drawable.add_to_fav_notactive, heart(row(home, 2)));
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    @Test
    public void favouritesListOnlyFavouritesAndHeartRemovesOne() throws InterruptedException {
        loadCatalogue();
        setFavorite(2);
        setFavorite(7);
        parad activity = openMain();
        RecyclerView favourites = list(activity, FavoritesFragment.class);
        // The favourites list orders its rows by position, so positions 2 and 7 give index 1 as
        // "Yard Break".
        assertEquals(2, favourites.getAdapter().getItemCount());
        assertEquals("Yard Break", row(favourites, 1).name.getText().toString());

        // Removing index 0 (position 2) leaves position 7 alone and also turns off the heart on
        // home row 2.
        row(favourites, 0).imageHeart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", column(2, "isFavorite"));
        assertEquals("1", column(7, "isFavorite"));
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Yard Break", row(favourites, 0).name.getText().toString());
        assertEquals(R.drawable.add_to_fav_notactive, heart(row(list(activity, HomeFragment.class), 2)));
    }

    @Test
    public void logoTapOpensPackFromHomeAndFavourites() throws InterruptedException {
        loadCatalogue();
        setFavorite(2);
        setFavorite(7);
        parad activity = openMain();

        // Home row 1 is position 1, whose extras name pack02. Each getNextStartedActivity takes
        // the next intent from the queue, so the second call sees the favourites tap.
        row(list(activity, HomeFragment.class), 1).imageMineCraft.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(saharok.class.getName(), home.getComponent().getClassName());
        assertEquals("Iron Bars", home.getStringExtra("name"));
        assertEquals("Bend the bars and slip away at dawn.", home.getStringExtra("description"));
        assertEquals("pack02.png", home.getStringExtra("liliput"));
        assertEquals("pack02.mcpack", home.getStringExtra("filename"));

        row(list(activity, FavoritesFragment.class), 1).imageMineCraft.performClick();
        Intent favourite = shadowOf(activity).getNextStartedActivity();
        assertEquals("Yard Break", favourite.getStringExtra("name"));
        assertEquals("pack08.mcpack", favourite.getStringExtra("filename"));
    }

    @Test
    public void pagesRebuildWithoutRepeatsAndGonePagesStopListening() throws InterruptedException {
        loadCatalogue();
        setFavorite(7);
        ActivityController<parad> gone = Robolectric.buildActivity(parad.class).setup();
        // References are kept before the activity is destroyed, so the old adapter and list can
        // still be checked afterwards.
        RecyclerAdapterMineCraft goneHome = (RecyclerAdapterMineCraft) list(gone.get(), HomeFragment.class).getAdapter();
        RecyclerView goneFavourites = list(gone.get(), FavoritesFragment.class);
        FragmentManager fragments = gone.get().getSupportFragmentManager();
        for (Fragment page : fragments.getFragments()) {
            // commitNow applies each detach and attach at once, so every page's view is torn down
            // and rebuilt before the next page.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
        }
        // The counts stay at 20 and 1, so a rebuilt list does not append its rows a second time.
        assertEquals(20, list(gone.get(), HomeFragment.class).getAdapter().getItemCount());
        assertEquals(1, list(gone.get(), FavoritesFragment.class).getAdapter().getItemCount());
        // The first activity is destroyed here. The broadcasts below must no longer reach its
        // pages.
        gone.pause().stop().destroy();

        setFavorite(4);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.sendBroadcast(new Intent("notify_data_home"));
        broadcasts.sendBroadcast(new Intent("notify_data_fav"));
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 became a favourite after the destroy, yet the old home model still holds 0
        // and the old favourites list still holds 1, so neither page reloaded.
        assertEquals(0, goneHome.models.get(4).getIsFavorite());
        assertEquals(1, goneFavourites.getAdapter().getItemCount());
    }
}
