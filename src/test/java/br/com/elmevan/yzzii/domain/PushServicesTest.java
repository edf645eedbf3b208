/*
 * Drives push payloads through one of two push services per run and checks what each leaves
 * behind: rows of CHAT_USERS_n2 in the MSN database, session lists (group feed, stored group
 * messages, counters), posted notifications and the intents they open, badge broadcasts, and
 * PushMessage events posted to EventBus for screens on top. push builds both a Map and a Bundle
 * from alternating key/value arguments, creates a fresh service and runs onMessageReceived on a
 * worker thread, rethrowing anything it threw. The test registers itself for EventBus events in
 * setUp, and each push clears events first, so event() sees only that push's delivery. Screens
 * opened with show are kept so tearDown can close them, and setUp resets the static "on top" state
 * that decides between a notification and an event.
 */
package br.com.elmevan.yzzii.domain;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.elmevan.yzzii.GroupActivity;
import br.com.elmevan.yzzii.GroupActivity_about;
import br.com.elmevan.yzzii.MainActivity;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.chat.MainActivityChat;
import br.com.elmevan.yzzii.chat.Util;
import br.com.elmevan.yzzii.chat.message_inbox;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each push kind of ../shared/PUSHES.md, run through MyFirebaseMessagingService (F) and
 * GCMPushReceiverService (G) as the push library runs them: a new service, onMessageReceived on a
 * worker thread, the session signed in as user 7. User 12 ("Ana") sends; group 9 is "Rock".
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PushServicesTest {

    /**
     * Session key of the list of chat messages with user 12; COUNTER is the session key the tests
     * read back as "1", "2" after each notifying push.
     */
    private static final String CHAT = "br.com.elmevan.yzzii.LIST_KEY_12";
    private static final String COUNTER = "notifiy_00019901_M";

    /**
     * The name pattern labels each run with its parameter, F or G.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> services() {
        return Arrays.asList(new Object[][]{{"F"}, {"G"}});
    }

    /**
     * True selects GCMPushReceiverService in push; false selects MyFirebaseMessagingService.
     */
    private final boolean gcm;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager(app);
    /**
     * onEvent can run on the push worker thread while the test thread reads the list, so a
     * thread-safe list is used.
     */
    private final List<PushMessage> events = new CopyOnWriteArrayList<>();
    /**
     * Kept in opening order: screens.get(0) is the first screen shown, and tearDown closes each
     * one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public PushServicesTest(String service) {
        gcm = service.equals("G");
    }

    @Before
    public void setUp() {
        // screens left resumed by other tests of this JVM would put the app "on top"
        while (Util.isMyApplicationTaskOnTop(app)) Util.SCREENS.onActivityPaused(null);
        // The static IS_ON_TOP flags also survive between tests; a stale true would turn a push
        // into an event instead of a notification.
        MainActivity.IS_ON_TOP = MainActivityChat.IS_ON_TOP = message_inbox.IS_ON_TOP = GroupActivity.IS_ON_TOP = false;
        // a launcher that takes ShortcutBadger's badge broadcasts
        for (String action : new String[]{"android.intent.action.BADGE_COUNT_UPDATE", "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action),
                    ShadowResolveInfo.newResolveInfo("launcher", "launcher", "launcher.Badge"));
        }
        // Must precede any push, or onEvent would miss the services' posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // EventBus waits for its main-thread deliveries to run before it posts more of them
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying each screen keeps none resumed for the next test, which setUp would otherwise
        // have to unwind.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * EventBus of this package finds subscriber methods by the name onEvent and the parameter
     * type, so neither may change.
     */
    public void onEvent(PushMessage pushMessage) {
        events.add(pushMessage);
    }

    @Test
    public void groupJoinedAndMemberJoinedNotify() throws Exception {
        signIn();
        // Groups 5 and 11 already in the feed; the joined group 9 is expected first afterwards,
        // making three entries.
        session.writeList("[{\"group_id\":5},{\"group_id\":11}]", "my_feed_002");
        // key2 1 is the signed-in user joining; the feed entry takes its name from subtitle, not
        // title, and the notification opens GroupActivity_about.
        push("type", "1", "key2", "1", "idgroup", "9", "timestamp", "1", "message", "Ana", "title", "Rock",
                "subtitle", "Rock band", "small_icon", "img9", "key1", "9", "imggroup", "big9", "countmembers", "3");
        JSONObject group = feed().getJSONObject(0);
        assertEquals("9|Rock band|img9|you joined the group|1|3", group.getInt("group_id") + "|" + group.getString("group_name")
                + "|" + group.getString("group_img") + "|" + group.getString("group_last_msg") + "|" + group.getInt("group_notifi") + "|" + feed().length());
        Intent opened = opened(notification(1, "Ana, you joined the group", "Rock"));
        assertEquals(GroupActivity_about.class.getName(), opened.getComponent().getClassName());
        assertEquals("9|big9|Rock|3", opened.getStringExtra("id_group") + "|" + opened.getStringExtra("img_group") + "|"
                + opened.getStringExtra("title_group") + "|" + opened.getStringExtra("count_members"));
        // The first notification sets the counter to 1; the second push below raises it to 2.
        assertEquals("1", session.readList(COUNTER));

        // key2 2 is another member joining: a second notification titled by the group.
        push("type", "1", "key2", "2", "idgroup", "9", "timestamp", "1", "message", "Bia", "title", "Rock");
        notification(2, "Bia, joined the group", "Rock");
        assertEquals("2", session.readList(COUNTER));
    }

    @Test
    public void chatMessageIsStoredCountedAndNotified() throws Exception {
        signIn();
        // a fresh install: no table CHAT_USERS_n2 yet; a picture first
        push(chat(101, "IMG", "photo.jpg"));
        // A picture is stored as "Sent a media file" with type IMG, unread 1 and fav 0.
        awaitRow("Ana|1|Sent a media file|IMG|0");
        assertEquals("1", session.readList(COUNTER));
        assertEquals(1, session.readListChat(CHAT).size());
        assertEquals(1, badge());
        Intent opened = opened(notification(1, "Ana", "photo.jpg"));
        assertEquals(MainActivityChat.class.getName(), opened.getComponent().getClassName());
        assertEquals("7|12|Ana", user(opened, "USER_KEY").getId() + "|" + user(opened, "USER_TO_KEY").getId()
                + "|" + user(opened, "NAME_TO").getNickname());

        // a favourite sender's next text: unread count up by one, fav kept
        new DBController(app).updateFav("12", "CHAT_USERS_n2", 1);
        // "no" leaves notifications on; "yes" below turns them off.
        session.writeList("no", "pref_notifi_all");
        push(chat(102, "TXT", "hello"));
        // Unread rises from 1 to 2 and fav stays 1 from updateFav.
        awaitRow("Ana|2|hello|TXT|1");
        assertEquals("2", session.readList(COUNTER));
        assertEquals(2, badge());
        notification(2, "Ana", "hello");

        // notifications turned off in the settings: stored, not notified
        session.writeList("yes", "pref_notifi_all");
        push(chat(103, "TXT", "muted"));
        awaitRow("Ana|3|muted|TXT|1");
        // Still the two earlier notifications: the muted message was stored but not announced.
        assertEquals(2, notifications().size());

        // the inbox on top gets the message instead of a notification
        session.writeList("no", "pref_notifi_all");
        show(message_inbox.class, new Intent());
        push(chat(104, "TXT", "again"));
        // With the inbox resumed, message 104 arrives as event 9986 to message_inbox and no third
        // notification is posted.
        assertEquals(104, message(event(message_inbox.class, 9986)).getId());
        assertEquals(2, notifications().size());
        awaitRow("Ana|4|again|TXT|1");
    }

    @Test
    public void eachChatNotificationOpensItsOwnSender() throws Exception {
        signIn();
        push(chat(101, "TXT", "hello"));
        awaitRow("Ana|1|hello|TXT|0");
        String[] bruno = chat(102, "TXT", "oi");
        // indexOf finds the key, and the value sits right after it in the pair array, so only
        // Bruno's id and nickname change.
        bruno[Arrays.asList(bruno).indexOf("userFrom_id") + 1] = "13";
        bruno[Arrays.asList(bruno).indexOf("userFrom_nickname") + 1] = "Bruno";
        push(bruno);
        // Two notifications, one per sender, each carrying its own sender's user in the intent.
        Intent ana = opened(notification(2, "Ana", "hello"));
        Intent brunos = opened(notification(2, "Bruno", "oi"));
        assertEquals("12|Ana 13|Bruno", user(ana, "USER_TO_KEY").getId() + "|" + user(ana, "NAME_TO").getNickname()
                + " " + user(brunos, "USER_TO_KEY").getId() + "|" + user(brunos, "NAME_TO").getNickname());
        assertEquals(MainActivityChat.class.getName(), ana.getComponent().getClassName());
    }

    @Test
    public void readReceiptsMarkTheMessageRead() throws Exception {
        signIn();
        // Two unread messages to user 12, ids 55 and 56.
        session.writeList("[{\"id\":55,\"wasRead\":0,\"userTo\":{\"id\":12}},{\"id\":56,\"wasRead\":0,\"userTo\":{\"id\":12}}]", CHAT);
        push("type", "2", "status", "2", "id", "55", "userTo_id", "12", "userFrom_id", "7");
        // The status 2 receipt for message 55 leaves one of the two stored messages read and the
        // other unread.
        assertEquals("1,0", session.readListChat(CHAT).get(1).getWasRead() + "," + session.readListChat(CHAT).get(0).getWasRead());

        showChat();
        // With the chat open, the status 3 receipt for 56 goes to MainActivityChat as event 9988.
        push("type", "2", "status", "3", "id", "56", "userTo_id", "12", "userFrom_id", "7");
        assertEquals(56, message(event(MainActivityChat.class, 9988)).getId());
    }

    @Test
    public void typingAndOnlineReachTheChatOnlyWhileFresh() throws Exception {
        signIn();
        // A summary entry for user 12 with timestamp 1, which the online push below overwrites.
        session.writeList("[{\"id\":12,\"timestamp\":1}]", "MESSAGES_SUMMARY_KEY");
        showChat();
        long now = System.currentTimeMillis();
        // Status 4 (typing) five seconds old reaches the chat as event 9989 with user 12 marked
        // typing.
        push(typing("4", now - 5000));
        Message typing = message(event(MainActivityChat.class, 9989));
        assertEquals(12, typing.getUserTo().getId());
        assertTrue(typing.getUserTo().isTyping());

        // Five minutes old: event 9989 is still posted, but without a message.
        push(typing("4", now - 5 * 60000));
        assertNull(message(event(MainActivityChat.class, 9989)));

        // Status 5, one second old, arrives as event 9911 and also writes its timestamp into the
        // stored summary, replacing 1.
        push(typing("5", now - 1000));
        assertEquals(now - 1000, message(event(MainActivityChat.class, 9911)).getUserTo().getTimestamp());
        assertEquals(now - 1000, new JSONArray(session.readList("MESSAGES_SUMMARY_KEY")).getJSONObject(0).getLong("timestamp"));
    }

    @Test
    public void shakeNotifiesAndReachesTheChat() throws Exception {
        signIn();
        showChat();
        // Status 10 reaches the open chat as event 9911444 and still posts a notification.
        push("type", "2", "status", "10", "userFrom_id", "12", "userFrom_nickname", "Ana", "timestamp", "1",
                "token_from", "tok12", "cod_status", "on", "message_user", "hi");
        assertEquals(12, message(event(MainActivityChat.class, 9911444)).getUserFrom().getId());
        Intent opened = opened(notification(1, "Ana sent you a shake!", "Ana"));
        assertEquals(12, user(opened, "USER_TO_KEY").getId());
    }

    @Test
    public void groupMessageIsStoredAndNotifiedOrShown() throws Exception {
        signIn();
        // Group 9 sits second with two unread.
        session.writeList("[{\"group_id\":5},{\"group_id\":9,\"group_notifi\":2},{\"group_id\":11}]", "my_feed_002");
        push(group("1", "80", "hi", null));
        // The new message 80 is stored with MUserBan 12, the iduser that group() sets when no
        // target user is given.
        assertEquals("80:12", messages());
        JSONObject group = feed().getJSONObject(0);
        // Group 9 moves to the front, unread rises from 2 to 3, the feed keeps its three entries.
        assertEquals("9|3|hi|3", group.getInt("group_id") + "|" + group.getInt("group_notifi") + "|" + group.getString("group_last_msg") + "|" + feed().length());
        assertEquals("1", session.readList(COUNTER));
        assertEquals(1, badge());
        Intent opened = opened(notification(1, "Rock", "hi"));
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9|img9|Rock|1", opened.getStringExtra("id_group") + "|" + opened.getStringExtra("img_group") + "|"
                + opened.getStringExtra("title_group") + "|" + opened.getStringExtra("count_members"));

        // the group on top: the message and a member who joined go to it, not to a notification
        show(GroupActivity.class, new Intent().putExtra("id_group", "9").putExtra("title_group", "Rock").putExtra("count_members", "3"));
        push(group("1", "81", "yo", null));
        Message shown = event(GroupActivity.class, 9986).getBundle().getParcelable("br.com.elmevan.yzzii.MESSAGE_KEY_GROUP");
        assertEquals("81|9", shown.getId() + "|" + shown.getId_group());
        // Type 12 status 1 announces a member joining; GroupActivity gets event 32476198 whose
        // message is the group id.
        push("type", "12", "idgroup", "9", "nameFrom", "Bia", "status", "1");
        assertEquals("9", event(GroupActivity.class, 32476198).getMessage());
        // Only the first notification of this test exists.
        assertEquals(1, notifications().size());
    }

    @Test
    public void groupMessageReachesTheInboxInFrontAndItsRowOpensTheGroup() throws Exception {
        signIn();
        // A single feed entry with two unread, shown by the inbox as its first row.
        session.writeList("[{\"group_id\":9,\"group_name\":\"Rock\",\"group_last_msg\":\"old\",\"group_notifi\":2}]", "my_feed_002");
        show(message_inbox.class, new Intent());
        push(group("1", "80", "hi", null));
        // The inbox receives event 998688; the half-second idle lets the list rebind before the
        // row is read.
        event(message_inbox.class, 998688);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity inbox = screens.get(0).get();
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recycler_inbox);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Row text is name, last message and unread count: the push raised 2 to 3.
        assertEquals("Rock hi 3", ShadowView.innerText(row).trim());
        assertEquals(0, notifications().size());

        // Tapping the row opens GroupActivity with the same extras a group notification carries.
        row.performClick();
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9|img9|Rock|1", opened.getStringExtra("id_group") + "|" + opened.getStringExtra("img_group") + "|"
                + opened.getStringExtra("title_group") + "|" + opened.getStringExtra("count_members"));
        // back from the group, whose opening read its messages
        show(GroupActivity.class, opened);
        // Pausing and resuming the inbox makes it reread the feed, and the unread count no longer
        // shows.
        screens.get(0).pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Rock hi", ShadowView.innerText(list.findViewHolderForAdapterPosition(0).itemView).trim());
    }

    @Test
    public void groupRemovalsDeletionsAndUpdates() throws Exception {
        signIn();
        // Group 9 with two unread, plus three stored messages whose MUserBan values are 12, 13 and
        // 7.
        session.writeList("[{\"group_id\":9,\"group_notifi\":2}]", "my_feed_002");
        session.writeList("[{\"id\":70,\"MUserBan\":12},{\"id\":71,\"MUserBan\":13},{\"id\":72,\"MUserBan\":7}]", "GROUP_KEY_9");
        // Status 4 targeting user 12: message 70, whose MUserBan is 12, goes, and message 90 is
        // appended with MUserBan 1.
        push(group("4", "90", "banned", "12"));
        assertEquals("71:13,72:7,90:1", messages());
        // Status 6 targeting 13: the old message 71 goes and a new 71 with MUserBan 1 is appended
        // at the end.
        push(group("6", "71", "deleted", "13"));
        assertEquals("72:7,90:1,71:1", messages());
        // a ban or a deletion is no new message: the feed's unread count stays
        assertEquals(2, feed().getJSONObject(0).getInt("group_notifi"));
        // Status 9 replaces the feed's last message with "news" and sets its unread to 1.
        push(group("9", "92", "news", "13"));
        JSONObject updated = feed().getJSONObject(0);
        assertEquals("news|1", updated.getString("group_last_msg") + "|" + updated.getInt("group_notifi"));
        // Status 3 targeting user 7, the signed-in user: message 72 (MUserBan 7) goes, 93 is
        // appended and group 9 leaves the feed.
        push(group("3", "93", "removed", "7"));
        assertEquals("90:1,71:1,92:1,93:1", messages());
        assertEquals(0, feed().length());
        assertEquals(0, notifications().size());
    }

    @Test
    public void friendRequestCountsAndNotifiesOnce() throws Exception {
        signIn();
        // Status 1 is a friend request: COD_ADD_FRIENDS counts 1 and the notification opens
        // MainActivity.
        push(friend("1"));
        assertEquals("1", session.readList("COD_ADD_FRIENDS"));
        assertEquals(MainActivity.class.getName(), opened(notification(1, "Ana", "sent you a friend request")).getComponent().getClassName());

        // The inbox on top does not stop the count or the notification.
        show(message_inbox.class, new Intent());
        push(friend("1"));
        assertEquals("2", session.readList("COD_ADD_FRIENDS"));

        show(MainActivity.class, new Intent());
        push(friend("1"));
        // MainActivity on top gets event 992771552, and a notification is still posted: three in
        // all.
        event(MainActivity.class, 992771552);
        assertEquals("3", session.readList("COD_ADD_FRIENDS"));
        assertEquals(3, notifications().size());
    }

    @Test
    public void friendAcceptedNotifiesAndRemovedLeavesTheInbox() throws Exception {
        signIn();
        // Status 2 is an accepted request.
        push(friend("2"));
        notification(1, "Ana", "accepted your friend request");

        // Creates the table and gives user 12 a row so status 3 has something to remove.
        new DBController(app).checkTable(app, "CHAT_USERS_n2");
        app.openOrCreateDatabase("MSN", Context.MODE_PRIVATE, null).execSQL("INSERT INTO CHAT_USERS_n2 (id, nickname) VALUES (12, 'Ana')");
        push(friend("3"));
        // Status 3 removes user 12's row.
        assertEquals("", row());
    }

    @Test
    public void signedOutPushChangesNothing() throws Exception {
        // No user signed in: neither a chat nor a friend push notifies, posts an event, creates
        // the database or writes the session.
        push(chat(101, "TXT", "hello"));
        push(friend("1"));
        assertEquals(0, notifications().size());
        assertTrue(events.isEmpty());
        assertFalse(app.getDatabasePath("MSN").exists());
        assertNull(session.readList(CHAT));
        assertNull(session.readList(COUNTER));
        assertNull(session.readList("COD_ADD_FRIENDS"));
    }

    // ---- pushes

    private void signIn() {
        // Stores 7 as the signed-in user's id; without it the services change nothing, as
        // signedOutPushChangesNothing checks.
        session.createIdUser("7");
    }

    /**
     * A type 2 status 1 chat message from user 12 (Ana) to user 7.
     */
    private static String[] chat(int id, String type, String text) {
        return new String[]{"type", "2", "status", "1", "id", String.valueOf(id), "message", text, "userType", type,
                "userTo_id", "7", "userTo_nickname", "Me", "userFrom_id", "12", "userFrom_nickname", "Ana",
                "timestamp", "1", "token_from", "tok12", "cod_status", "on", "message_user", "hi"};
    }

    /**
     * Status 4 or 5 with the given send time, against which the services judge freshness.
     */
    private static String[] typing(String status, long timestamp) {
        return new String[]{"type", "2", "status", status, "userTo_id", "7", "userFrom_id", "12",
                "timestamp", String.valueOf(timestamp), "typing", "1", "cod_status", "on"};
    }

    /**
     * iduser is "12" for a plain message and "1" when a target user is given; the stored MUserBan
     * follows it (80:12, 90:1). A null userTo is dropped by push, so iduserTo is then absent.
     */
    private static String[] group(String status, String id, String text, String userTo) {
        return new String[]{"type", "4", "status", status, "idMessenger", id, "iduser", userTo == null ? "12" : "1",
                "idgroup", "9", "message", text, "userType", "TXT", "nameFrom", "Ana", "nameTo", "Bia",
                "subtitle", "Rock", "small_icon", "img9", "timestamp", "1", "iduserTo", userTo};
    }

    /**
     * Status 1 request, 2 accepted, 3 removed, all from user 12.
     */
    private static String[] friend(String status) {
        return new String[]{"type", "6", "status", status, "userFrom_id", "12", "userFrom_nickname", "Ana"};
    }

    /** Hands the payload to a new service on a worker thread, as the push library does. */
    private void push(String... keysAndValues) throws Exception {
        // Both forms are filled because the Firebase service reads a map and the GCM service a
        // Bundle.
        final Map<String, String> data = new HashMap<>();
        final Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A null value leaves its key out entirely; an odd-length argument list would throw at
            // keysAndValues[i + 1].
            if (keysAndValues[i + 1] == null) continue;
            data.put(keysAndValues[i], keysAndValues[i + 1]);
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new service per push, with create() running its onCreate, so no state carries over
        // inside a service object.
        final Object service = gcm ? Robolectric.buildService(GCMPushReceiverService.class).create().get()
                : Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A one-element array lets the anonymous Runnable hand its failure back to the test
        // thread.
        final Throwable[] failure = {null};
        // Cleared before the push so event() sees only this push's deliveries.
        events.clear();
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    if (gcm) ((GCMPushReceiverService) service).onMessageReceived("sender", bundle);
                    else ((MyFirebaseMessagingService) service).onMessageReceived(new RemoteMessage("sender", data, null));
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        worker.start();
        // join makes the push synchronous and its writes visible to the test; only DBController's
        // own thread still needs awaitRow.
        worker.join();
        // Wraps the worker's throwable as the cause, so the test fails with the service's own
        // stack trace.
        if (failure[0] != null) throw new AssertionError("push failed", failure[0]);
    }

    // ---- what comes of it

    private void show(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the activity through creation to resumed, so it counts as on top for the
        // services.
        screens.add(Robolectric.buildActivity(screen, intent).setup());
    }

    /**
     * Chat with Ana as user 7, with the same extra keys the chat notifications carry.
     */
    private void showChat() {
        User me = new User();
        me.setId(7);
        User ana = new User();
        ana.setId(12);
        ana.setNickname("Ana");
        show(MainActivityChat.class, new Intent().putExtra("USER_KEY", me).putExtra("USER_TO_KEY", ana).putExtra("NAME_TO", ana));
    }

    private PushMessage event(Class<?> screen, int code) {
        // Exactly one event per push is expected, matched by the listener's class name and the
        // code.
        assertEquals(1, events.size());
        assertEquals(screen.getName() + " " + code, events.get(0).getListenerLabel() + " " + events.get(0).getCode());
        return events.get(0);
    }

    private static Message message(PushMessage event) {
        // Services put the chat Message under this key; group messages use MESSAGE_KEY_GROUP
        // instead.
        return event.getBundle().getParcelable("br.com.elmevan.yzzii.MESSAGE_KEY");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Checks how many notifications are posted and returns the one with that title and text. */
    private Notification notification(int count, String title, String text) {
        assertEquals(count, notifications().size());
        List<String> seen = new ArrayList<>();
        for (Notification posted : notifications()) {
            seen.add(posted.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Returns the first match; seen collects every title|text for the failure message.
            if (seen.get(seen.size() - 1).equals(title + "|" + text)) return posted;
        }
        throw new AssertionError("no notification " + title + "|" + text + " in " + seen);
    }

    private static Intent opened(Notification notification) {
        // The saved intent is the one the notification's PendingIntent was built from, so its
        // target and extras can be checked.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static User user(Intent intent, String key) {
        return intent.getParcelableExtra(key);
    }

    private int badge() {
        int count = -1;
        // Last badge_count sent wins; passing count as default keeps the previous value for
        // broadcasts without one, and -1 means none was sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) count = sent.getIntExtra("badge_count", count);
        return count;
    }

    private JSONArray feed() throws Exception {
        return new JSONArray(session.readList("my_feed_002"));
    }

    /** id:MUserBan of each message stored for group 9, in stored order. */
    private String messages() throws Exception {
        // Fails with JSONException if the list was never written.
        JSONArray list = new JSONArray(session.readList("GROUP_KEY_9"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            text.append(i > 0 ? "," : "").append(list.getJSONObject(i).getInt("id")).append(':').append(list.getJSONObject(i).getInt("MUserBan"));
        }
        return text.toString();
    }

    /** User 12's row of CHAT_USERS_n2: nickname|unread|last message|type|fav, or "" when there is none. */
    private String row() {
        // Opens and closes the database on each call so every read sees rows written by other
        // threads.
        SQLiteDatabase db = app.openOrCreateDatabase("MSN", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT nickname, numberNewMessages, lastMsgUser, typeMsg, fav FROM CHAT_USERS_n2 WHERE id = 12", null)) {
            return c.moveToFirst() ? c.getString(0) + "|" + c.getInt(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getInt(4) : "";
        } finally {
            db.close();
        }
    }

    /** DBController writes the row on a thread of its own. */
    private void awaitRow(String expected) throws InterruptedException {
        // Polls up to 100 times 50 ms, five seconds, then asserts once more so a mismatch fails
        // with both values.
        for (int i = 0; i < 100 && !expected.equals(row()); i++) Thread.sleep(50);
        assertEquals(expected, row());
    }
}
