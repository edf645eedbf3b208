/*
 * Runs one full sign-in and sign-out of a new user against the server from Helpers.server.
 * SplashScreen refuses an empty phone number with a toast. With both name and phone it contacts
 * the server, stores phone, name and id in SessionManager, and finishes. The intent it started
 * builds MainActivity, which must not redirect a signed-in user. logoutUser then clears the
 * session and starts SplashScreen again. The server is stopped in finally, so a failed assertion
 * does not leave it running.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import br.com.elmevan.yzzii.Helpers;
import br.com.elmevan.yzzii.MainActivity;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void newUserSignsInAndOut() throws Exception {
        AppServer server = Helpers.server(root.getRoot());
        try {
            final SplashScreen screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // This SessionManager reads the same stored session that the screen writes, so it sees
            // the screen's changes without being passed around.
            SessionManager session = new SessionManager(screen);

            // an empty phone number is refused and stores nothing
            ((EditText) screen.findViewById(R.id.edit_name)).setText("Ana Souza");
            // Only the name is filled, so the click must end at the empty-phone toast with no
            // login and no stored name.
            screen.findViewById(R.id.bt_sign_in).performClick();
            assertEquals(screen.getString(R.string.sign_in_empty_phone), ShadowToast.getTextOfLatestToast());
            assertFalse(session.isLoggedIn());
            assertNull(session.getUserDetails().get(SessionManager.KEY_NAME));

            ((EditText) screen.findViewById(R.id.edit_phone)).setText("+55 11 98765-4321");
            screen.findViewById(R.id.bt_sign_in).performClick();
            // Sign-in completes only after the server answers, so the test polls up to 10000 ms
            // for the screen to finish.
            assertTrue(Helpers.await(10000, screen::isFinishing));
            Map<String, String> user = session.getUserDetails();
            assertEquals("+55 11 98765-4321", user.get(SessionManager.PHONE_NUMBER));
            assertEquals("Ana Souza", user.get(SessionManager.KEY_NAME));
            // The id is expected to be "1" for this first user on the fresh server root.
            assertEquals("1", user.get(SessionManager.KEY_ID));
            assertTrue(session.isLoggedIn());

            Intent next = shadowOf(screen).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // No next activity means MainActivity accepted the stored session instead of sending
            // the user back to sign-in.
            assertNull(shadowOf(home).getNextStartedActivity());

            // Logout through a separate SessionManager built on home is seen by the earlier
            // session object, since both read the same storage.
            new SessionManager(home).logoutUser();
            assertFalse(session.isLoggedIn());
            assertNull(session.getUserDetails().get(SessionManager.KEY_ID));
            assertEquals(SplashScreen.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
