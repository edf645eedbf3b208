/*
 * Tests three list adapters under Robolectric with native graphics: the friends list of the
 * group-add screen, the phone contact list and the explorer list. Fixture rows go into the
 * "CHAT_USERS_n2" table of the "MSN" database, and the user id goes into the session. Each test
 * then builds a RecyclerView and forces a fixed 480x800 pass through layout(), so rows are bound
 * and can be read with text(). Calling onBindViewHolder on an already bound holder checks which
 * fields a rebind resets and which it keeps. The last test checks that an adapter does not keep a
 * destroyed activity reachable.
 */
package br.com.elmevan.yzzii.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.main_friends_add_groups;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAdaptersTest {

    @Test
    public void friendsForGroupShowNameStatusAndSceneColour() {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // The table is created before the inserts below, which write to the same "MSN" database
        // the screen reads from.
        new DBController(app).checkTable(app, "CHAT_USERS_n2");
        SQLiteDatabase db = app.openOrCreateDatabase("MSN", 0, null);
        db.insert("CHAT_USERS_n2", null, friend(9, "Bruno", "Na praia", 2000));
        db.insert("CHAT_USERS_n2", null, friend(11, "Carla", "Trabalhando", 1000));
        // User id "7" must match the suffix of the scene key written further down, or the scene
        // would not apply to this user.
        new SessionManager(app).createIdUser("7");
        Intent intent = new Intent(app, main_friends_add_groups.class).putExtra("id_group", "12");

        // friends() builds a fresh activity each time, so each list is bound from the current
        // database and session state.
        RecyclerView list = friends(intent);
        // Both inserted rows fit in the 800 px height, so two children are laid out.
        assertEquals(2, list.getChildCount());
        // The name view holds the nickname followed by ", ", so the test compares against that
        // exact text.
        assertEquals("Bruno, ", text(list, 0, R.id.name));
        assertEquals("Na praia", text(list, 0, R.id.text));
        assertEquals("Carla, ", text(list, 1, R.id.name));
        // With no scene saved, the status text keeps the colour from the layout resource.
        int layoutColour = app.getResources().getColor(R.color.text_dark);
        assertEquals(layoutColour, ((TextView) list.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());

        // After a scene is stored for user 7, the list is rebuilt, because colours are set when
        // rows are bound.
        new SessionManager(app).writeList("scene_01", AndroidUtilities.SHARED_SCENES_USER + "7");
        list = friends(intent);
        // 0xff00897b: the teal most of scene_01's pixels have
        for (int id : new int[]{R.id.name, R.id.text}) {
            // The scene colour applies to both the name and the status view of the row.
            assertEquals(0xff00897b, ((TextView) list.getChildAt(1).findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void contactRowsShowNameNumberAndLetterTile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The third contact has an empty name, which the rebind below uses.
        adpt_contactphone_list adapter = new adpt_contactphone_list(activity, Arrays.asList(
                phone("Ana Souza", "+55 11 98765-4321"), phone("Bruno", "+55 21 91234-5678"), phone("", "+55 31 90000-0000")));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        assertEquals("Bruno", text(list, 1, R.id.group_name));
        assertEquals("+55 21 91234-5678", text(list, 1, R.id.phone_number));
        // Row 0 is the first contact, so its tile is a TextDrawable built from the first letter of
        // that name.
        ImageView tile = (ImageView) list.getChildAt(0).findViewById(R.id.group_photo1);
        TextDrawable letter = (TextDrawable) tile.getDrawable();
        assertEquals("A", letter.getText());
        // The tile is square: its intrinsic width equals its height.
        assertEquals(letter.getIntrinsicWidth(), letter.getIntrinsicHeight());

        // an empty name leaves the tile as it was
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 2);
        // The holder of row 0 is rebound to position 2, so the number changes to the third
        // contact's. The tile must still be the very same drawable instance, which is why
        // assertSame is used.
        assertEquals("+55 31 90000-0000", text(list, 0, R.id.phone_number));
        assertSame(letter, tile.getDrawable());
    }

    @Test
    public void explorerRowOfAUserWithoutNameShowsNoOtherName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DBController(activity).checkTable(activity, "CHAT_USERS_n2");
        // Only user 9 has a row in the table; user 10 is left out on purpose.
        activity.openOrCreateDatabase("MSN", 0, null).insert("CHAT_USERS_n2", null, friend(9, "Bruno", "Na praia", 2000));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adpt_explorer_list adapter = new adpt_explorer_list(activity, Arrays.asList(people("9", "Na praia"), people("10", "Oi")));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        // The name for id 9 is looked up in the table, so it shows the stored nickname.
        assertEquals("Bruno, ", text(list, 0, R.id.name));

        // Rebinding the same holder to user 10, who has no table row, must clear the name to ""
        // rather than leave the previous user's nickname.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals("", text(list, 0, R.id.name));
        assertEquals("Oi", text(list, 0, R.id.text));
    }

    @Test
    public void explorerAdapterLetsItsClosedScreenGo() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The adapter is created and dropped at once. Only its hold on the activity matters here,
        // so an empty list is enough.
        new adpt_explorer_list(screen.get(), Collections.<dataPoples>emptyList());
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Nulling the controller drops the test's own strong reference, so only the adapter could
        // still keep the activity alive.
        screen = null;
        // Up to 20 GC rounds with 50 ms pauses, about one second at most. The loop stops as soon
        // as the reference clears.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    private static RecyclerView friends(Intent intent) {
        // setup() runs create, start and resume, so the RecyclerView exists with its adapter set.
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(main_friends_add_groups.class, intent)
                .setup().get().findViewById(R.id.recycler_list);
        layout(list);
        return list;
    }

    private static void layout(View view) {
        // Exact measure specs force the RecyclerView to lay out its children. Without a layout
        // pass, getChildCount() would return 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Only the columns the adapters read here are filled: id, nickname, status and timestamp.
     */
    private static ContentValues friend(int id, String nickname, String status, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("nickname", nickname);
        values.put("status", status);
        values.put("timestamp", timestamp);
        return values;
    }

    private static dataPoples people(String id, String status) {
        dataPoples people = new dataPoples();
        people.ccuserid_user = id;
        people.STATUS = status;
        return people;
    }

    private static dataPoplesPhone phone(String name, String number) {
        dataPoplesPhone phone = new dataPoplesPhone();
        phone.UserName = name;
        phone.phoneNumber = number;
        return phone;
    }
}
