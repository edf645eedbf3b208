/*
 * Not a check but a launcher. It runs the app under Robolectric with native graphics, starting an
 * AppServer on a temporary folder and pointing the server_address setting at it. It finds the
 * launcher activity from the manifest, advances the main looper 8 seconds, then follows each
 * started activity in turn until one starts no other. Finally it prints the front screen's class,
 * title and visible texts and saves a PNG of its window. The server is stopped in finally, even
 * when a step fails.
 */
package br.com.elmevan.yzzii;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: launches the manifest's launcher screen, lets the
 * splash's 8 seconds pass, prints the screen then in front with its texts and saves a picture of
 * it (target/start-screen.png, or -Dstart.picture=FILE). The app's server is the stand-in in
 * stubs/. Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 asks AppServer for a free port; getAddress then gives the full address to store.
        AppServer server = AppServer.start(Files.createTempDirectory("yzzii-server").toFile(), 0);
        try {
            // The key equals AndroidUtilities.SERVER_ADDRESS, and commit() writes synchronously,
            // so the setting is in place before the first screen reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server_address", server.getAddress()).commit();

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // The first match is taken; get(0) throws if the manifest declares no launcher
            // activity.
            Activity front = Robolectric.buildActivity(
                    Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class)).setup().get();
            // idleFor moves the scheduler's clock 8 seconds ahead, so the splash's delayed posts
            // run without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

            Intent next;
            while ((next = shadowOf(front).getNextStartedActivity()) != null) {
                // Each next screen is built from the very intent that started it, so its extras
                // reach it as they would on a device.
                front = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // idle() runs tasks posted during setup before the loop checks for another started
                // activity.
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("Screen in front: " + front.getClass().getName());
            System.out.println("Title: " + front.getTitle());
            printTexts(front.getWindow().getDecorView());

            File picture = new File(System.getProperty("start.picture", "target/start-screen.png"));
            savePicture(front.getWindow().getDecorView(), picture);
            System.out.println("Picture: " + picture.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text if it is not empty, else the hint prefixed "(hint) ", else nothing;
            // an empty field with hint "Phone" prints "  (hint) Phone".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(hint) " + text.getHint() : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void savePicture(View root, File file) throws Exception {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The decor view is measured and laid out at exactly the display size, so the picture has
        // the display's dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent folders, such as target/, so the default path also works in a fresh
        // build.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
