/*
 * Exercises DBController against table CHAT_USERS_n2 in the Robolectric app's database. Rows are
 * written with createDB and createDBfromArray, and the test treats both as completing later. Each
 * write is followed by waitFor, which polls up to 200 times, 20 ms apart (about 4 s), then asserts
 * once more. The rows and ids helpers turn returned User lists into strings, so one assertion
 * checks order and every field at once. Timestamps are seconds counted back from now, except one
 * update that stores milliseconds.
 */
package br.com.elmevan.yzzii.utils;

import android.content.Context;

import br.com.elmevan.yzzii.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    private static final String T = "CHAT_USERS_n2";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DBController db = new DBController(ctx);
    /**
     * Seconds since the epoch; offsets such as now - 7200 are two hours back.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Test
    public void chatTableRowsReadBackAsWritten() throws Exception {
        db.checkTable(ctx, T);
        // getTableUser gives a row count for an id: 0 before any write, later 1 for id 1 and 0 for
        // the absent id 9.
        assertEquals(0, db.getTableUser(1L, T));
        // The arguments are fav, regId, id, name, unread, time and status. Ana has 2 unread and
        // Bia is the only favourite.
        create(0, "tok:A", 1, "Ana", 2, now - 60, "on");
        create(1, "tok:B", 2, "Bia", 0, now - 120, "off");
        create(0, "tok:C", 3, "Caio", 0, now - 7200, "on");

        assertEquals(1, db.getTableUser(1L, T));
        assertEquals(0, db.getTableUser(9L, T));
        assertTrue(db.isServerIdExist(2, T));
        assertFalse(db.isServerIdExist(9, T));
        assertEquals("Caio", db.getNameUser("3", T));
        assertEquals("off", db.getStatusUser("2", T));
        assertEquals(now - 7200, db.getTimeStamp("3", T));
        assertTrue(db.getFavoriteUser("2"));
        assertFalse(db.getFavoriteUser("1"));
        // These counters come back as strings, not numbers.
        assertEquals("1", db.getNumberFavorits(T));
        assertEquals("1", db.getNumberFavoritsOn(T));
        assertEquals("1", db.getUserOn(T));

        // chats of the last 12 hours and friends leave favourites out, filled when returned; favourites alone
        assertEquals("[1 tok:A Ana hi on m1, 3 tok:C Caio hi on m3]", rows(db.getSumaryChat()));
        assertEquals("[1 tok:A Ana hi on m1, 3 tok:C Caio hi on m3]", rows(db.getFriends()));
        assertEquals("[2 tok:B Bia hi off m2]", rows(db.getSumaryChatFav()));

        // Ana started with 2 unread, so updateNewMessageN raises her count to 3. updateNewMessage
        // then resets it to 0.
        db.updateNewMessageN("1", T);
        assertEquals(3, db.getNumberNewMessages("1", T));
        db.updateNewMessage("1", T);
        assertEquals(0, db.getNumberNewMessages("1", T));
        // Making Ana a favourite raises the favourite count from "1" to "2".
        db.updateFav("1", T, 1);
        long ms = System.currentTimeMillis(); // the push services write milliseconds
        db.updateTimeStamp("3", ms, T);
        assertEquals("2", db.getNumberFavorits(T));
        // The millisecond value is stored and read back unchanged, not divided to seconds.
        assertEquals(ms, db.getTimeStamp("3", T));

        // A row with empty regId and id 0 must be removed by deleteUserNull, and deleteChat
        // removes Bia. Caio's millisecond timestamp is far larger than Ana's now - 60, and he is
        // listed first.
        create(0, "", 0, "nobody", 0, now, "on");
        db.deleteChat("2", T);
        db.deleteUserNull(T);
        assertEquals("[3, 1]", ids(db.getConversations()));
        db.deleteAll(T);
        assertEquals("[]", ids(db.getConversations()));
    }

    @Test
    public void createDBfromArrayKeepsEachRowsFavourite() throws Exception {
        db.checkTable(ctx, T);
        // Bia already exists as a favourite with 4 unread, and the sync must keep both values.
        create(1, "tok:B", 2, "Bia", 4, now - 120, "off");
        // a user without a message is synced with an empty one, and so are the users after it
        db.createDBfromArray(ctx, "[" + json(3, "Caio", null) + "," + json(1, "Ana%20Lima", "ol%C3%A1") + ","
                + json(2, "Bia%20S", "") + "]");
        // The test waits on Bia's synced name, "Bia%20S" decoded, because she is the last element
        // of the array.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Bia S".equals(db.getNameUser("2", T));
            }
        });
        assertTrue(db.getFavoriteUser("2"));
        assertEquals(4, db.getNumberNewMessages("2", T));
        // After the sync, Bia's row has regId tok:2, status on, and empty lastMsgUser and
        // lastMessage.
        assertEquals("[2 tok:2 Bia S  on ]", rows(db.getSumaryChatFav()));
        // Names and messages arrive URL-encoded and are stored decoded: "Ana%20Lima" becomes "Ana
        // Lima" and "ol%C3%A1" becomes "olá".
        assertEquals("[1 tok:1 Ana Lima  on olá, 3 tok:3 Caio  on ]", rows(db.getFriends()));
    }

    private void create(int fav, String regId, final long id, String name, int unread, long time, String status)
            throws Exception {
        // Every row gets fixed "false", "hi" and "TXT" fields, plus the last message "m" followed
        // by the id, which is what rows shows at the end of each entry.
        db.createDB(T, fav, ctx, regId, id, name, unread, "false", time, "hi", "TXT", status, "m" + id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The write counts as done once getCount finds exactly one row for the id.
                return db.getCount(id, T) == 1;
            }
        });
    }

    /**
     * Builds one user object. A null message leaves out the message key. The timestamp is now - 60
     * - id, so a higher id is older: Caio (3) gets now - 63, Ana (1) now - 61.
     */
    private String json(int id, String name, String message) {
        return "{\"ccuserid_user\":\"" + id + "\",\"fullname\":\"" + name + "\",\"USER_TO_KEY\":\"tok:" + id
                + "\",\"timestamp\":\"" + (now - 60 - id) + "\",\"status\":\"on\""
                + (message == null ? "}" : ",\"message\":\"" + message + "\"}");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The loop stops early once done returns true. The assertion after it repeats the check,
        // so a timeout fails the test.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static String rows(ArrayList<User> users) {
        ArrayList<String> out = new ArrayList<>();
        for (User u : users) {
            out.add(u.getId() + " " + u.getRegistrationId() + " " + u.getNickname() + " " + u.getlastMsgUser()
                    + " " + u.getStatus() + " " + u.getlastMessage());
        }
        return out.toString();
    }

    private static String ids(ArrayList<User> users) {
        ArrayList<Integer> out = new ArrayList<>();
        for (User u : users) out.add(u.getId());
        return out.toString();
    }
}
