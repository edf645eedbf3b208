/*
 * Turns each incoming push payload into local state changes, screen events and system
 * notifications, but only while a user is signed in. onMessageReceived reads the Bundle's string
 * fields "type" (1, 2, 4, 6 or 12) and "status". It updates lists kept through SessionManager and
 * rows kept through DBController, and attaches a Message to the Bundle. It posts a PushMessage on
 * the default EventBus when a matching screen reports IS_ON_TOP, and calls sendNotification when
 * the user's preferences allow. sendNotification picks the tap target, text, vibration and sound
 * from the same Bundle, then uses playBeep for the sound, setupChannels for the channel and
 * applyCount for the launcher badge. The two methods share instance fields: onMessageReceived must
 * set TitleTT, ContextTT, title2, subtitle2, counter and id_From before sendNotification reads
 * them.
 */
package br.com.elmevan.yzzii.domain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.elmevan.yzzii.GroupActivity;
import br.com.elmevan.yzzii.GroupActivity_about;
import br.com.elmevan.yzzii.MainActivity;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.dataGroups;
import br.com.elmevan.yzzii.chat.MainActivityChat;
import br.com.elmevan.yzzii.chat.NotificationConf;
import br.com.elmevan.yzzii.chat.Util;
import br.com.elmevan.yzzii.chat.message_inbox;
import br.com.elmevan.yzzii.model.ChatMessage;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives push messages through GcmListenerService. Most state lives in instance fields that
 * onMessageReceived writes and sendNotification reads during the same call. The static fields
 * (intent, mList and the badge fields) are shared by every instance of the class.
 */
public class GCMPushReceiverService extends GcmListenerService {

    /**
     * Log tag used by the Log.d calls. Most other log lines pass their own literal tags.
     */
    public static final String TAG = "LOG";

    /**
     * Id of the signed-in user, parsed from the session's "iduser". It is compared with the pushed
     * "userTo_id", "iduserTo" and userFrom ids to decide whether a push concerns this user. It is
     * also the id sendNotification puts into the chat screen's USER_KEY extra.
     */
    private int id_From;
    /**
     * Holds nothing that the methods shown here read or write.
     */
    private ArrayList<String> messages2;
    /**
     * Users built by sendNotification for a type 2 push and handed to MainActivityChat as
     * Parcelable extras. mUser carries id_From, and mUserTo carries the sender's "userFrom_id".
     */
    private User mUser;
    private User mUserTo;
    /**
     * namuserTo carries only the decoded sender nickname (NAME_TO). tokenTo carries the sender's
     * registration id, timestamp, status and decoded last message, and the same object is put
     * under five extra keys.
     */
    private User namuserTo;
    private User tokenTo;
    private String title_name;
    /**
     * Title and text of a type 1 notification. They are set in onMessageReceived for key2 "1" and
     * "2" just before sendNotification is called, and read only by its type 1 branch.
     */
    private String title2;
    private String subtitle2;
    /**
     * Last raw value read from "notifiy_00019901_M", or null when that key is absent. Because it
     * is a field, a value read for one push stays visible to later pushes handled by the same
     * instance.
     */
    private String count_notify1 = null;
    private String count_notify2 = "tt";
    private Uri sound;
    private ArrayList<ChatMessage> chatMessages;
    /**
     * Static tap target for the next notification. sendNotification overwrites it per type. A push
     * type with no branch of its own keeps whatever intent the field already held.
     */
    private static Badger badger;
    private static ComponentName componentName;
    private static Intent intent;

    private static final List<Class<? extends Badger>> BADGERS = new LinkedList<>();
    /**
     * Title and body text for most notifications, both starting at the literal shown. Branches
     * overwrite them before calling sendNotification, and sendNotification overwrites them again
     * for types 2, 4 and 6. Values therefore carry over between calls on the same instance.
     */
    private String ContextTT = "Yzzii";
    private String TitleTT = "Yzzii";
    /**
     * Working copy of the unread count stored under "notifiy_00019901_M". sendNotification and the
     * type 4 path pass it to applyCount only when it is above zero.
     */
    private int counter = 0;
    /**
     * Static copy of a chat list read in the type 2 status 2/3 path. It is modified in place at
     * the found position and written back through session.updateListChat.
     */
    private static ArrayList<Message> mList;

    /**
     * Notification builder recreated at the start of every sendNotification call. The type and
     * status branches then configure it before notify.
     */
    public NotificationCompat.Builder noBuilder = null;
    private static boolean initied;

    SessionManager session;

    /**
     * Id of the channel that setupChannels creates on API 26 and later.
     */
    private static final String ADMIN_CHANNEL_ID ="admin_channel";

    /**
     * One dataGroups object reused for every group-feed update. Its fields are overwritten before
     * each updateListGroupUser call, so the list passed there always holds this same instance.
     */
    public dataGroups groupsData_L = new dataGroups(Parcel.obtain());

    static Thread ThreadN = null;
    /**
     * Not read or written by any method shown here.
     */
    public volatile Handler applicationHandler = null;

    /**
     * Wall-clock milliseconds captured once per message. Only the age test for status 4/5 uses it.
     */
    public long time_now = 0;

    /**
     * Created afresh for each message. The type 2 and type 6 paths use it to read and write the
     * "CHAT_USERS_n2" table.
     */
    private DBController dbHelper = null;

    PendingIntent pendingIntent = null;
    /**
     * Assigned in sendNotification before setupChannels runs. setupChannels reads it and skips
     * channel creation while it is null.
     */
    public NotificationManager notificationManager = null;

    /**
     * Dispatches on Integer.parseInt(bundle.getString("type")), which is re-parsed for each block.
     * A missing or non-numeric "type", "status" or id field therefore throws
     * NumberFormatException, and a missing string compared with equals throws
     * NullPointerException. The type blocks are separate ifs, but since each tests a different
     * number at most one runs, followed by the type 12 check. Only the Bundle is read, and every
     * branch assumes the string fields it parses are present.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        // Session and database helper are rebuilt on every push with this service as the Context.
        // Later calls in this method and in sendNotification rely on these fresh instances.
        session = new SessionManager(this);
        dbHelper = new DBController(this);

        // When no user is signed in the push is dropped completely. Nothing is stored, posted or
        // notified.
        if (session.isLoggedIn()) {
            Log.i("onMessageReceived", "-" + bundle.getString("status"));

            HashMap<String, String> userDetails = session.getUserDetails();
            // When "iduser" is absent, id_From keeps the value it already had: 0 on a fresh
            // instance, or the last parsed id on a reused one.
            if (userDetails.get("iduser") != null)
                id_From = Integer.parseInt(userDetails.get("iduser"));

            // The wall clock: the online/typing branch below subtracts the pushed "timestamp" from it.
            time_now = System.currentTimeMillis();

            // Everything after this needs a Bundle. The status logged above is read before this
            // check.
            if (bundle != null) {
                // Type 1 has two cases chosen by the string "key2". In both, a notification goes
                // out unless "pref_notifi_groups" reads "yes", and the stored unread count is
                // raised by one.
                if (Integer.parseInt(bundle.getString("type")) == 1) {

                    // A switch on a null String throws NullPointerException, so "key2" must be
                    // present. Values other than "1" and "2" match no case and leave count_notify1
                    // as it was.
                    switch (bundle.getString("key2")) {

                        case "1":

                            // The title joins the decoded "message" with ", " and a string
                            // resource. For a decoded message X the title is "X, " followed by
                            // that resource text. Case "2" below builds its title the same way but
                            // does not decode the message.
                            title2 = AndroidUtilities.decodeString(bundle.getString("message"))+", "+getString (R.string.text_members_grupos_0010001004);
                            subtitle2 = bundle.getString("title");
                            ContextTT = subtitle2;
                            TitleTT = title2;
                            // Preference rule used throughout: a missing key or any value other
                            // than "yes" lets the notification through, and only an exact "yes"
                            // suppresses it.
                            if (session.readList("pref_notifi_groups") != null) {
                                if (!session.readList("pref_notifi_groups").equals("yes"))
                                    sendNotification(bundle);
                            } else
                                sendNotification(bundle);

                            Message message = new Message();
                            // With "iduserTo" present only the nickname is set. Otherwise
                            // "idgroup" and "timestamp" are parsed, and a missing or non-numeric
                            // value in either throws.
                            if(bundle.getString("iduserTo")!=null){
                                message.setUserTo(new User());

                                message.getUserTo().setNickname(bundle.getString("nameTo"));
                            }else{
                                message.setUserTo(new User());
                                message.getUserTo().setNickname(bundle.getString("subtitle"));
                                message.getUserTo().setthumbUser(bundle.getString("small_icon"));
                                message.getUserTo().setId(Integer.parseInt(bundle.getString("idgroup")));
                                message.getUserTo().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                            }

                            Log.i("adicionado", "-" + bundle.getString("status"));
                            // Builds the group-feed entry with a notification count of 1.
                            // group_time and timestamp are both set to the current millis as
                            // decimal strings.
                            groupsData_L.group_last_msg = getString(R.string.text_members_grupos_0010001004);
                            groupsData_L.group_img = bundle.getString("small_icon");
                            groupsData_L.group_name = bundle.getString("subtitle");
                            groupsData_L.group_notifi = 1;
                            groupsData_L.group_time = String.valueOf(new Date().getTime());
                            // String.valueOf on a null String yields "null", which
                            // Integer.parseInt rejects, so a missing "idgroup" throws here.
                            groupsData_L.group_id = Integer.parseInt(String.valueOf(bundle.getString("idgroup")));
                            groupsData_L.timestamp = String.valueOf(new Date().getTime());
                            groupsData_L.group_members = 1;

                            LinkedList<dataGroups> groups = new LinkedList<dataGroups>();
                            groups.add(groupsData_L);

                            // The single-element list goes to the "my_feed_002" feed. This case
                            // does not remove an earlier entry for the group first.
                            session.updateListGroupUser(groups, "my_feed_002");

                            Log.i("updateListGroupUser 9", "-" + bundle.getString("subtitle")+"-"+
                                    bundle.getString("small_icon")+ "-" +
                                    bundle.getString("idgroup")+ "-" +
                                    bundle.getString("timestamp")+ "-" +
                                    bundle.getString("nameTo")+ "-" +
                                    bundle.getString("iduserTo"));

                            // Read-increment-write of the stored unread count. A stored "4" gives
                            // counter 5 and writes "5". With no stored value, counter becomes 1
                            // and "1" is written. A non-numeric stored value throws. The same
                            // block appears for key2 "2" and for types 2 and 4.
                            count_notify1 = session.readList("notifiy_00019901_M");
                            if (count_notify1 != null) {
                                counter = Integer.parseInt(count_notify1) + 1;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                            } else {
                                counter = 1;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                            }
                            break;

                        case "2":

                            // Unlike case "1", the pushed "message" is used as it arrives, without
                            // AndroidUtilities.decodeString.
                            title2 = bundle.getString("message")+", "+getString (R.string.text_members_grupos_0010001005);
                            subtitle2 = bundle.getString("title");
                            ContextTT = subtitle2;
                            TitleTT = title2;
                            Message newMemberMessage = new Message();
                            if(bundle.getString("iduserTo")!=null){
                                newMemberMessage.setUserTo(new User());

                                newMemberMessage.getUserTo().setNickname(bundle.getString("nameTo"));
                            }else{
                                newMemberMessage.setUserTo(new User());
                                newMemberMessage.getUserTo().setNickname(bundle.getString("subtitle"));
                                newMemberMessage.getUserTo().setthumbUser(bundle.getString("small_icon"));
                                newMemberMessage.getUserTo().setId(Integer.parseInt(bundle.getString("idgroup")));
                                newMemberMessage.getUserTo().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                            }

                            // Same "pref_notifi_groups" rule as case "1". Here the notification is
                            // sent after the Message is built, but still before the count is
                            // raised.
                            if (session.readList("pref_notifi_groups") != null) {
                                if (!session.readList("pref_notifi_groups").equals("yes"))
                                    sendNotification(bundle);
                            } else
                                sendNotification(bundle);

                            count_notify1 = session.readList("notifiy_00019901_M");
                            if (count_notify1 != null) {
                                counter = Integer.parseInt(count_notify1) + 1;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                            } else {
                                counter = 1;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                            }
                            break;
                    }
                    // count_notify1 still holds the value read before the increment. With "4"
                    // stored, the case writes "5" and sets counter to 5, and this line sets
                    // counter back to 4. sendNotification ran earlier in the case, so any badge it
                    // applied used the counter value from before this push.
                    if(count_notify1!=null)
                        counter = Integer.parseInt(count_notify1);

                }

                // Type 2 is the one-to-one chat path. Status 1 stores a new message, status 2 or 3
                // (with an "id") can mark a stored message read, and status 4 or 5 carries
                // typing/online state. Status 10 builds a sender-only message and always notifies.
                // Afterwards the Bundle may be forwarded to an open chat or inbox screen.
                if (Integer.parseInt(bundle.getString("type")) == 2) {

                    Log.i("savecache N", "-->" + "EU " + bundle.getString("userTo_id") +
                            "_ " +
                            "Quem enviou "+ bundle.getString("userFrom_id"));

                    // New chat message. It raises the stored unread count, stores the message and
                    // the sender row, and notifies only when no chat screen is showing.
                    if (Integer.parseInt(bundle.getString("status")) == 1) {

                        count_notify1 = session.readList("notifiy_00019901_M");

                        if (count_notify1 != null) {
                            counter = Integer.parseInt(count_notify1) + 1;
                            session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                        } else {
                            counter = 1;
                            session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                        }

                        // "id" must be numeric. The registration time is the device's current
                        // time, not the pushed timestamp.
                        Message message = new Message();
                        message.setId(Integer.parseInt(bundle.getString("id")));
                        message.setMessage(bundle.getString("message"));
                        message.setUserType(bundle.getString("userType"));
                        message.setRegTime(new Date().getTime());
                        // Audio title and duration are decoded only when "title_audio" is present;
                        // then "duration_audio" is decoded as well.
                        if (bundle.getString("title_audio") != null) {
                            message.setTitleMusic(AndroidUtilities.decodeString(bundle.getString("title_audio")));
                            message.setDurationMusci(AndroidUtilities.decodeString(bundle.getString("duration_audio")));
                        }
                        message.setUserTo(new User());

                        // The recipient copy keeps the raw pushed text as its last message and
                        // gets a fresh NotificationConf.
                        message.getUserTo().setLastMsgUser(bundle.getString("message"));
                        message.getUserTo().setId(Integer.parseInt(bundle.getString("userTo_id")));
                        message.getUserTo().setNickname(bundle.getString("userTo_nickname"));
                        message.getUserTo().setTimestamp(new Date().getTime());
                        message.getUserTo().setNotificationConf(new NotificationConf());
                        message.setUserFrom(new User());

                        // For userType "TXT" the sender's last message is the pushed text. Any
                        // other type shows the text_live_0075 resource instead. A missing
                        // "userType" throws NullPointerException here.
                        if(bundle.getString("userType").equals("TXT"))
                            message.getUserFrom().setLastMsgUser(bundle.getString("message"));
                        else
                            message.getUserFrom().setLastMsgUser(getString(R.string.text_live_0075));

                        message.getUserFrom().setId(Integer.parseInt(bundle.getString("userFrom_id")));
                        message.getUserFrom().setNickname(bundle.getString("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(bundle.getString("large_icon"));
                        message.getUserFrom().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                        message.getUserFrom().setRegistrationId(bundle.getString("token_from"));
                        message.getUserFrom().setTypeMsg(bundle.getString("userType"));
                        message.getUserFrom().setNumberNewMessages(1);
                        message.getUserFrom().setIsTyping(false);
                        Log.d(TAG, "setTypeMsg1" + bundle.getString("userType"));

                        // Attaching the Message under MESSAGE_KEY lets the EventBus post and
                        // sendNotification further down carry it within the same Bundle.
                        bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        // The table is checked before its per-sender count is read, so the lookup
                        // below runs against "CHAT_USERS_n2" after that check.
                        dbHelper.checkTable(getActivity(), "CHAT_USERS_n2");

                        // The sender's stored new-message count plus one is written back through
                        // createDB. A stored count of 2 is saved as 3.
                        int numberNewMessages = dbHelper.getNumberNewMessages(bundle.getString("userFrom_id"), "CHAT_USERS_n2");

                        numberNewMessages += 1;
                        User user = new User();
                        user.setRegistrationId(bundle.getString("token_from"));
                        user.setId(Integer.parseInt(bundle.getString("userFrom_id")));
                        user.setNickname(bundle.getString("userFrom_nickname"));
                        user.setthumbUser(bundle.getString("large_icon"));

                        // Same last-message rule as the sender copy above: "TXT" keeps the pushed
                        // text, anything else uses the resource string.
                        if(message.getUserType().equals("TXT") && message.getUserType()!=null)
                            user.setLastMsgUser(bundle.getString("message"));
                        else
                            user.setLastMsgUser(getString(R.string.text_live_0075));

                        user.setlastMessage(bundle.getString("message_user"));
                        user.setTypeMsg(bundle.getString("userType"));

                        user.setTimestamp(new Date().getTime());

                        List<User> users = new LinkedList<User>();
                        users.add(user);

                        // The two createDB calls differ only in their second argument: 1 when the
                        // sender is a favourite, 0 otherwise. Both pass the decoded nickname and
                        // "message_user", the new count, the literal "false", the current time and
                        // "cod_status".
                        if(dbHelper.getFavoriteUser(String.valueOf(user.getId()))){
                            dbHelper.createDB("CHAT_USERS_n2", 1, getActivity(), user.getRegistrationId(), user.getId(), AndroidUtilities.decodeString(bundle.getString("userFrom_nickname")),numberNewMessages, "false", user.getTimestamp(), user.getlastMsgUser(), user.getTypeMsg(), bundle.getString("cod_status"), AndroidUtilities.decodeString(bundle.getString("message_user")));
                        }else{
                            dbHelper.createDB("CHAT_USERS_n2", 0, getActivity(), user.getRegistrationId(), user.getId(), AndroidUtilities.decodeString(bundle.getString("userFrom_nickname")),numberNewMessages, "false", user.getTimestamp(), user.getlastMsgUser(), user.getTypeMsg(), bundle.getString("cod_status"), AndroidUtilities.decodeString(bundle.getString("message_user")));
                        }


                        Log.i("LOG", "--> type 2" + message);

                        // A one-element list, so callUpdateMessageWasReadN always writes here.
                        LinkedList<Message> messages = new LinkedList<Message>();
                        messages.add(message);

                        Log.i("savecache", "-->");

                        // The single new message is written to the list keyed
                        // "br.com.elmevan.yzzii.LIST_KEY_" plus the sender id.
                        callUpdateMessageWasReadN(messages, bundle.getString("userFrom_id"));

                        // Notifies when the app task is not on top, or when it is on top but
                        // neither MainActivityChat nor message_inbox is showing. When either
                        // screen is showing, the message reaches it only through the EventBus post
                        // below.
                        if (!Util.isMyApplicationTaskOnTop(getActivity()) || (!MainActivityChat.IS_ON_TOP && !message_inbox.IS_ON_TOP)) {

                            // Same rule, this time for "pref_notifi_all": only an exact "yes"
                            // suppresses the notification.
                            if (session.readList("pref_notifi_all") != null) {
                                if (!session.readList("pref_notifi_all").equals("yes")) {
                                    sendNotification(bundle);
                                    Log.i("LOG", "--> type 2");
                                }
                            }else{
                                sendNotification(bundle);
                                Log.i("LOG", "--> type 2");
                            }
                        }
                    }

                    // Status 2, or status 3 carrying an "id". In either case "id" must parse as an
                    // int.
                    if ((Integer.parseInt(bundle.getString("status")) == 2) || (Integer.parseInt(bundle.getString("status")) == 3 && bundle.getString("id")!=null)) {
                        Log.i("MESSAGE_KEY_STATUS2", "-->" + bundle.getString("userTo_id") + " - " + bundle.getString("userFrom_id"));


                        // Sender and recipient are swapped relative to the Bundle: userFrom gets
                        // "userTo_id" and userTo gets "userFrom_id". getItemListPosition then
                        // searches the stored list with this Message.
                        Message message = new Message();
                        message.setId(Integer.parseInt(bundle.getString("id")));
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(bundle.getString("userTo_id")));
                        message.setUserTo(new User());
                        message.getUserTo().setId(Integer.parseInt(bundle.getString("userFrom_id")));


                        // The stored list is updated here only while the chat screen is not on
                        // top. Otherwise the Bundle reaches MainActivityChat through EventBus with
                        // codes 9987 or 9988.
                        if (MainActivityChat.IS_ON_TOP == false) {
                            //verifica se chegou no destino e salka
                            if (bundle.getString("userTo_id") != null) {

                                // The list is keyed by "userTo_id", the same key pattern that
                                // callUpdateMessageWasReadN uses with a sender id.
                                mList = session.readListChat("br.com.elmevan.yzzii.LIST_KEY_" + bundle.getString("userTo_id"));
                                int position = AndroidUtilities.getItemListPosition(mList, message);

                                // The stored message is marked read only when the push targets
                                // this user, the message is found (position > -1), it is still unread,
                                // and its recipient matches "userTo_id".
                                if (id_From == message.getUserTo().getId()) {
                                    if (position > -1) {
                                        if (mList.get(position).getWasRead() == 0) {
                                            if (mList.get(position).getUserTo().getId() == Integer.parseInt(bundle.getString("userTo_id"))) {
                                                mList.get(position).setWasRead(1);
                                                // Only the changed position is passed along with the
                                                // whole list and its key.
                                                session.updateListChat(mList, "br.com.elmevan.yzzii.LIST_KEY_" + bundle.getString("userTo_id"), position);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every status 2/3 push gets this Message attached, whether or not the
                        // stored list was changed.
                        bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                    }


                    Log.i("MESSAGE_TYPING", "--> MESSAGE_TYPING" + bundle.getString("status") + "-" + bundle.getString("userTo_id") + "-"+id_From);

                    //status online remoto
                    if (((Integer.parseInt(bundle.getString("status")) == 4) || (Integer.parseInt(bundle.getString("status")) == 5))
                            && Integer.parseInt(bundle.getString("userTo_id")) == id_From) {
                        // Stays 0 when "timestamp" is missing or empty, which makes the age far
                        // above 90 seconds.
                        long timetamp = 0;

                        if (bundle.getString("timestamp") != null) {
                            if (!bundle.getString("timestamp").equals("")) {
                                timetamp = Long.parseLong(bundle.getString("timestamp"));
                            }
                        }

                        // The age is counted in whole seconds. A 90,000 ms difference gives 90,
                        // which fails the test below. An empty or missing timestamp stays 0, so
                        // the update counts as old.
                        long elapsedSeconds = (time_now - timetamp) / 1000L;

                        // Only fresh updates get a Message attached. Inside this block "timestamp"
                        // is therefore non-empty and parseable. A status 4/5 push older than 90
                        // seconds reaches the screens without a MESSAGE_KEY set here.
                        if (elapsedSeconds < 90) {
                            Log.i("status 4", "--> MESSAGE_TYPING");
                            // Same role swap as for status 2/3: the pushing user goes into userTo,
                            // which carries the typing flag, status and timestamp.
                            Message message = new Message();
                            message.setUserFrom(new User());
                            message.getUserFrom().setId(Integer.parseInt(bundle.getString("userTo_id")));
                            message.setUserTo(new User());
                            message.getUserTo().setId(Integer.parseInt(bundle.getString("userFrom_id")));
                            // Only the string "1" sets typing on; any other value clears it. A
                            // missing "typing" throws NullPointerException.
                            if (bundle.getString("typing").equals("1")) {
                                Log.i("status 4", "--> MESSAGE_TYPING -true");
                                message.getUserTo().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                                message.getUserTo().setIsTyping(true);
                                message.getUserTo().setStatus(bundle.getString("cod_status"));
                            } else {
                                message.getUserTo().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                                message.getUserTo().setIsTyping(false);
                                message.getUserTo().setStatus(bundle.getString("cod_status"));
                                Log.i("status 4", "--> MESSAGE_TYPING -false");
                            }
                            if (bundle.getString("timestamp") != null) {
                                message.getUserTo().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                            } else {
                                message.getUserTo().setTimestamp(new Date().getTime());
                            }
                            bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        }

                        // Status 5 stores the sender's timestamp under "MESSAGES_SUMMARY_KEY" even
                        // when the update was too old for a Message. An empty timestamp makes
                        // Long.parseLong throw.
                        if (Integer.parseInt(bundle.getString("status")) == 5) {
                            session.updateTimestampUser(bundle.getString("userFrom_id"), "MESSAGES_SUMMARY_KEY", Long.parseLong(bundle.getString("timestamp")));
                            Log.i("updateTimestampUser", "--> on");
                        }
                    }




                    if (Integer.parseInt(bundle.getString("type")) == 2) {
                        // Status 10 notifies without checking any preference or open screen. The
                        // title comes from the sender nickname that sendNotification decodes.
                        if (Integer.parseInt(bundle.getString("status")) == 10) {

                            Message message = new Message();
                            message.setUserFrom(new User());
                            message.getUserFrom().setId(Integer.parseInt(bundle.getString("userFrom_id")));
                            message.getUserFrom().setNickname(bundle.getString("userFrom_nickname"));
                            message.getUserFrom().setthumbUser(bundle.getString("large_icon"));
                            message.getUserFrom().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                            message.getUserFrom().setTypeMsg(bundle.getString("userType"));
                            Log.d(TAG, "setTypeMsg1" + bundle.getString("userType"));
                            bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);

                            sendNotification(bundle);
                        }
                    }




                    // Forwards the Bundle to whichever chat screen is showing. MainActivityChat
                    // takes precedence over message_inbox. The codes are 9986, 9987, 9988, 9989,
                    // 9911 and 9911444 for statuses 1, 2, 3, 4, 5 and 10.
                    if (Util.isMyApplicationTaskOnTop(getActivity())) {
                        if (MainActivityChat.IS_ON_TOP || message_inbox.IS_ON_TOP) {
                            PushMessage pushMessage = new PushMessage();

                            // Mais qual activity está aberta?
                            if (MainActivityChat.IS_ON_TOP) {
                                Log.i("LOG", "--> IS_ON_TOP");
                                // The chain is else-if, so exactly one code is set for statuses 1
                                // to 5 and 10. Other statuses leave the PushMessage without label,
                                // code or bundle.
                                if (Integer.parseInt(bundle.getString("status")) == 1) {
                                    Log.i("PushMessage", "MainActivityChat.IS_ON_TOP");
                                    pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                    pushMessage.setCode(9986);
                                    pushMessage.setBundle(bundle);
                                } else if (Integer.parseInt(bundle.getString("status")) == 2) {
                                    pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                    pushMessage.setCode(9987);
                                    pushMessage.setBundle(bundle);
                                } else if (Integer.parseInt(bundle.getString("status")) == 3) {
                                    pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                    pushMessage.setCode(9988);
                                    pushMessage.setBundle(bundle);
                                } else if (Integer.parseInt(bundle.getString("status")) == 4) {
                                    Log.i("LOG", "--> MESSAGE_TYPING-1");
                                    pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                    pushMessage.setCode(9989);
                                    pushMessage.setBundle(bundle);
                                } else if (Integer.parseInt(bundle.getString("status")) == 5) {
                                    Log.i("LOG", "--> MESSAGE_ONLINE-1");
                                    pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                    pushMessage.setCode(9911);
                                    pushMessage.setBundle(bundle);
                                } else if (Integer.parseInt(bundle.getString("status")) == 10) {
                                        Log.i("LOG", "A--> shake");
                                        pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                        pushMessage.setCode(9911444);
                                        pushMessage.setBundle(bundle);
                                    }

                            } else if (message_inbox.IS_ON_TOP) {
                                // message_inbox only handles statuses 1, 4, 5 and 10. Status 10 is
                                // labelled with MainActivity's class name rather than
                                // message_inbox's.
                                if (Integer.parseInt(bundle.getString("status")) == 1) {
                                    Log.i("LOG", "A--> NEW_MESSAGE_CODE" +message_inbox.class.getName());
                                    pushMessage.setListenerLabel(message_inbox.class.getName());
                                    pushMessage.setCode(9986);
                                    pushMessage.setBundle(bundle);
                                }
                                if (Integer.parseInt(bundle.getString("status")) == 4) {
                                    Log.i("LOG", "A-->  MESSAGE_TYPING");
                                    pushMessage.setListenerLabel(message_inbox.class.getName());
                                    pushMessage.setCode(9989);
                                    pushMessage.setBundle(bundle);
                                }
                                if (Integer.parseInt(bundle.getString("status")) == 5) {
                                    Log.i("LOG", "A--> MESSAGE_ONLINE");
                                    pushMessage.setListenerLabel(message_inbox.class.getName());
                                    pushMessage.setCode(9911);
                                    pushMessage.setBundle(bundle);
                                }
                                if (Integer.parseInt(bundle.getString("status")) == 10) {
                                    Log.i("LOG", "A--> shake");
                                    pushMessage.setListenerLabel(MainActivity.class.getName());
                                    pushMessage.setCode(9911444);
                                    pushMessage.setBundle(bundle);
                                }
                            }

                            // Posted whenever one of the two screens is showing, including
                            // statuses that matched no branch above.
                            EventBus.getDefault().post(pushMessage);
                        }

                    }

                }


                // Type 4 is the group-message path. Every status raises the stored unread count,
                // and the message is written to the group's list before the status-specific work.
                if (Integer.parseInt(bundle.getString("type")) == 4) {
                    count_notify1 = session.readList("notifiy_00019901_M");
                    if (count_notify1 != null) {
                        counter = Integer.parseInt(count_notify1) + 1;
                        session.writeList(String.valueOf(counter), "notifiy_00019901_M");

                    } else {
                        counter = 1;
                        session.writeList(String.valueOf(counter), "notifiy_00019901_M");

                    }
                    Log.i("teste3434343", "-" + counter);

                    Message message = new Message();
                    // "idMessenger", "status" and "iduser" must all parse as ints. "iduser" fills
                    // both the ban field and the sender id.
                    message.setId(Integer.parseInt(bundle.getString("idMessenger")));
                    message.setMessage(bundle.getString("message"));
                    message.setUserType(bundle.getString("userType"));
                    message.setRegTime(new Date().getTime());
                    message.setStatusM(Integer.parseInt(bundle.getString("status")));
                    message.setId_group(bundle.getString("idgroup"));
                    message.setMUserBan(Integer.parseInt(bundle.getString("iduser")));

                    if (bundle.getString("title_audio") != null) {
                        message.setTitleMusic(AndroidUtilities.decodeString(bundle.getString("title_audio")));
                        message.setDurationMusci(AndroidUtilities.decodeString(bundle.getString("duration_audio")));
                    }
                    message.setUserFrom(new User());
                    message.getUserFrom().setId(Integer.parseInt(bundle.getString("iduser")));
                    message.getUserFrom().setNickname(bundle.getString("nameFrom"));
                    message.getUserFrom().setthumbUser(bundle.getString("large_icon"));
                    message.getUserFrom().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                    message.getUserFrom().setNotificationConf(new NotificationConf());
                    // Same recipient rule as type 1: the nickname only when "iduserTo" is present,
                    // otherwise the group's name, icon, id and timestamp.
                    if (bundle.getString("iduserTo") != null) {
                        message.setUserTo(new User());

                        message.getUserTo().setNickname(bundle.getString("nameTo"));
                    } else {
                        message.setUserTo(new User());
                        message.getUserTo().setNickname(bundle.getString("subtitle"));
                        message.getUserTo().setthumbUser(bundle.getString("small_icon"));
                        message.getUserTo().setId(Integer.parseInt(bundle.getString("idgroup")));
                        message.getUserTo().setTimestamp(Long.parseLong(bundle.getString("timestamp")));
                    }

                    LinkedList<Message> messages = new LinkedList<Message>();
                    messages.add(message);

                    // The message list for a group is keyed "GROUP_KEY_" plus the raw "idgroup".
                    session.writeListChat(messages, "GROUP_KEY_" + bundle.getString("idgroup"));
                    // The group message uses its own Bundle key, separate from the MESSAGE_KEY
                    // used by chat pushes.
                    bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY_GROUP", message);


                    // Only status 1 notifies: when the app is in the background, or when it is in
                    // front with neither the group nor the inbox screen on top. Statuses 8 and 2
                    // never notify.
                    if (((!Util.isMyApplicationTaskOnTop(getActivity()) || (!GroupActivity.IS_ON_TOP && !message_inbox.IS_ON_TOP)) && bundle.getString("status").equals("1")) && (!bundle.getString("status").equals("8") && !bundle.getString("status").equals("2"))) {

                        // Two-level preference. A global "pref_notifi_groups" of "yes" silences
                        // every group, and otherwise "pref_notifi_groups_my_" plus the trimmed
                        // group id silences one group. For example, global absent and group key
                        // "yes" sends nothing, while global "no" and group key absent sends.
                        if (session.readList("pref_notifi_groups") != null) {
                            if (!session.readList("pref_notifi_groups").equals("yes")) {
                                if (session.readList("pref_notifi_groups_my_" + bundle.getString("idgroup").trim()) == null) {
                                    Log.i("LOG", "sendNotification GroupActivity 3" + " - " + bundle.getString("userType") + "_" + bundle.getString("status"));
                                    sendNotification(bundle);
                                } else {
                                    if (!session.readList("pref_notifi_groups_my_" + bundle.getString("idgroup").trim()).equals("yes")) {
                                        sendNotification(bundle);
                                        Log.i("LOG", "sendNotification GroupActivity 4" + " - " + bundle.getString("userType") + "_" + bundle.getString("status"));
                                    }
                                }
                            }
                        } else {
                            if (session.readList("pref_notifi_groups_my_" + bundle.getString("idgroup").trim()) == null) {
                                sendNotification(bundle);
                                Log.i("LOG", "sendNotification GroupActivity 0" + " - " + bundle.getString("userType") + "_" + bundle.getString("status"));

                            } else {
                                if (!session.readList("pref_notifi_groups_my_" + bundle.getString("idgroup").trim()).equals("yes")) {
                                    sendNotification(bundle);
                                    Log.i("LOG", "sendNotification GroupActivity 2" + " - " + bundle.getString("userType") + "_" + bundle.getString("status"));
                                }
                            }
                        }

                        // Whether or not a notification was sent, the group-feed entry below is
                        // still rebuilt for status 1.
                        Log.i("LOG", "sendNotification GroupActivity 1" + " - " + bundle.getString("userType") + "_" + bundle.getString("status"));

                        groupsData_L.group_last_msg = message.getMessage();
                        groupsData_L.group_img = bundle.getString("small_icon");
                        groupsData_L.group_name = bundle.getString("subtitle");
                        // The stored count for this group in "my_feed_002", plus one. A stored 2
                        // becomes 3.
                        groupsData_L.group_notifi = session.getCounterNotifyGroups(Long.parseLong(bundle.getString("idgroup")), "my_feed_002") + 1;
                        groupsData_L.group_time = String.valueOf(new Date().getTime());
                        groupsData_L.group_id = Integer.parseInt(String.valueOf(bundle.getString("idgroup")));
                        groupsData_L.timestamp = String.valueOf(new Date().getTime());
                        groupsData_L.group_members = 1;

                        // group_last_msg set above is replaced on both branches: "TXT" uses the
                        // pushed text and any other type uses the resource string.
                        if(bundle.getString("userType").equals("TXT")) {
                            message.getUserFrom().setLastMsgUser(bundle.getString("message"));
                            groupsData_L.group_last_msg = bundle.getString("message");
                        }else
                            groupsData_L.group_last_msg = getString(R.string.text_live_0075);


                        // Removes by the recipient id, which equals "idgroup" only when "iduserTo"
                        // was absent, then removes by "idgroup" again. Both removals happen before
                        // the new entry is written.
                        session.removeListGroupUser(message.getUserTo().getId(), "my_feed_002");
                        LinkedList<dataGroups> groups = new LinkedList<dataGroups>();
                        groups.add(groupsData_L);

                        session.removeListGroupUser(Long.parseLong(bundle.getString("idgroup")), "my_feed_002");
                        session.updateListGroupUser(groups, "my_feed_002");

                        // The badge uses the count just incremented for this push.
                        // sendNotification may already have applied the same value.
                        if(counter>0) {
                            applyCount(counter);
                            Log.i("LOG", "--> counterBBBBBB" + counter);
                        }

                    }


                    // Status 9 adds the group to the feed with a count of 1, unless the inbox is
                    // showing. No notification is sent for it.
                    if ((!message_inbox.IS_ON_TOP) && (bundle.getString("status").equals("9"))) {
                        Log.i("adicionado", "-" + bundle.getString("status"));
                        groupsData_L.group_last_msg = getString (R.string.text_members_grupos_0010001004);
                        groupsData_L.group_img = bundle.getString("small_icon");
                        groupsData_L.group_name = bundle.getString("subtitle");
                        groupsData_L.group_notifi = 1;
                        groupsData_L.group_time = String.valueOf(new Date().getTime());
                        groupsData_L.group_id = Integer.parseInt(String.valueOf(bundle.getString("idgroup")));
                        groupsData_L.timestamp = String.valueOf(new Date().getTime());
                        groupsData_L.group_members = 1;

                        if(bundle.getString("userType").equals("TXT")) {
                            message.getUserFrom().setLastMsgUser(bundle.getString("message"));
                            groupsData_L.group_last_msg = bundle.getString("message");
                        }else
                        groupsData_L.group_last_msg = getString(R.string.text_live_0075);

                        LinkedList<dataGroups> groups = new LinkedList<dataGroups>();
                        groups.add(groupsData_L);

                        session.updateListGroupUser(groups, "my_feed_002");
                    }

                    // Status 3 aimed at this user drops the group from the feed and clears its
                    // stored messages. A missing "iduserTo" throws NullPointerException.
                    if ((bundle.getString("status").equals("3")) && bundle.getString("iduserTo").equalsIgnoreCase(String.valueOf(id_From))) {
                        Log.i("removido", "-" + bundle.getString("status"));
                        session.removeListGroupUser(Long.parseLong(bundle.getString("idgroup")), "my_feed_002");
                        session.removeListGroupUserMessage(Long.parseLong(bundle.getString("iduserTo")), "GROUP_KEY_" + Long.parseLong(bundle.getString("idgroup")), bundle.getString("idgroup"));
                    }
                    //usuario removido
                    if (bundle.getString("status").equals("3") || bundle.getString("status").equals("4")) {
                        // Statuses 3 and 4 clear the target's messages from the group list
                        // whatever user they name. For this user they therefore run the same
                        // removal twice.
                        Log.i("removido", "-GROUP_KEY_" + Long.parseLong(bundle.getString("idgroup")));
                        session.removeListGroupUserMessage(Long.parseLong(bundle.getString("iduserTo")), "GROUP_KEY_" + Long.parseLong(bundle.getString("idgroup")), bundle.getString("idgroup"));
                    }

                    /// usuario banido
                    if ((bundle.getString("status").equals("4")) && bundle.getString("iduserTo").equalsIgnoreCase(String.valueOf(id_From))) {
                        // Same feed and message removal as for status 3 when it targets this user.
                        Log.i("banido", "-" + bundle.getString("status"));
                        session.removeListGroupUser(Long.parseLong(bundle.getString("idgroup")), "my_feed_002");
                        session.removeListGroupUserMessage(Long.parseLong(bundle.getString("iduserTo")), "GROUP_KEY_" + Long.parseLong(bundle.getString("idgroup")), bundle.getString("idgroup"));
                    }
                    // Status 6 removes the single message whose id is "idMessenger". An empty id
                    // skips the removal.
                    if ((bundle.getString("status").equals("6")) && (!bundle.getString("idMessenger").equals(""))) {
                        Log.i("remnovemsg", "-" + bundle.getString("status"));

                        session.removeMsgGroupUserMessage(Long.parseLong(bundle.getString("iduserTo")), "GROUP_KEY_" + Long.parseLong(bundle.getString("idgroup")), bundle.getString("idMessenger"));
                    }

                    // Only status 1 is forwarded. GroupActivity takes precedence over
                    // message_inbox, with codes 9986 and 998688.
                    if (Util.isMyApplicationTaskOnTop(getActivity())) {
                        if (bundle.getString("status").equals("1") && (GroupActivity.IS_ON_TOP || message_inbox.IS_ON_TOP)) {
                            PushMessage pushMessage = new PushMessage();

                            // Mais qual activity está aberta?
                            if (GroupActivity.IS_ON_TOP) {

                                Log.i("LOG", "--> GroupActivity IS_ON_TOP");
                                pushMessage.setListenerLabel(GroupActivity.class.getName());
                                pushMessage.setBundle(bundle);
                                if (Integer.parseInt(bundle.getString("status")) == 1) {
                                    pushMessage.setCode(9986);
                                    EventBus.getDefault().post(pushMessage);
                                }
                            } else if (message_inbox.IS_ON_TOP) {
                                if (Integer.parseInt(bundle.getString("status")) == 1) {
                                    Log.i("LOG", "A--> message_inbox NEW_MESSAGE_CODE_GROUP" +message_inbox.class.getName());
                                    pushMessage.setListenerLabel(message_inbox.class.getName());
                                    pushMessage.setCode(998688);
                                    pushMessage.setBundle(bundle);
                                    EventBus.getDefault().post(pushMessage);
                                }
                            }
                        }

                    }

                }

                // Type 6 uses statuses 1, 2 and 3. Status 1 notifies and raises the
                // "COD_ADD_FRIENDS" count, status 2 only notifies, and status 3 deletes the
                // sender's chat row without notifying.
                if (Integer.parseInt(bundle.getString("type")) == 6) {

                    Message message = new Message();

                    Log.d(TAG, "pushMessage name" + bundle.getString("userFrom_nickname"));

                    // Each status 1 push raises "COD_ADD_FRIENDS" by one on both paths below (a
                    // stored "2" becomes "3", an absent key becomes "1"). When MainActivity is
                    // showing, code 992771552 is also posted.
                    if (bundle.getString("status").equals("1")) {
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(bundle.getString("userFrom_id")));
                        message.getUserFrom().setNickname(bundle.getString("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(bundle.getString("large_icon"));

                        Log.d(TAG, "pushMessage" + bundle.getString("type") + "-1");
                        bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        sendNotification(bundle);
                        if (Util.isMyApplicationTaskOnTop(getActivity()) && MainActivity.IS_ON_TOP) {
                            if (MainActivity.IS_ON_TOP) {
                                PushMessage pushMessage = new PushMessage();

                                // Mais qual activity está aberta?
                                Log.i("LOG", "--> IS_ON_TOP");
                                if (Integer.parseInt(bundle.getString("status")) == 1) {
                                    Log.i("PushMessage", "MainActivityChat.IS_ON_TOP");
                                    pushMessage.setListenerLabel(MainActivity.class.getName());
                                    pushMessage.setCode(992771552);
                                    pushMessage.setBundle(bundle);
                                    EventBus.getDefault().post(pushMessage);

                                    Log.d(TAG, "pushMessageMainActivity-1");

                                    if (session.readList("COD_ADD_FRIENDS") != null) {
                                        int friendRequests = Integer.parseInt(session.readList("COD_ADD_FRIENDS"));

                                        session.writeList(String.valueOf(friendRequests + 1), "COD_ADD_FRIENDS");

                                    } else {
                                        session.writeList("1", "COD_ADD_FRIENDS");
                                    }

                                }
                            }

                        }else{
                            Log.d(TAG, "pushMessageMainActivity-1");

                            if (session.readList("COD_ADD_FRIENDS") != null) {
                                int friendRequests = Integer.parseInt(session.readList("COD_ADD_FRIENDS"));

                                session.writeList(String.valueOf(friendRequests + 1), "COD_ADD_FRIENDS");

                            } else {
                                session.writeList("1", "COD_ADD_FRIENDS");
                            }
                        }
                    }
                    if (bundle.getString("status").equals("2")) {
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(bundle.getString("userFrom_id")));
                        message.getUserFrom().setNickname(bundle.getString("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(bundle.getString("large_icon"));
                        Log.d(TAG, "setTypeMsg1" + bundle.getString("userType"));
                        bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);

                        Log.d(TAG, "pushMessageMainActivity-1");
                        sendNotification(bundle);
                    }
                    // The sender's row is deleted from "CHAT_USERS_n2" by "userFrom_id".
                    if (bundle.getString("status").equals("3")) {
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(bundle.getString("userFrom_id")));
                        message.getUserFrom().setNickname(bundle.getString("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(bundle.getString("large_icon"));
                        Log.d(TAG, "setTypeMsg1" + bundle.getString("userType"));
                        bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);

                        Log.d(TAG, "pushMessageMainActivity-1");

                        dbHelper.deleteChat(bundle.getString("userFrom_id"), "CHAT_USERS_n2");
                    }
                }

                // Type 12 is handled only while the app task and GroupActivity are both on top. It
                // posts code 32476198 with "idgroup" as the PushMessage text, then calls
                // sendNotification, which plays a sound but posts no notification for this type.
                if (Util.isMyApplicationTaskOnTop(getActivity())) {

                    if (Integer.parseInt(bundle.getString("type")) == 12) {
                        if (GroupActivity.IS_ON_TOP) {
                            Message message = new Message();
                            message.setUserFrom(new User());
                            message.getUserFrom().setNickname(AndroidUtilities.decodeString(bundle.getString("nameFrom")));
                            message.getUserFrom().setthumbUser(bundle.getString("large_icon"));
                            message.getUserFrom().setStatus(bundle.getString("status"));

                            bundle.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);

                            PushMessage pushMessage = new PushMessage();

                            // Mais qual activity está aberta?
                            Log.i("LOG", "--> GroupActivity entrou alguem ");
                            pushMessage.setListenerLabel(GroupActivity.class.getName());
                            pushMessage.setBundle(bundle);
                            pushMessage.setMessage(bundle.getString("idgroup"));
                            pushMessage.setCode(32476198);
                            EventBus.getDefault().post(pushMessage);
                            sendNotification(bundle);
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds and posts one notification from the Bundle, using the text fields onMessageReceived
     * prepared. The id is random in 0 to 59999 and doubles as the PendingIntent request code. If
     * the same id comes up twice, the later notification replaces the earlier one still showing.
     * code_i picks the sound in playBeep: 0 for type 6 statuses 1/2, 1 for types 1, 2 and 4, 3 for
     * type 2 status 10, and 2 for type 12.
     */
    public void sendNotification(Bundle bundle) {
        Random generator = new Random();
        final int id_notify = generator.nextInt(60000);

        // From API 26 the application context backs the builder. Below that the service itself
        // does.
        if (Build.VERSION.SDK_INT >= 26)
            noBuilder = new NotificationCompat.Builder(getApplicationContext());
        else
            noBuilder = new NotificationCompat.Builder(this);

        int code_i = 0;
        // On API 26 and later the intent starts as the channel-settings action. Types 1, 2, 4 and
        // 6 replace it, but type 12 does not, so there it keeps this value or, below 26, whatever
        // the static field held.
        if (Build.VERSION.SDK_INT >= 26)
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

        if (Integer.parseInt(bundle.getString("type")) == 6) {
            Log.i("LOG", "sendNotification ..." + "name" + AndroidUtilities.decodeString(bundle.getString("userFrom_nickname")));

            // Type 6 opens MainActivity with CLEAR_TOP. The title becomes the decoded sender
            // nickname, and the body comes later from string resources.
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TitleTT = AndroidUtilities.decodeString(bundle.getString("userFrom_nickname"));
        }

        if (Integer.parseInt(bundle.getString("type")) == 1) {
            Log.i("LOG", "C 1");
            // Type 1 opens GroupActivity_about. Its extras come from "key1", "imggroup", "title"
            // and "countmembers", not from the fields the receive path parsed.
            intent = new Intent(this, GroupActivity_about.class);
            intent.putExtra("id_group", bundle.getString("key1"));
            intent.putExtra("img_group", bundle.getString("imggroup"));
            intent.putExtra("title_group", bundle.getString("title"));
            intent.putExtra("count_members", bundle.getString("countmembers"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            code_i = 1;
        }

        if (Integer.parseInt(bundle.getString("type")) == 2) {
            mUser = new User();
            mUserTo = new User();
            tokenTo = new User();
            namuserTo = new User();

            Log.i("putParcelable", bundle.getString("userFrom_id"));
            // Relies on id_From having been set by onMessageReceived for this message.
            mUser.setId(id_From);
            mUserTo.setId(Integer.parseInt(bundle.getString("userFrom_id")));
            tokenTo.setRegistrationId(bundle.getString("token_from"));
            namuserTo.setNickname(AndroidUtilities.decodeString(bundle.getString("userFrom_nickname")));
            tokenTo.setTimestamp(Long.parseLong(bundle.getString("timestamp")));
            tokenTo.setStatus(bundle.getString("cod_status"));
            tokenTo.setlastMessage(AndroidUtilities.decodeString(bundle.getString("message_user")));

            Bundle mBundle = new Bundle();
            mBundle.putParcelable("STATUS", tokenTo);
            mBundle.putParcelable("MESSAGE", tokenTo);
            mBundle.putParcelable("USER_KEY", mUser);
            mBundle.putParcelable("USER_TO_KEY", mUserTo);
            mBundle.putParcelable("NAME_TO", namuserTo);
            mBundle.putParcelable("TOKEN_TO", tokenTo);
            mBundle.putParcelable("FIRST_TIME_KEY", tokenTo);

            intent = new Intent(this, MainActivityChat.class);
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The body uses the raw "message", while the title is the decoded nickname.
            ContextTT = bundle.getString("message");
            TitleTT = AndroidUtilities.decodeString(bundle.getString("userFrom_nickname"));
            code_i = 1;
        }

        // Type 4 opens GroupActivity with the group id, icon and name, and a fixed member count of
        // "1". Its title is the group "subtitle".
        if (bundle.getString("type").equals("4")) {
            Log.i("LOG", "sendNotification 4");
            Intent resultApp;
            resultApp = new Intent(this, GroupActivity.class);
            resultApp.putExtra("id_group", String.valueOf(bundle.getString("idgroup")));
            resultApp.putExtra("img_group", String.valueOf(bundle.getString("small_icon")));
            resultApp.putExtra("title_group", String.valueOf(bundle.getString("subtitle")));
            resultApp.putExtra("count_members", "1");
            intent = resultApp;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ContextTT = bundle.getString("message");
            TitleTT = bundle.getString("subtitle");

            code_i = 1;
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Picasso's get() loads the image synchronously. On IOException the bitmap stays null, and
        // the pre-26 branches that set it then pass null as the large icon.
        Bitmap bitmap_image = null;
        try {
            bitmap_image = Picasso.with(getBaseContext()).load(bundle.getString("large_icon")).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i("LOG", "--> large_icon" + bundle.getString("large_icon"));

        // FLAG_UPDATE_CURRENT with the random request code, so a new PendingIntent differs from
        // earlier ones unless the random id repeats.
        if (Build.VERSION.SDK_INT >= 26)
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), id_notify, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(this, id_notify, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Pre-26 builders skip colour, timestamp and large icon. Only the API 26 chain sets
        // setColor and setWhen.
        if (Integer.parseInt(bundle.getString("type")) == 6 && Integer.parseInt(bundle.getString("status")) == 1) {
            if (Build.VERSION.SDK_INT >= 26) {
                noBuilder.setSmallIcon(R.mipmap.ic_launcher_new)
                        .setContentTitle(TitleTT)
                        .setColor(255)
                        .setContentText(getString(R.string.text_live_0046))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis());
            } else {
                noBuilder
                        .setSmallIcon(R.mipmap.ic_launcher_new);

                noBuilder.setContentText(getString(R.string.text_live_0046));
                noBuilder.setContentTitle(TitleTT);
                noBuilder.setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                noBuilder.setContentIntent(pendingIntent);
            }

            code_i = 0;
        }


        if (Integer.parseInt(bundle.getString("type")) == 6 && Integer.parseInt(bundle.getString("status")) == 2) {
            if (Build.VERSION.SDK_INT >= 26) {
                noBuilder.setSmallIcon(R.mipmap.ic_launcher_new)
                        .setContentTitle(TitleTT)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setColor(255)
                        .setContentText(getString(R.string.text_live_0047))
                        .setWhen(System.currentTimeMillis());
            } else {
                noBuilder
                        .setSmallIcon(R.mipmap.ic_launcher_new);

                noBuilder.setContentText(getString(R.string.text_live_0047));
                noBuilder.setContentTitle(TitleTT);

                noBuilder.setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                noBuilder.setContentIntent(pendingIntent);

            }
            code_i = 0;
        }

        // Types 2 and 4, except status 10: "WINK" shows a fixed resource text, anything else shows
        // ContextTT. Below API 26 the large icon is added. A missing "userType" throws
        // NullPointerException.
        if ((Integer.parseInt(bundle.getString("type")) == 2) || (Integer.parseInt(bundle.getString("type")) == 4)) {

            if (Integer.parseInt(bundle.getString("status")) != 10) {
                if (bundle.getString("userType").equals("WINK")) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        noBuilder.setSmallIcon(R.mipmap.ic_launcher_new)
                                .setContentTitle(TitleTT)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setColor(255)
                                .setContentText(getString(R.string.text_winks0007))
                                .setWhen(System.currentTimeMillis());
                    } else {
                        noBuilder
                                .setSmallIcon(R.mipmap.ic_launcher_new);

                        noBuilder.setContentText(getString(R.string.text_winks0007));
                        noBuilder.setContentTitle(TitleTT);

                        noBuilder.setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setLargeIcon(bitmap_image);

                        noBuilder.setContentIntent(pendingIntent);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 26) {
                        noBuilder.setSmallIcon(R.mipmap.ic_launcher_new)
                                .setContentTitle(TitleTT)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setColor(255)
                                .setContentText(ContextTT)
                                .setWhen(System.currentTimeMillis());
                    } else {
                        noBuilder
                                .setSmallIcon(R.mipmap.ic_launcher_new);

                        noBuilder.setContentText(ContextTT);
                        noBuilder.setContentTitle(TitleTT);
                        noBuilder.setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setLargeIcon(bitmap_image);
                        noBuilder.setContentIntent(pendingIntent);
                    }
                }
                code_i = 1;
            }
        }

        // The type 1 text comes from title2 and subtitle2, set by onMessageReceived just before
        // the call.
        if (Integer.parseInt(bundle.getString("type")) == 1) {
            if (Build.VERSION.SDK_INT >= 26) {
                noBuilder.setSmallIcon(R.mipmap.ic_launcher_new)
                        .setContentTitle(title2)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setColor(255)
                        .setContentText(subtitle2)
                        .setWhen(System.currentTimeMillis());
            } else {
                noBuilder
                        .setSmallIcon(R.mipmap.ic_launcher_new);

                noBuilder.setContentText(subtitle2);
                noBuilder.setContentTitle(title2);

                noBuilder.setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                noBuilder.setContentIntent(pendingIntent);

            }
            code_i = 1;
        }
        // On API 26 and later the title is the nickname plus a resource text and the body is the
        // nickname. Below 26 the two are the other way round, and the large icon is added.
        if (Integer.parseInt(bundle.getString("type")) == 2) {
            if (Integer.parseInt(bundle.getString("status")) == 10) {
                Log.i("LOG", "--> notification-" + bundle.getString("userFrom_nickname")+"-"+Integer.parseInt(bundle.getString("status")));
                    if (Build.VERSION.SDK_INT >= 26) {
                        noBuilder
                                .setSmallIcon(R.mipmap.ic_launcher_new)//a resource for your custom small icon
                                .setContentTitle(TitleTT+" "+getString(R.string.text_live_0043))
                                .setAutoCancel(true) //dismisses the notification on click
                                .setContentIntent(pendingIntent)
                                .setColor(255)
                                .setContentText(TitleTT)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setWhen(System.currentTimeMillis());
                    } else {
                        noBuilder.setSmallIcon(R.mipmap.ic_launcher_new);
                        noBuilder.setContentText(TitleTT+" "+getString(R.string.text_live_0043));
                        noBuilder.setContentTitle(TitleTT);
                        noBuilder.setAutoCancel(true).setContentIntent(pendingIntent);
                        noBuilder.setLargeIcon(bitmap_image);
                        noBuilder.setContentIntent(pendingIntent);
                }
                code_i = 3;
            }
        }

        if (Integer.parseInt(bundle.getString("type")) == 12) {
            code_i = 2;
        }

        // Vibrate mode gets the vibration pattern and high priority but no sound. Normal mode
        // plays the sound, adds the pattern and sets high priority. Silent mode gets neither. In
        // the pattern, the first 1000 ms is a wait and the rest alternate one second on and one
        // second off. Type 12 never gets the pattern.
        AudioManager manager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
        {
            //Aqui usa se vibrate
            if(Integer.parseInt(bundle.getString("type")) != 12) {
                noBuilder.setVibrate(new long[]{1000,1000,1000,1000,1000}).setPriority(Notification.PRIORITY_HIGH);
            }
        }
        else if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            //Aqui usa o default
            playBeep(code_i);

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(Integer.parseInt(bundle.getString("type")) != 12) {
                noBuilder.setVibrate(new long[]{1000,1000,1000,1000,1000});
            }
            noBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        // Type 12 posts nothing on either path. On API 26 and later, setupChannels runs after
        // notify and needs notificationManager, which is assigned just before.
        if (Build.VERSION.SDK_INT >= 26){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(Integer.parseInt(bundle.getString("type")) != 12) {
                notificationManager.notify(id_notify , noBuilder.build());
            }
            if (Build.VERSION.SDK_INT >= 26) {
                setupChannels();
            }
        }

        else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(Integer.parseInt(bundle.getString("type")) != 12){
                if (Build.VERSION.SDK_INT >= 26) {
                    setupChannels();
                }
                notificationManager.notify(id_notify  , noBuilder.build());
            }
        }

        Log.i("LOG", "sendNotification ..." + "Build" + bundle.getString("type")+"_build"+noBuilder);

        // The badge shows the current counter, which may come from an earlier push if this one did
        // not change it.
        if(counter>0) {
            applyCount(counter);
            Log.i("LOG", "--> counterBBBBBB" + counter);
        }
    }

    /**
     * Increments the stored "KEYID_MSG" value and returns the new value. The first call writes "1"
     * and returns 1. A stored "5" returns 6 and writes "6". The local counter shadows the badge
     * field, and a non-numeric stored value throws.
     */
    public int get_Key_IDMSG() {
        int counter = 1;
        if (session.readList("KEYID_MSG") != null) {
            counter += Integer.parseInt(session.readList("KEYID_MSG"));
            session.writeList(String.valueOf(counter), "KEYID_MSG");

            Log.i("LOG", "--> counter_I 1-" + counter);
            return counter;
        } else {
            session.writeList(String.valueOf(1), "KEYID_MSG");
            Log.i("LOG", "--> counter_I 2-" + counter);
            return counter;
        }
    }

    /**
     * Writes the list under "br.com.elmevan.yzzii.LIST_KEY_" plus the id. An empty list writes
     * nothing.
     */
    private void callUpdateMessageWasReadN(LinkedList<Message> list, String iduser) {

        if (!list.isEmpty()) {
            session.writeListChat(list, "br.com.elmevan.yzzii.LIST_KEY_" + iduser);
        }
    }

    /**
     * Plays one of the bundled mp3 assets once, at full volume, chosen by code. Codes other than 0
     * to 3 keep the default file. The player is released when it ends; any failure releases it and
     * is only printed.
     */
    public  void playBeep(int code) {
        // Starts as the file used for code 1, so codes outside 0 to 3 play that file.
        String nameFile = "mp3/AUD-20180531-WA0006.mp3";
        MediaPlayer mp = new MediaPlayer();

        try {
            // The player was created on the line above, so it is never playing at this point.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }

            switch (code) {
                case 0:
                    nameFile="mp3/AUD-20180531-WA0007.mp3";
                    break;
                case 1:
                    nameFile="mp3/AUD-20180531-WA0006.mp3";
                    break;
                case 2:
                    nameFile="mp3/AUD-20180531-WA0005.mp3";
                    break;
                case 3:
                    nameFile="mp3/AUD-20180531-WA0004.mp3";
                    break;
            }

            AssetFileDescriptor afd;
            // The asset is opened by file descriptor with its start offset and length. The
            // descriptor is closed once setDataSource has taken it.
            afd = getAssets().openFd(nameFile);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare() is synchronous, so start() below runs on a player that is ready to play.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // Releasing in the completion listener frees the player after one play, since looping
            // is off.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            mp.release();
            e.printStackTrace();
        }
    }

    /**
     * Sets the launcher icon badge through ShortcutBadger, using this service as the Context.
     */
    public void applyCount(int  count){
        ShortcutBadger.applyCount(getActivity(), count);
    }

    /**
     * Creates the channel with id ADMIN_CHANNEL_ID and the same literal as name and description.
     * It uses low importance, red lights and vibration, and does nothing while notificationManager
     * is null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(){
        CharSequence adminChannelName = "FIREBASE_TOKEN_092992";
        String adminChannelDescription = "FIREBASE_TOKEN_092992";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * Returns the service itself, so the DBController, Util and ShortcutBadger calls receive this
     * service as their Context.
     */
    public GCMPushReceiverService getActivity() {
        return this;
    }
}
