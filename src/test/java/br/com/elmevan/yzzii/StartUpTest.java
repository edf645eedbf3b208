/*
 * Robolectric test of app start-up. SplashScreenInicio must show its image and title, grow its
 * "Loading" text by one dot, start MainActivity after about 8 seconds and not before, and finish.
 * A signed-out MainActivity built from that intent must then start SplashScreen and finish as
 * well.
 */
package br.com.elmevan.yzzii;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elmevan.yzzii.interfaces.SplashScreen;
import br.com.elmevan.yzzii.interfaces.SplashScreenInicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.com.elmevan.yzzii.Helpers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void splashOpensMainActivityAfterEightSeconds() throws InterruptedException {
        // The start time is taken before creation, so the offsets 7500 and 8100 bracket the
        // splash's 8 second delay from its creation.
        long start = SystemClock.uptimeMillis();
        SplashScreenInicio splash = Robolectric.buildActivity(SplashScreenInicio.class).setup().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.img_userMsn)).getDrawable());
        assertEquals("Yzzii", ((TextView) splash.findViewById(R.id.text_00011)).getText().toString());
        TextView dots = (TextView) splash.findViewById(R.id.text_00014);
        String before = dots.getText().toString();
        assertTrue(before.startsWith("Loading"));

        // the dots come from a java.util.Timer, which runs in real time
        for (int i = 0; i < 100 && dots.getText().length() == before.length(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + ".", dots.getText().toString());

        // At 7.5 s nothing may have started yet; at 8.1 s MainActivity must have started and the
        // splash must be finishing.
        idleUntil(start + 7500);
        assertNull(shadowOf(splash).getNextStartedActivity());

        idleUntil(start + 8100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // signed out, the home screen sends the user to the sign-in screen
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(SplashScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
