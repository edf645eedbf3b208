/*
 * Robolectric test of the home screen. With a user id and a friend-request count set in the
 * session before creation, MainActivity must not redirect, must create table CHAT_USERS_n2 in
 * database MSN, and must show the count. Only a PushMessage with MainActivity's label and code
 * 992771552 may refresh the count. The inbox and settings menu items must open their screens, and
 * after pause IS_ON_TOP is false and events no longer update the view.
 */
package br.com.elmevan.yzzii;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import br.com.elmevan.yzzii.chat.message_inbox;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.interfaces.main_config;
import br.com.elmevan.yzzii.utils.SessionManager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsFriendRequestsAndOpensInboxAndSettings() {
        // The activity is built but not yet set up, so the session can be filled before onCreate
        // runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        SessionManager session = new SessionManager(controller.get());
        session.createIdUser("7");
        session.writeList("3", "COD_ADD_FRIENDS");
        MainActivity home = controller.setup().get();
        // No started activity shows that the home screen stayed; StartUpTest shows that a
        // signed-out home sends the user to sign-in instead.
        assertNull(shadowOf(home).getNextStartedActivity());

        SQLiteDatabase db = home.openOrCreateDatabase("MSN", 0, null);
        Cursor table = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"CHAT_USERS_n2"});
        assertTrue(table.moveToFirst());
        table.close();

        TextView count = (TextView) home.findViewById(R.id.text_add_friends);
        assertEquals("Friend requests: 3", count.getText().toString());
        assertTrue(MainActivity.IS_ON_TOP);

        // only the friend request event for this screen shows the new count
        session.writeList("4", "COD_ADD_FRIENDS");
        // The session now holds 4, but a matching code with another label and MainActivity's label
        // with another code must both leave the text at 3.
        post("br.com.elmevan.yzzii.chat.message_inbox", 992771552);
        post(MainActivity.class.getName(), 9986);
        assertEquals("Friend requests: 3", count.getText().toString());
        post(MainActivity.class.getName(), 992771552);
        assertEquals("Friend requests: 4", count.getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_inbox);
        assertEquals(message_inbox.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A RoboMenu filled by onCreateOptionsMenu lets the test check the settings item's title
        // text.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(home.getString(R.string.nav_sub_menu_item04), menu.findItem(R.id.action_config).getTitle());
        shadowOf(home).clickMenuItem(R.id.action_config);
        assertEquals(main_config.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Pausing must clear IS_ON_TOP, after which a matching event must leave the count at 4
        // even though the session holds 5.
        controller.pause();
        assertFalse(MainActivity.IS_ON_TOP);
        session.writeList("5", "COD_ADD_FRIENDS");
        post(MainActivity.class.getName(), 992771552);
        assertEquals("Friend requests: 4", count.getText().toString());
    }

    /**
     * Builds a PushMessage with the given label and code and posts it on the default EventBus.
     */
    private static void post(String label, int code) {
        PushMessage message = new PushMessage();
        message.setListenerLabel(label);
        message.setCode(code);
        EventBus.getDefault().post(message);
    }
}
