/*
 * Checks the three group splash screens under Robolectric. SplashScreenGrupoNew shows the group
 * title with growing dots and then opens MainPickImgGroup. SplashScreenGrupoFim shows the loading
 * text and then opens main_friends_add_groups. Both pass the id_group extra on. Each test records
 * SystemClock.uptimeMillis before building the activity and drives time to fixed offsets from it
 * with Helpers.idleUntil, which pins the hand-off to a window between 7.9 and 8.1 seconds after
 * creation. The remaining tests check that leaving a splash early cancels its hand-off, and that
 * each splash's dots belong to its own instance.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import br.com.elmevan.yzzii.Helpers;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.main_friends_add_groups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static br.com.elmevan.yzzii.Helpers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSplashTest {

    @Test
    public void groupCreatedOpensGroupPicture() throws Exception {
        // Taken before setup so the 7900 and 8100 offsets count from activity creation, not from
        // after the first assertions.
        long start = SystemClock.uptimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenGrupoNew.class)
                .putExtra("title_group", "Amigos").putExtra("id_group", "12");
        Activity splash = Robolectric.buildActivity(SplashScreenGrupoNew.class, intent).setup().get();
        final TextView text = (TextView) splash.findViewById(R.id.text_00014);
        final String title = splash.getString(R.string.groups_text_live_0004) + " Amigos";
        // startsWith is used because dots are appended to the title. Right after setup there may
        // be no dot yet, so requiring title + "." here would be too strict.
        assertTrue(text.getText().toString().startsWith(title));
        // Polls up to 5000 ms until at least one dot follows the title, which proves the animation
        // runs. For example "... Amigos." passes while "... Amigos" does not.
        assertTrue(Helpers.await(5000, () -> text.getText().toString().startsWith(title + ".")));
        // The helper also asserts that nothing started at 7.9 s, so the returned intent can only
        // come from the timed hand-off.
        Intent next = startedAfterEightSeconds(splash, start);
        assertEquals(MainPickImgGroup.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("id_group"));

        // without extras it closes at once and opens nothing
        start = SystemClock.uptimeMillis();
        // Built with no intent, so neither title_group nor id_group is present. The screen must
        // already be finishing when setup returns.
        splash = Robolectric.buildActivity(SplashScreenGrupoNew.class).setup().get();
        assertTrue(splash.isFinishing());
        // Idling past the 8.1 s mark shows that no delayed start fires for the screen that closed
        // at once.
        idleUntil(start + 8100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void groupFlowEndedOpensFriends() {
        long start = SystemClock.uptimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenGrupoFim.class)
                .putExtra("id_group", "12");
        Activity splash = Robolectric.buildActivity(SplashScreenGrupoFim.class, intent).setup().get();
        assertTrue(((TextView) splash.findViewById(R.id.text_00014)).getText().toString().startsWith(splash.getString(R.string.splash_loading)));
        Intent next = startedAfterEightSeconds(splash, start);
        assertEquals(main_friends_add_groups.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("id_group"));
    }

    @Test
    public void splashLeftBeforeEightSecondsOpensNothing() {
        // Every screen gets id_group, so the back press and destroy are the only things that can
        // stop its hand-off.
        for (Class<? extends Activity> screen : Arrays.asList(SplashScreenInicio.class, SplashScreenGrupoNew.class, SplashScreenGrupoFim.class)) {
            long start = SystemClock.uptimeMillis();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id_group", "12");
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(screen, intent).setup();
            // The back press is followed by the full pause, stop and destroy chain, as when a user
            // leaves. Any pending start must be dropped on this path.
            splash.get().onBackPressed();
            splash.pause().stop().destroy();
            idleUntil(start + 8100);
            assertNull(screen.getSimpleName(), shadowOf(splash.get()).getNextStartedActivity());
        }
    }

    @Test
    public void closingOneGroupSplashStopsOnlyItsOwnDots() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenGrupoFim.class).putExtra("id_group", "12");
        // Two instances are built from the same intent and run side by side. Destroying the first
        // must halt its dots while the second keeps growing, so the dot state cannot be shared
        // between instances.
        ActivityController<SplashScreenGrupoFim> first = Robolectric.buildActivity(SplashScreenGrupoFim.class, intent).setup();
        final TextView firstDots = (TextView) first.get().findViewById(R.id.text_00014);
        final TextView secondDots = (TextView) Robolectric.buildActivity(SplashScreenGrupoFim.class, intent).setup().get()
                .findViewById(R.id.text_00014);
        first.pause().stop().destroy();
        // The short sleep and idle let any tick already queued for the destroyed screen run before
        // its length is sampled. Without them, a late tick could make the final equality flaky.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // Both lengths are sampled at the same moment. The second view must gain at least two
        // characters within 3000 ms, while the first must still equal firstLength.
        final int firstLength = firstDots.length(), secondLength = secondDots.length();
        assertTrue(Helpers.await(3000, () -> secondDots.length() >= secondLength + 2));
        assertEquals(firstLength, firstDots.length());
    }

    /**
     * Asserts the hand-off window: nothing started at start + 7900, the splash finishing at start
     * + 8100. It then returns the intent started by then, so callers can check its target class
     * and extras.
     */
    private static Intent startedAfterEightSeconds(Activity splash, long start) {
        idleUntil(start + 7900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleUntil(start + 8100);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
