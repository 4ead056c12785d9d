/*
 * Runs under JUnit as a way to start the app rather than to check it. It builds solonka and idles
 * the main looper so the billing answers arrive, then names the screen shown by which view exists.
 * Finally it prints every visible text and saves a PNG of the window. NATIVE graphics mode makes
 * the drawing produce real pixels.
 */
package escape.prison.mods;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: launches solonka as Android would, with the billing
 * stand-in as it comes, prints the screen that shows and writes a picture of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        solonka activity = Robolectric.buildActivity(solonka.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // firs exists only in the offer layout and seekbar_main only in the splash.
        String screen = activity.findViewById(R.id.firs) != null ? "offer screen (activity_main_2)"
                : activity.findViewById(R.id.seekbar_main) != null ? "splash (activity_splash)" : "unknown";
        System.out.println("Screen: " + screen);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view has been laid out by setup, so its size gives the size of the picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // Returning on a view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
