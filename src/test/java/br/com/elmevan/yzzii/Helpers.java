package br.com.elmevan.yzzii;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import br.com.elmevan.yzzii.utils.AndroidUtilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** For the tests: the stand-in server, and waiting on the app's own threads. */
public class Helpers {

    /** Starts the stand-in server (serving root) on a free port of 127.0.0.1 and points the app's setting at it. */
    public static AppServer server(File root) throws IOException {
        // Port 0 lets the system choose a free port, so tests don't clash.
        AppServer server = AppServer.start(root, 0);
        // commit writes at once, so the app finds the address on its first request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AndroidUtilities.SERVER_ADDRESS, server.getAddress()).commit();
        return server;
    }

    /** Lets real time and the main looper run until done answers true (at most about millis). */
    public static boolean await(int millis, Callable<Boolean> done) throws Exception {
        // Each round sleeps 20 ms of real time for the app's threads and advances the main looper
        // 20 ms. 1000 ms allows 50 rounds. Under 20 ms, no round runs.
        for (int i = 0; i < millis / 20 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // done is asked once more, so the result reflects the state after the last round.
        return done.call();
    }

    /** Runs the main looper until SystemClock.uptimeMillis() reaches uptime. */
    public static void idleUntil(long uptime) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    /** Builds the screen that from started last, with the intent it started. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // Takes the newest started intent off the list. from must have started a screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Writes an 8 x 8 PNG of one colour (with NATIVE graphics) and closes out. */
    public static void png(OutputStream out, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // out is closed even when compress fails.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
