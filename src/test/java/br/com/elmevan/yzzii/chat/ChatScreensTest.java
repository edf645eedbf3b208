/*
 * Drives the one-to-one chat, group chat, group details and inbox screens. Conversations are
 * stored through SessionManager before a screen starts. Events are then delivered as PushMessage
 * objects on the default EventBus, each labelled with a target screen's class name, and the main
 * looper is idled so the screen handles them before the assertions. Screens are read through their
 * RecyclerView holders and drawable resource ids. show() also prints the visible texts and writes
 * a PNG of each screen under target/. Remote images come from a local AppServer whose address is
 * stored in the default preferences.
 */
package br.com.elmevan.yzzii.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elmevan.yzzii.GroupActivity;
import br.com.elmevan.yzzii.GroupActivity_about;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.MessageAdapter;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screens as the notifications and the inbox open them, with the events the push services
 * post to them (me = user 7, the other = 9). The helpers serve MessageRowsTest too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreensTest {

    /**
     * post() puts the message in the bundle under this key for chat events; group messages use
     * this key plus "_GROUP".
     */
    static final String KEY = "br.com.elmevan.yzzii.MESSAGE_KEY";

    static User user(int id, String nickname) {
        User u = new User();
        u.setId(id);
        u.setNickname(nickname);
        return u;
    }

    /** A message from user `from` (7 = me, else "Bruno Silva" URL-encoded) to the other one. */
    static Message msg(int id, int from, String type, String text) {
        Message m = new Message();
        m.setId(id);
        m.setUserType(type);
        m.setMessage(text);
        m.setRegTime(System.currentTimeMillis());
        // Only the other user's nickname is URL-encoded ("%20"); the chat row is expected to show
        // it decoded, with a space.
        m.setUserFrom(user(from, from == 7 ? "Eu" : "Bruno%20Silva"));
        // The recipient is whichever of 7 and 9 is not the sender, with no nickname.
        m.setUserTo(user(from == 7 ? 9 : 7, null));
        return m;
    }

    /** Stores the messages as the push services do, oldest first. */
    static void store(String list, Message... messages) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        for (Message m : messages) {
            // Each call passes a fresh one-element LinkedList, so the messages are written one at
            // a time in argument order.
            session.writeListChat(new LinkedList<>(Arrays.asList(m)), list);
        }
    }

    /**
     * Extras: me = 7, the other = 9, and NAME_TO carries the nickname the chat uses as its title
     * (asserted as the activity title).
     */
    static ActivityController<MainActivityChat> chat() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivityChat.class)
                .putExtra("USER_KEY", user(7, null)).putExtra("USER_TO_KEY", user(9, null))
                .putExtra("NAME_TO", user(0, "Bruno"));
        return Robolectric.buildActivity(MainActivityChat.class, i).setup();
    }

    static void post(Class<?> screen, int code, String bundleKey, Message m, String text) {
        PushMessage p = new PushMessage();
        // Screens compare this label with their own class. An event labelled for another screen is
        // not applied, as the inbox-labelled post in the chat test shows.
        p.setListenerLabel(screen.getName());
        p.setCode(code);
        Bundle b = new Bundle();
        b.putParcelable(bundleKey, m);
        p.setBundle(b);
        p.setMessage(text);
        EventBus.getDefault().post(p);
        // Idling runs whatever the handler posted to the main thread before post() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MessageAdapter.MyViewHolder row(Activity a, int position) {
        RecyclerView r = (RecyclerView) a.findViewById(R.id.recycler_messages);
        // This returns null when the position has no bound, laid-out holder.
        return (MessageAdapter.MyViewHolder) r.findViewHolderForAdapterPosition(position);
    }

    /** The resource an ImageView shows (or a view's background is) made from. */
    static int res(View v, boolean background) {
        // getCreatedFromResId comes from Robolectric's drawable shadow and gives the resource the
        // drawable was inflated from.
        return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Lets fades end (500 ms), prints the texts shown and draws the screen to target/NAME.png. */
    static void show(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = a.getWindow().getDecorView();
        System.out.println("== " + name + " (" + a.getTitle() + ")");
        print(root);
        // The bitmap takes the decor view's size, so the view must already be laid out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target directory has to exist already.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // Hidden or gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void chatShowsTheConversationAndActsOnItsEvents() throws Exception {
        // The adapter shows the newest message at position 0, so message 2 is row 0 and message 1
        // is row 1.
        store("br.com.elmevan.yzzii.LIST_KEY_9", msg(1, 7, "TXT", "Oi Bruno"), msg(2, 9, "TXT", "Oi!"));
        ActivityController<MainActivityChat> controller = chat();
        MainActivityChat chat = controller.get();
        show(chat, "chat");
        assertEquals("Bruno", chat.getTitle().toString());
        assertTrue(MainActivityChat.IS_ON_TOP);
        MessageAdapter.MyViewHolder mine = row(chat, 1), his = row(chat, 0);
        // My messages fill the left container and the other user's fill the right one; each row
        // hides the other side.
        assertEquals("Oi Bruno", mine.tvMessageLeft.getText().toString());
        assertEquals(View.GONE, mine.rlContainerRight.getVisibility());
        // A single tick means my message has not been read yet.
        assertEquals(R.drawable.ic_single_tick, res(mine.ivReadIconLeft, false));
        assertEquals("Oi!", his.tvMessageRight.getText().toString());
        assertEquals("Bruno Silva", his.tvNicknameRight.getText().toString());
        assertEquals(View.GONE, his.rlContainerLeft.getVisibility());

        // Code 9986 adds a new incoming message, which becomes row 0.
        post(MainActivityChat.class, 9986, KEY, msg(3, 9, "TXT", "Tudo bem?"), null);
        assertEquals("Tudo bem?", row(chat, 0).tvMessageRight.getText().toString());
        // Code 9987 for message id 1 turns its tick double. After the insert above, that message
        // sits at row 2.
        post(MainActivityChat.class, 9987, KEY, msg(1, 9, null, null), null);
        assertEquals(R.drawable.ic_double_tick, res(row(chat, 2).ivReadIconLeft, false));
        // The typing flag sits on the message's recipient, and code 9989 shows it as the action
        // bar subtitle.
        Message typing = msg(0, 7, null, null);
        typing.getUserTo().setIsTyping(true);
        post(MainActivityChat.class, 9989, KEY, typing, null);
        assertEquals(chat.getString(R.string.chat_typing), chat.getSupportActionBar().getSubtitle());
        // Code 9911 switches the subtitle to online. Code 9911444, sent next from user 9, is
        // expected to show a toast.
        post(MainActivityChat.class, 9911, KEY, msg(0, 7, null, null), null);
        assertEquals(chat.getString(R.string.chat_online), chat.getSupportActionBar().getSubtitle());
        post(MainActivityChat.class, 9911444, KEY, msg(0, 9, null, null), null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(chat.getString(R.string.text_live_0043)));
        // This event is labelled for the inbox, so the chat ignores it and still holds 3 messages.
        post(message_inbox.class, 9986, KEY, msg(4, 9, "TXT", "not here"), null);
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.recycler_messages)).getAdapter().getItemCount());
        show(chat, "chat-events");

        // Pausing clears the static IS_ON_TOP flag that resume set.
        controller.pause();
        assertFalse(MainActivityChat.IS_ON_TOP);
    }

    /**
     * Group screens read the id, image, title and member count from these extras; the count is
     * passed as a string.
     */
    static Intent group(Class<? extends Activity> screen, String img) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id_group", "12")
                .putExtra("img_group", img).putExtra("title_group", "Amigos").putExtra("count_members", "3");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void groupShowsItsConversationAndActsOnItsEvents() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).createIdUser("7");
        // The list key ends in the group id "12", the same id the intent carries.
        store("GROUP_KEY_12", msg(1, 7, "TXT", "Oi grupo"), msg(2, 9, "TXT", "Oi!"));
        ActivityController<GroupActivity> controller =
                Robolectric.buildActivity(GroupActivity.class, group(GroupActivity.class, null)).setup();
        GroupActivity g = controller.get();
        assertTrue(GroupActivity.IS_ON_TOP);
        assertEquals("Amigos", g.getTitle().toString());
        // count_members "3" is shown as "3 members".
        assertEquals("3 members", text(g, R.id.group_members));
        assertEquals("Oi grupo", row(g, 1).tvMessageLeft.getText().toString());
        assertEquals("Oi!", row(g, 0).tvMessageRight.getText().toString());

        // A message from a third user (11), tagged with the group id and bundled under the group
        // key.
        Message m = msg(3, 11, "TXT", "Cheguei");
        m.setId_group("12");
        post(GroupActivity.class, 9986, KEY + "_GROUP", m, null);
        assertEquals("Cheguei", row(g, 0).tvMessageRight.getText().toString());
        // Code 32476198 with the group id "12" as its text raises the member count from 3 to 4.
        post(GroupActivity.class, 32476198, KEY, new Message(), "12");
        assertEquals("4 members", text(g, R.id.group_members));
        // The same event labelled for the chat screen leaves the group's count at 4.
        post(MainActivityChat.class, 32476198, KEY, new Message(), "12");
        assertEquals("4 members", text(g, R.id.group_members));
        show(g, "group");
        controller.pause();
        assertFalse(GroupActivity.IS_ON_TOP);
    }

    static AppServer server(File root) throws Exception {
        // Port 0 lets the server pick a free port. commit() writes the address synchronously, so
        // screens started after this call read it.
        AppServer server = AppServer.start(root, 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AndroidUtilities.SERVER_ADDRESS, server.getAddress()).commit();
        return server;
    }

    /** Writes a small one-colour PNG. */
    static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // An 8x8 bitmap filled with one colour, so shows() can test its pixel (0, 0).
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets the loaders' threads and the clock run (20 ms a step) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds: a real 20 ms sleep for background threads, then 20 ms of main-looper
        // time for what they post. That is about 10 s in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // If the condition never holds, the test fails here instead of the loop running on.
        assertTrue(condition.getAsBoolean());
    }

    static boolean shows(ImageView v, int color) {
        Drawable d = v.getDrawable();
        // This is false while a placeholder or any drawable that is not a bitmap is shown.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == color;
    }

    @Test
    public void groupDetailsShowPictureTitleAndMembers() throws Exception {
        File root = Files.createTempDirectory("server").toFile();
        // The server serves files relative to root, so this image is at /img_user/amigos.png.
        png(new File(root, "img_user/amigos.png"), Color.RED);
        AppServer server = server(root);
        try {
            final GroupActivity_about about = Robolectric.buildActivity(GroupActivity_about.class,
                    group(GroupActivity_about.class, server.getAddress() + "/img_user/amigos.png")).setup().get();
            assertEquals("Amigos", about.getTitle().toString());
            assertEquals("Amigos", text(about, R.id.group_name));
            assertEquals("3 members", text(about, R.id.group_members));
            // The picture loads asynchronously, so the test waits for the red bitmap rather than
            // checking it at once.
            await(() -> shows((ImageView) about.findViewById(R.id.group_photo), Color.RED));
            show(about, "group-about");
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void inboxListsTheConversationsNewestFirstAndOpensOne() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).createIdUser("7");
        ActivityController<message_inbox> controller = Robolectric.buildActivity(message_inbox.class).setup();
        message_inbox inbox = controller.get();
        assertTrue(message_inbox.IS_ON_TOP);
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recycler_inbox);
        // With no conversations, the list is empty and the empty-state view is visible.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.inbox_empty).getVisibility());

        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("MSN", 0, null);
        int n = 0;
        // Each round inserts one conversation for user 9+n with n unread messages and timestamp
        // 100+n. Code 1 is posted first and must not reload the list. Then one of the codes 9986,
        // 9989 or 9911 must reload it, so the count grows from n to n+1.
        for (int code : new int[]{9986, 9989, 9911}) {
            // The first two nicknames are URL-encoded; the row is expected to show them decoded.
            db.execSQL("INSERT INTO CHAT_USERS_n2 (id, nickname, lastMsgUser, numberNewMessages, timestamp, fav)"
                    + " VALUES (?, ?, ?, ?, ?, 0)", new Object[]{9 + n, n == 2 ? "Bruno" : "Carla%20" + n, "Oi " + n, n, 100 + n});
            post(message_inbox.class, 1, KEY, null, null);
            assertEquals(n, list.getAdapter().getItemCount());
            post(message_inbox.class, code, KEY, null, null);
            assertEquals(++n, list.getAdapter().getItemCount());
        }
        db.close();
        show(inbox, "inbox");
        assertEquals(View.GONE, inbox.findViewById(R.id.inbox_empty).getVisibility());
        // Row 0 is the newest (timestamp 102, id 11). It shows the nickname, the last message and
        // 2 unread. Row 2 (n = 0) shows no count, as its expected text shows.
        assertEquals("Bruno Oi 2 2", ShadowView.innerText(list.getChildAt(0)).trim());
        assertEquals("Carla 0 Oi 0", ShadowView.innerText(list.getChildAt(2)).trim());

        // Clicking the top row starts the chat between me (7) and user 11.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(7, ((User) open.getParcelableExtra("USER_KEY")).getId());
        assertEquals(11, ((User) open.getParcelableExtra("USER_TO_KEY")).getId());
        controller.pause();
        assertFalse(message_inbox.IS_ON_TOP);
        // The chat opened with that intent takes its title from the extras the inbox put in.
        assertEquals("Bruno", Robolectric.buildActivity(MainActivityChat.class, open).setup().get().getTitle().toString());
    }
}
