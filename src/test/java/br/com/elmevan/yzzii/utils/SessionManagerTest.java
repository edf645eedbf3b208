/*
 * Exercises SessionManager's stores on the Robolectric app's preferences. These cover user session
 * fields and login state, plain strings written by writeList and read by readList, and JSON lists
 * of Message, User, dataGroups and dataPoples kept under a key. The builder helpers set ids that
 * decide order. ids, users and groupIds flatten a stored list into a string such as "[3, 2, 1]",
 * so order and content are asserted together. The tests pin the list rules: which calls add at the
 * front, which replace in place, which move an item to the top, and that removes drop every copy
 * of an id.
 */
package br.com.elmevan.yzzii.utils;

import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.dataGroups;
import br.com.elmevan.yzzii.adapters.dataPoples;
import br.com.elmevan.yzzii.domain.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * Robolectric gives each test a fresh application, so every stored key starts empty.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Test
    public void sessionDetailsAreStoredAndRead() {
        session.createImgProfileSession("me.png");
        session.createFullNameSession("Ana Lima");
        session.createTokenSession("tok");
        // Image, name and token do not sign the user in; createLoginSession with the phone number
        // does.
        assertFalse(session.isLoggedIn());
        session.createLoginSession("5511999");
        assertTrue(session.isLoggedIn());
        session.createMatchSession("m1", "m2", "m3");
        // A second match call overwrites all three slots: the null first match replaces "m1", and
        // "m2b" replaces "m2".
        session.createMatchSession(null, "m2b", "m3");
        HashMap<String, String> d = session.getUserDetails();
        assertEquals("me.png", d.get(SessionManager.IMG_PROFILE));
        assertEquals("Ana Lima", d.get(SessionManager.KEY_NAME));
        assertEquals("tok", d.get(SessionManager.TOKEN_ID_USER));
        assertEquals("5511999", d.get(SessionManager.PHONE_NUMBER));
        assertNull(d.get(SessionManager.MATCH_USER_1));
        assertEquals("m2b", d.get(SessionManager.MATCH_USER_2));

        // each of the other three create methods alone signs the user in
        for (int i = 0; i < 3; i++) {
            // logoutUser clears the login each round, so each create call below is the only thing
            // that can sign the user in again.
            session.logoutUser();
            assertFalse(session.isLoggedIn());
            if (i == 0) session.createIdUser("42");
            if (i == 1) session.createNikName("ana");
            if (i == 2) session.createStatus("busy");
            assertTrue(session.isLoggedIn());
        }
        // Status is read after the last round, which set it to "busy".
        assertEquals("busy", session.getUserDetails().get(SessionManager.STATUS));

        session.writeList("3", "COD_ADD_FRIENDS");
        // Writing null leaves the earlier "3" in place, and a key never written reads as null.
        session.writeList(null, "COD_ADD_FRIENDS");
        assertEquals("3", session.readList("COD_ADD_FRIENDS"));
        assertNull(session.readList("pref_notifi_all"));
    }

    @Test
    public void messageListsKeepOrder() {
        String key = "br.com.elmevan.yzzii.LIST_KEY_7";
        for (int id = 1; id <= 3; id++) {
            // Each write puts one message, sent by user 7, at the head of the list, so ids 1, 2, 3
            // read back as [3, 2, 1].
            session.writeListChat(new LinkedList<>(Arrays.asList(message(id, 7))), key);
        }
        ArrayList<Message> read = session.readListChat(key);
        assertEquals("[3, 2, 1]", ids(read));

        read.get(1).setWasRead(1);
        // Only the message at index 1 (id 2) was marked read. The saved list keeps its order, and
        // the others stay at 0.
        session.updateListChat(read, key, 0);
        read = session.readListChat(key);
        assertEquals("[3, 2, 1]", ids(read));
        assertEquals(1, read.get(1).getWasRead());
        assertEquals(0, read.get(0).getWasRead() + read.get(2).getWasRead());

        session.removeListChat(key);
        // After removal the read gives an empty list, not null.
        assertTrue(session.readListChat(key).isEmpty());
    }

    @Test
    public void userListsChangeOnlyTheNamedUser() {
        String key = "MESSAGES_SUMMARY_KEY";
        for (int id = 1; id <= 3; id++) {
            // Each user starts with timestamp 100 and an unread count equal to its id.
            session.writeListChatUser(new LinkedList<>(Arrays.asList(user(id, 100))), key);
        }
        // updateListChatUser replaces user 2 in place, and updateTimestampUser sets user 3's
        // timestamp from 100 to 300 without moving it.
        session.updateListChatUser(new LinkedList<>(Arrays.asList(user(2, 200))), key);
        session.updateTimestampUser("3", key, 300);
        assertEquals("[1@100, 2@200, 3@300]", users(key));

        User two = user(2, 400);
        two.setNumberNewMessages(5);
        // updateListSumaryChatUser moves the named user to the front with its new data: [1, 2, 3]
        // becomes [2@400, 1@100, 3@300].
        session.updateListSumaryChatUser(new LinkedList<>(Arrays.asList(two)), key);
        assertEquals("[2@400, 1@100, 3@300]", users(key));
        session.updateListSumaryChatUser(new LinkedList<>(Arrays.asList(user(3, 500))), key);
        assertEquals("[3@500, 2@400, 1@100]", users(key));
        // On the new key "one", the same user written twice leaves a single entry carrying the
        // later timestamp.
        session.updateListSumaryChatUser(new LinkedList<>(Arrays.asList(user(1, 100))), "one");
        session.updateListSumaryChatUser(new LinkedList<>(Arrays.asList(user(1, 700))), "one");
        assertEquals("[1@700]", users("one"));

        // updateSumarytChat resets user 2's unread count from 5 to 0. Then index 0 (user 3) is set
        // to 4 and saved back, and both values are checked.
        session.updateSumarytChat(two, key);
        ArrayList<User> list = session.readListChatUser(key);
        list.get(0).setNumberNewMessages(4);
        session.updateListChatUser(list, key);
        list = session.readListChatUser(key);
        assertEquals(0, list.get(1).getNumberNewMessages());
        assertEquals(4, list.get(0).getNumberNewMessages());

        // a user stored twice is removed twice
        session.writeListChatUser(new LinkedList<>(Arrays.asList(user(1, 600))), key);
        // User 1 now appears twice, and both copies go, leaving [3@500, 2@400].
        session.removeListChatUser(1, key);
        assertEquals("[3@500, 2@400]", users(key));

        session.writeList(new Gson().toJson(Arrays.asList(friend("4"), friend("5"), friend("6"))), "friends");
        // check_friends matches the ccuserid_user string of any stored friend.
        assertTrue(session.check_friends("5", "friends"));
        assertFalse(session.check_friends("2", "friends"));
    }

    @Test
    public void groupFeedChangesOnlyTheNamedGroup() {
        String feed = "my_feed_002";
        for (int id = 1; id <= 3; id++) {
            // A group not yet stored goes to the front, so groups 1, 2, 3 read as [3, 2, 1].
            session.updateListGroupUser(Arrays.asList(group(id, 1, "joined")), feed);
        }
        assertEquals("[3, 2, 1]", groupIds(feed));

        // A stored group moves to the top with its counter and last message replaced: group 2
        // turns [3, 2, 1] into [2, 3, 1].
        session.updateListGroupUser(Arrays.asList(group(2, 5, "hi")), feed);
        assertEquals("[2, 3, 1]", groupIds(feed));
        session.updateListGroupUser(Arrays.asList(group(1, 2, "yo")), feed);
        assertEquals("[1, 2, 3]", groupIds(feed));
        session.updateListGroupUser(Arrays.asList(group(1, 2, "yo")), feed); // already on top
        assertEquals("[1, 2, 3]", groupIds(feed));
        // Group 2 keeps the counter 5 and the last message "hi" from its update.
        assertEquals(5, session.getCounterNotifyGroups(2, feed));
        assertEquals("hi", session.getLastMessgeGroups(2, feed));
        assertEquals("yo", session.getLastMessgeGroups(1, feed));

        // updateSumarytGroup resets group 2's counter to 0 in place. updateImgGroup finds group 3
        // from " 3 " with spaces, and changes only its image.
        session.updateSumarytGroup(group(2, 0, null), feed);
        session.updateImgGroup(" 3 ", feed, "content://img3");
        dataGroups[] groups = new Gson().fromJson(session.readList(feed), dataGroups[].class);
        assertEquals(2, groups[0].group_notifi);
        assertEquals(0, groups[1].group_notifi);
        assertEquals("content://img3", groups[2].group_img);
        assertEquals("img1", groups[0].group_img);

        // a group stored twice is removed twice
        session.writeList(new Gson().toJson(Arrays.asList(group(1, 0, ""), group(3, 0, ""),
                group(3, 0, ""), group(2, 0, ""))), feed);
        // Both copies of group 3 are removed, leaving [1, 2].
        session.removeListGroupUser(3, feed);
        assertEquals("[1, 2]", groupIds(feed));

        // group messages: one user's messages, or one message (stored twice) of a user
        String key = "GROUP_KEY_9";
        // Each pair is {message id, sender}. Writes go to the front, so the list reads [6, 5, 4,
        // 4, 3, 2, 1].
        int[][] stored = {{1, 7}, {2, 8}, {3, 8}, {4, 9}, {4, 9}, {5, 9}, {6, 7}};
        for (int[] m : stored) {
            session.writeListChat(new LinkedList<>(Arrays.asList(message(m[0], m[1]))), key);
        }
        // Messages from sender 8 (ids 2 and 3) are dropped, and messages from other senders stay.
        session.removeListGroupUserMessage(8, key, "9");
        assertEquals("[6, 5, 4, 4, 1]", ids(session.readListChat(key)));
        // Both copies of message 4 from sender 9 go. Message 6 is from sender 7, so asking sender
        // 9 to remove it leaves it in place.
        session.removeMsgGroupUserMessage(9, key, "4");
        session.removeMsgGroupUserMessage(9, key, "6");
        assertEquals("[6, 5, 1]", ids(session.readListChat(key)));
    }

    private static Message message(int id, int from) {
        Message m = new Message();
        m.setId(id);
        m.setMessage("m" + id);
        // The sender id is stored with setMUserBan; the group removals above match on this value.
        m.setMUserBan(from);
        return m;
    }

    private static User user(int id, long timestamp) {
        User u = new User();
        u.setId(id);
        u.setNickname("u" + id);
        u.setTimestamp(timestamp);
        // The unread count equals the id, so a count left unchanged is easy to tell from a reset
        // one.
        u.setNumberNewMessages(id);
        return u;
    }

    private static dataPoples friend(String id) {
        dataPoples p = new dataPoples();
        p.ccuserid_user = id;
        return p;
    }

    private static dataGroups group(int id, int notifi, String last) {
        dataGroups g = new dataGroups();
        g.group_id = id;
        g.group_notifi = notifi;
        g.group_last_msg = last;
        // The image "img" plus the id lets tests see whether a later update touched group_img.
        g.group_img = "img" + id;
        return g;
    }

    private static String ids(ArrayList<Message> list) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Message m : list) ids.add(m.getId());
        return ids.toString();
    }

    private String users(String key) {
        ArrayList<String> out = new ArrayList<>();
        for (User u : session.readListChatUser(key)) out.add(u.getId() + "@" + u.getTimestamp());
        return out.toString();
    }

    private String groupIds(String feed) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (dataGroups g : new Gson().fromJson(session.readList(feed), dataGroups[].class)) ids.add(g.group_id);
        return ids.toString();
    }
}
