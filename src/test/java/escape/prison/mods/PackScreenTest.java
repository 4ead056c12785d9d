/*
 * Opens saharok with the extras the lists send for the second pack, then checks its labels, the
 * storage permission, the download and the install. The download button works in stages that its
 * label shows: title_download until storage is granted, title_downloading after the first tap,
 * title_install once 2 s have passed, and after that a tap starts a view intent.
 * CatalogueTest.advance moves the main looper's clock, so the delayed copy runs without a real
 * wait. The install ends in one of three ways: a file link for the game package that the test
 * installs, a store link when that package is absent, or a toast when nothing can open the link.
 */
package escape.prison.mods;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The pack screen, its storage permission, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class PackScreenTest {
    /**
     * Order matters because the request check compares arrays element by element, write first and
     * then read.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the pack screen with the extras that the lists hand it for the second pack. */
    private saharok openPack(boolean granted) {
        // Granting before the build means that the activity's checks already find both permissions
        // held.
        if (granted) shadowOf(app).grantPermissions(STORAGE);
        Intent intent = new Intent(app, saharok.class)
                .putExtra("name", "Iron Bars")
                .putExtra("description", "Bend the bars and slip away at dawn.")
                .putExtra("liliput", "pack02.png")
                .putExtra("filename", "pack02.mcpack");
        // setup runs create through resume, so the views are bound before any tap.
        return Robolectric.buildActivity(saharok.class, intent).setup().get();
    }

    private static String label(saharok activity) {
        // The button's label is the only sign of which stage the download is in.
        return ((TextView) activity.findViewById(R.id.text_download)).getText().toString();
    }

    /** First tap downloads; returns once the 2 s wait is over. */
    private static void download(saharok activity) {
        activity.findViewById(R.id.download_button).performClick();
        // 2000 ms is exactly 125 frame steps, enough for the delayed copy to run.
        CatalogueTest.advance(2000);
    }

    private byte[] packBytes() throws Exception {
        try (InputStream in = app.getAssets().open("gnom/pack02.mcpack")) {
            // available() is taken as the asset's full length, and the assertEquals below makes a
            // short read fail the test rather than compare truncated bytes.
            byte[] buffer = new byte[in.available()];
            assertEquals(buffer.length, in.read(buffer));
            return buffer;
        }
    }

    @Test
    public void showsPackAndBackFinishes() {
        saharok activity = openPack(true);
        assertEquals("Iron Bars", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Bend the bars and slip away at dawn.",
                ((TextView) activity.findViewById(R.id.text_description)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.large_image)).getDrawable());
        activity.findViewById(R.id.back_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedRefusalLoggedAndGrantEnablesButton() {
        saharok activity = openPack(false);
        // Without the grant, creating the activity requests both permissions under code 55.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(55, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_download), label(activity));

        // Results are delivered by direct calls. Refusal logs "NOT GRANTED" under the tag
        // Permissions and leaves the button unable to start.
        activity.onRequestPermissionsResult(55, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("NOT GRANTED", ShadowLog.getLogsForTag("Permissions").get(0).msg);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_download), label(activity));

        // After the grant result, the next tap moves the label on to title_downloading.
        activity.onRequestPermissionsResult(55, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_downloading), label(activity));
    }

    @Test
    public void downloadCopiesPackAfterTwoSeconds() throws Exception {
        saharok activity = openPack(true);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_downloading), label(activity));
        CatalogueTest.advance(2000);
        assertEquals(activity.getString(R.string.title_install), label(activity));
        // The copy goes into getExternalFilesDir(null) under the pack's file name and must match
        // asset gnom/pack02.mcpack byte for byte.
        File copy = new File(activity.getExternalFilesDir(null), "pack02.mcpack");
        assertArrayEquals(packBytes(), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void installOpensPackInTheGameThroughFileProvider() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Registers the game package with the shadow package manager, so the app finds it
        // installed.
        shadowOf(app.getPackageManager()).installPackage(game);
        saharok activity = openPack(true);
        download(activity);
        activity.findViewById(R.id.download_button).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("escape.prison.mods.fileprovider", view.getData().getAuthority());
        assertEquals("application/octet-stream", view.getType());
        // The read grant lets the receiving app open the content URI, which the file provider
        // serves under its packs path.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://escape.prison.mods.fileprovider/packs/pack02.mcpack", view.getDataString());
    }

    @Test
    public void installWithoutGameOpensStoreAndWithNoAppShowsToast() {
        saharok activity = openPack(true);
        download(activity);
        // Without that package, the tap opens the store page for it instead.
        activity.findViewById(R.id.download_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an activity that nothing resolves fails, so the tap
        // ends in the title_notinstalled toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_notinstalled), ShadowToast.getTextOfLatestToast());
    }
}
