/*
 * Handles Firebase Cloud Messaging data payloads for a logged-in user. It branches on the numeric
 * "type" field (1, 2, 4, 6 and 12) and then on "status", "key2" or "userType". For each kind it
 * rebuilds Message, User or dataGroups objects from the payload strings, stores them through
 * SessionManager and DBController, bumps counters kept under fixed keys, and, when the matching
 * screen is in front, posts a PushMessage with a numeric code on the default EventBus. When an
 * alert is wanted it calls sendNotification, which picks a target activity, builds a platform or
 * compat notification by API level, adds vibration or a bundled sound by ringer mode and sets the
 * launcher badge. State passes between these steps through instance fields such as dataMessage,
 * TitleTT, ContextTT, title2, subtitle2, id_From and counter, so onMessageReceived must fill them
 * before sendNotification reads them.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The messaging library calls onMessageReceived for each incoming message and onNewToken when the
 * registration token changes; the private helpers below are reached from those calls.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Pre-API-26 builder, assigned by sendNotification only for the type and status combinations
     * it recognises and then read for vibration and notify; on API 26 and above it keeps whatever
     * an earlier call left in it.
     */
    public NotificationCompat.Builder noBuilder = null;
    /**
     * Wall-clock milliseconds, taken once per message from a logged-in user; the typing and online
     * branch measures the payload timestamp's age against it.
     */
    public long time_now = 0;
    /**
     * Created again for every data message; callUpdateMessageWasReadN reads this field too, so it
     * must be set before that helper runs.
     */
    SessionManager session;
    private User mUser;
    private User mUserTo;
    private User tokenTo;
    private User namuserTo;
    /**
     * Rebuilt for every data message, like session, and used only inside the type 2 and type 6
     * branches.
     */
    private DBController dbHelper = null;
    private String count_notify1 = null;
    private String count_notify2 = "tt";
    /**
     * Body and title for several alerts. Type 1 fills them in onMessageReceived, and
     * sendNotification overwrites them for types 2, 4 and 6. They start as "Yzzii" and otherwise
     * keep whatever an earlier message left.
     */
    private String ContextTT = "Yzzii";
    private String TitleTT = "Yzzii";
    /**
     * In-memory copy of the count stored under "notifiy_00019901_M"; sendNotification and the type
     * 4 branch push it to the launcher badge whenever it is above zero.
     */
    private int counter = 0;
    /**
     * One dataGroups instance, made from an empty Parcel. The type 1 and type 4 branches overwrite
     * it field by field and then wrap it in a one-item list for updateListGroupUser.
     */
    public dataGroups groupsData_L = new dataGroups(Parcel.obtain());
    /**
     * Title and body for type 1 alerts, set inside the key2 switch before sendNotification runs.
     */
    private String title2;
    private String subtitle2;
    /**
     * Id of the logged-in user, read from the session's "iduser" entry. It keeps its previous
     * value (0 on a new instance) when that entry is null, and it is compared with payload ids to
     * decide whether an event concerns this user.
     */
    private int id_From;
    private Bundle data = null;
    /**
     * Replaced by a new Bundle for each data message. It collects the parsed Message under a
     * MESSAGE_KEY or MESSAGE_KEY_GROUP entry, and every PushMessage posted from this class carries
     * it.
     */
    private Bundle dataMessage = null;
    /**
     * Builder for API 26 and above. Later steps call setVibrate and build on it, so one of the
     * type branches in sendNotification has to assign it first.
     */
    private Notification.Builder notificationBuilder = null;
    private Uri sound;
    private String channelId = null;
    /**
     * Only setupChannels reads this field; sendNotification works with its own local
     * NotificationManager.
     */
    public NotificationManager notificationManager = null;
    private static Intent intent;
    private static ComponentName componentName;

    private ArrayList<ChatMessage> chatMessages;
    private String title_name;
    private static boolean initied;
    private static Badger badger;
    private static final String ADMIN_CHANNEL_ID ="admin_channel";
    /**
     * Chat list used for read receipts. Because the field is static, every instance of this
     * service shares it.
     */
    private static ArrayList<Message> mList;
    private ArrayList<String> messages2;

    /**
     * Entry point for each message. Nothing beyond logging happens unless the data map is
     * non-empty, and the branches then need a logged-in session. Each type check is a separate if
     * evaluated against the same payload. Integer.parseInt on "type" throws NumberFormatException
     * when the key is absent or not numeric, which ends the call before scheduleJob.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A new bundle per data message keeps a posted PushMessage from carrying a Message
            // parsed from an earlier payload.
            dataMessage = new Bundle();

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The session and database helpers are constructed on each call instead of being kept
            // from one message to the next.
            session = new SessionManager(this);
            dbHelper = new DBController(this);

            if (session.isLoggedIn()) {
                Log.i("onMessageReceived","-"+remoteMessage.getData().get("status"));
                HashMap<String, String> userDetails = session.getUserDetails();
                // The null check keeps parseInt away from an absent id; an id that is present but
                // not numeric still throws.
                if (userDetails.get("iduser") != null) {
                    this.id_From = Integer.parseInt(userDetails.get("iduser"));
                }
                // Captured once, so every age check later in this call uses the same current time.
                time_now = System.currentTimeMillis();
                // Type 1 dispatches on "key2". A switch on a null String throws
                // NullPointerException, and values other than "1" and "2" fall through without
                // doing anything.
                if (Integer.parseInt(remoteMessage.getData().get("type"))==1) {

                    switch (remoteMessage.getData().get("key2")) {

                        case "1":
                            // Case "1" decodes "message" with AndroidUtilities.decodeString before
                            // appending the resource text, while case "2" below uses the raw
                            // value. ContextTT and TitleTT are set to mirror title2 and subtitle2.
                            title2 = AndroidUtilities.decodeString(remoteMessage.getData().get("message"))+", " + getString(R.string.text_members_grupos_0010001004) ;
                            subtitle2 = remoteMessage.getData().get("title");
                            ContextTT = subtitle2;
                            TitleTT = title2;

                            // The alert is skipped only when "pref_notifi_groups" reads exactly
                            // "yes"; an absent value or any other string lets sendNotification
                            // run.
                            if (session.readList("pref_notifi_groups") != null) {
                                if(!session.readList("pref_notifi_groups").equals("yes")){
                                    sendNotification(remoteMessage);
                                }
                            }else {
                                sendNotification(remoteMessage);
                            }
                            // When "iduserTo" is absent, userTo takes the group's name, icon, id
                            // and timestamp, so "idgroup" and "timestamp" must then be numeric or
                            // parseInt and parseLong throw.
                            Message message = new Message();
                            if (remoteMessage.getData().get("iduserTo") != null) {
                                message.setUserTo(new User());
                                message.getUserTo().setNickname(remoteMessage.getData().get("nameTo"));
                            } else {
                                message.setUserTo(new User());
                                message.getUserTo().setNickname(remoteMessage.getData().get("subtitle"));
                                message.getUserTo().setthumbUser((remoteMessage.getData().get("small_icon")));
                                message.getUserTo().setId(Integer.parseInt(remoteMessage.getData().get("idgroup")));
                                message.getUserTo().setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
                            }
                            Log.i("adicionado","-"+remoteMessage.getData().get("status"));
                            // Fills the shared dataGroups entry for "my_feed_002" with a fixed
                            // preview text, a notify count of 1, one member and the current time
                            // in both time fields.
                            groupsData_L.group_last_msg = getString(R.string.text_members_grupos_0010001004);
                            groupsData_L.group_img = remoteMessage.getData().get("small_icon");
                            groupsData_L.group_name = remoteMessage.getData().get("subtitle");
                            groupsData_L.group_notifi = 1;
                            groupsData_L.group_time = String.valueOf(new Date().getTime());
                            groupsData_L.group_id = Integer.parseInt(String.valueOf(remoteMessage.getData().get("idgroup")));
                            groupsData_L.timestamp = String.valueOf(new Date().getTime());
                            groupsData_L.group_members = 1;
                            LinkedList<dataGroups> groups = new LinkedList<>();
                            groups.add(groupsData_L);
                            session.updateListGroupUser(groups, "my_feed_002");
                            Log.i("updateListGroupUser 9","-"+remoteMessage.getData().get("subtitle")+"-"+
                                    remoteMessage.getData().get("small_icon")+"-"+
                                    remoteMessage.getData().get("idgroup")+"-"+
                                    remoteMessage.getData().get("timestamp")+"-"+remoteMessage.getData().get("nameTo")+"-"+remoteMessage.getData().get("iduserTo"));

                            // Increments the stored count. With "4" stored, counter becomes 5 and
                            // "5" is written back; with nothing stored it starts at 1. A stored
                            // value that is not numeric makes parseInt throw.
                            count_notify1 = session.readList("notifiy_00019901_M");

                            if (count_notify1 != null) {
                                counter = Integer.parseInt(count_notify1);
                                counter++;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");

                            } else {
                                counter = 1;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                            }

                            break;

                        case "2":
                            title2 = remoteMessage.getData().get("message")+", " + getString(R.string.text_members_grupos_0010001005);
                            subtitle2 = remoteMessage.getData().get("title");
                            ContextTT = subtitle2;
                            TitleTT = title2;

                            // Built with the same userTo rule as case "1", including the
                            // requirement that "idgroup" and "timestamp" parse when "iduserTo" is
                            // absent.
                            Message newMemberMessage = new Message();
                            if (remoteMessage.getData().get("iduserTo") != null) {
                                newMemberMessage.setUserTo(new User());
                                newMemberMessage.getUserTo().setNickname(remoteMessage.getData().get("nameTo"));
                            } else {
                                newMemberMessage.setUserTo(new User());
                                newMemberMessage.getUserTo().setNickname(remoteMessage.getData().get("subtitle"));
                                newMemberMessage.getUserTo().setthumbUser((remoteMessage.getData().get("small_icon")));
                                newMemberMessage.getUserTo().setId(Integer.parseInt(remoteMessage.getData().get("idgroup")));
                                newMemberMessage.getUserTo().setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
                            }
                            // The same preference rule as case "1" applies here: only an exact
                            // "yes" under "pref_notifi_groups" skips the alert.
                            if (session.readList("pref_notifi_groups") != null) {
                                if(!session.readList("pref_notifi_groups").equals("yes")){
                                    sendNotification(remoteMessage);
                                }
                            }else {
                                sendNotification(remoteMessage);
                            }

                            // The same increment as case "1", done after the alert, so the badge
                            // set inside sendNotification saw the counter as it stood before this
                            // message.
                            count_notify1 = session.readList("notifiy_00019901_M");

                            if (count_notify1 != null) {
                                counter = Integer.parseInt(count_notify1);
                                counter++;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");

                            } else {
                                counter = 1;
                                session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                            }
                            break;
                    }
                    // count_notify1 still holds the string read before the increment, so counter
                    // drops back to it. With "4" stored, counter is 5 after the switch and 4 here,
                    // while "5" stays written.
                    if (count_notify1 != null) {
                        counter = Integer.parseInt(count_notify1);
                    }
                }
                // Type 2 is handled by "status". Status 1 stores and alerts a new message, 2 and 3
                // can mark a cached message as read, 4 and 5 relay a typing flag, and 10 raises
                // its own alert. "status" must parse as an integer for every one of these checks.
                if (Integer.parseInt(remoteMessage.getData().get("type"))==2) {

                    Log.i("savecache N","-->EU "+remoteMessage.getData().get("userTo_id")+"_ Quem enviou "+remoteMessage.getData().get("userFrom_id"));

                    // For status 1 the counter is incremented before the alert, so the badge set
                    // in sendNotification already includes this message.
                    if (Integer.parseInt(remoteMessage.getData().get("status")) ==1) {
                        count_notify1 = session.readList("notifiy_00019901_M");
                        if (count_notify1 != null) {

                            counter = Integer.parseInt(count_notify1);
                            counter++;
                            session.writeList(String.valueOf(counter), "notifiy_00019901_M");

                        } else {
                            counter = 1;
                            session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                        }
                        // The message records "userTo_id" as userTo and "userFrom_id" as userFrom.
                        // Audio title and duration are decoded only when "title_audio" is present.
                        Message message = new Message();
                        message.setId(Integer.parseInt(remoteMessage.getData().get("id"))); //id
                        message.setMessage(remoteMessage.getData().get("message")); //messagem
                        message.setUserType(remoteMessage.getData().get("userType")); //tipo
                        message.setRegTime(new Date().getTime()); //time
                        if (remoteMessage.getData().get("title_audio") != null) {
                            message.setTitleMusic(AndroidUtilities.decodeString(remoteMessage.getData().get("title_audio"))); //title musciu
                            message.setDurationMusci(AndroidUtilities.decodeString(remoteMessage.getData().get("duration_audio"))); //duracao
                        }
                        /*UserTo*/
                        message.setUserTo(new User());
                        message.getUserTo().setLastMsgUser(remoteMessage.getData().get("message"));
                        message.getUserTo().setId(Integer.parseInt(remoteMessage.getData().get("userTo_id")));
                        message.getUserTo().setNickname(remoteMessage.getData().get("userTo_nickname"));
                        message.getUserTo().setTimestamp(new Date().getTime());
                        message.getUserTo().setNotificationConf(new NotificationConf());

                        /*UserFrom*/
                        message.setUserFrom(new User());
                        // Any "userType" other than "TXT" gets the resource text text_live_0075 as
                        // its preview instead of the raw content; an absent "userType" throws
                        // here.
                        if (remoteMessage.getData().get("userType").equals("TXT")) {
                            message.getUserFrom().setLastMsgUser(remoteMessage.getData().get("message"));
                        } else {
                            message.getUserFrom().setLastMsgUser(getString(R.string.text_live_0075));
                        }
                        message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                        message.getUserFrom().setNickname(remoteMessage.getData().get("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));
                        message.getUserFrom().setTimestamp(Long.parseLong((remoteMessage.getData().get("timestamp"))));
                        message.getUserFrom().setRegistrationId(remoteMessage.getData().get("token_from"));
                        message.getUserFrom().setTypeMsg(remoteMessage.getData().get("userType"));
                        message.getUserFrom().setNumberNewMessages(1);
                        message.getUserFrom().setIsTyping(false);

                        Log.d(TAG, "setTypeMsg1" + remoteMessage.getData().get("userType"));

                        // The parsed message goes under MESSAGE_KEY so that the EventBus relay
                        // further down can hand it to a visible chat or inbox screen.
                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        // checkTable runs before the count lookup on "CHAT_USERS_n2". The new
                        // count is the stored count for this sender plus one, so 2 stored gives 3.
                        dbHelper.checkTable(getActivity(), "CHAT_USERS_n2");
                        int numberNewMessages = dbHelper.getNumberNewMessages(remoteMessage.getData().get("userFrom_id"), "CHAT_USERS_n2") + 1;

                        User user = new User();
                        user.setRegistrationId(remoteMessage.getData().get("token_from"));
                        user.setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                        user.setNickname(remoteMessage.getData().get("userFrom_nickname"));

                        user.setthumbUser(remoteMessage.getData().get("large_icon"));
                        if (message.getUserType().equals("TXT")&&message.getUserType()!=null) {
                            user.setLastMsgUser(remoteMessage.getData().get("message"));
                        } else {
                            user.setLastMsgUser(getString(R.string.text_live_0075));
                        }
                        user.setlastMessage(remoteMessage.getData().get("message_user"));
                        user.setTypeMsg(remoteMessage.getData().get("userType"));
                        user.setTimestamp(new Date().getTime());

                        final LinkedList<User> users = new LinkedList<>();
                        users.add(user);

                        // createDB gets 1 when the sender is a favourite and 0 otherwise. Every
                        // other argument is identical, including the decoded nickname, the decoded
                        // "message_user" and the literal "false".
                        if (dbHelper.getFavoriteUser(String.valueOf(user.getId()))) {
                            dbHelper.createDB("CHAT_USERS_n2", 1, getActivity(), user.getRegistrationId(), user.getId(), AndroidUtilities.decodeString(remoteMessage.getData().get("userFrom_nickname")), numberNewMessages, "false", user.getTimestamp(), user.getlastMsgUser(),user.getTypeMsg(), remoteMessage.getData().get("cod_status"),AndroidUtilities.decodeString(remoteMessage.getData().get("message_user")));
                        } else {
                            dbHelper.createDB("CHAT_USERS_n2", 0, getActivity(), user.getRegistrationId(), user.getId(), AndroidUtilities.decodeString(remoteMessage.getData().get("userFrom_nickname")), numberNewMessages, "false", user.getTimestamp(), user.getlastMsgUser(),user.getTypeMsg(), remoteMessage.getData().get("cod_status"),AndroidUtilities.decodeString(remoteMessage.getData().get("message_user")));
                        }
                        Log.i(TAG, "--> type 2"+message);
                        // The one-item list is written to the session under the key built from the
                        // sender's id, through callUpdateMessageWasReadN.
                        final LinkedList<Message> messages = new LinkedList<>();
                        messages.add(message);
                        /*tem que por quando abre uma conversa pra setar como visto*/
                        Log.i("savecache", "-->");
                        callUpdateMessageWasReadN(messages,remoteMessage.getData().get("userFrom_id"));

                        // The alert fires when the app task is not in front, or when neither
                        // MainActivityChat nor message_inbox reports being on top. Within that,
                        // only an exact "yes" under "pref_notifi_all" suppresses it.
                        if (!Util.isMyApplicationTaskOnTop(getActivity()) || (!MainActivityChat.IS_ON_TOP && !message_inbox.IS_ON_TOP)) {

                            if(session.readList("pref_notifi_all")!=null){
                                if(!session.readList("pref_notifi_all").equals("yes")){

                                    sendNotification(remoteMessage);

                                    Log.i(TAG, "--> type 2");
                                }
                            }else{
                                sendNotification(remoteMessage);

                                Log.i(TAG, "--> type 2");
                            }
                        }

                    }
                    // Because && binds tighter than ||, this reads as status 2, or status 3 with a
                    // non-null "id". A status 2 payload without "id" makes the parseInt below
                    // throw.
                    if (Integer.parseInt(remoteMessage.getData().get("status"))==2 ||Integer.parseInt(remoteMessage.getData().get("status"))==3 && remoteMessage.getData().get("id") != null) {

                        Log.i("MESSAGE_KEY_STATUS2", "-->"+remoteMessage.getData().get("userTo_id") +" - "+remoteMessage.getData().get("userFrom_id"));

                        // The ids are swapped relative to the payload: userFrom takes "userTo_id"
                        // and userTo takes "userFrom_id".
                        Message message = new Message();
                        message.setId(Integer.parseInt(remoteMessage.getData().get("id")));
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userTo_id")));

                        message.setUserTo(new User());
                        message.getUserTo().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));

                        // When MainActivityChat is not on top, the cached list under
                        // LIST_KEY_<userTo_id> is edited directly. The item is set to read only if
                        // this user equals the message's userTo (the payload's "userFrom_id"), it
                        // was found (position above -1), it is still unread, and its stored userTo
                        // id equals "userTo_id".
                        if (!MainActivityChat.IS_ON_TOP && remoteMessage.getData().get("userTo_id") != null) {

                            String KEY = "br.com.elmevan.yzzii.LIST_KEY_"+remoteMessage.getData().get("userTo_id");
                            mList = session.readListChat(KEY);
                            int position = AndroidUtilities.getItemListPosition(mList, message);
                            if (this.id_From == message.getUserTo().getId() && position > -1 && mList.get(position).getWasRead()==0  && mList.get(position).getUserTo().getId()==Integer.parseInt(remoteMessage.getData().get("userTo_id"))) {

                                mList.get(position).setWasRead(1);
                                session.updateListChat(mList, KEY, position);
                            }
                        }
                        // Stored whether or not the cache was edited, so a visible chat screen
                        // still receives the update in the relay below.
                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);

                    }
                    Log.i("MESSAGE_TYPING", "--> MESSAGE_TYPING"+remoteMessage.getData().get("status")+"-"+remoteMessage.getData().get("userTo_id")+"-"+this.id_From);
                    // Typing (4) and online (5) events are handled only when "userTo_id" equals
                    // this user's id; an absent "userTo_id" throws.
                    if (Integer.parseInt(remoteMessage.getData().get("status")) ==4 || Integer.parseInt(remoteMessage.getData().get("status"))==5) {
                        if(Integer.parseInt(remoteMessage.getData().get("userTo_id"))==this.id_From){

                            // An absent or empty "timestamp" leaves 0. The elapsed time then spans
                            // the whole epoch, so the relay message is never built.
                            long timestamp = 0;
                            if (remoteMessage.getData().get("timestamp")!=null && !remoteMessage.getData().get("timestamp").equals("")) {
                                timestamp = Long.parseLong(remoteMessage.getData().get("timestamp"));
                            }
                            // Example: time_now 1,000,100,000 and timestamp 1,000,040,000 give 60
                            // seconds, under the 90-second limit, so the event is relayed. An
                            // event 120,000 ms old gives 120 and is dropped.
                            long elapsedSeconds = (time_now - timestamp) / 1000;
                            if (elapsedSeconds < 90) {

                                Log.i("status 4", "--> MESSAGE_TYPING");

                                Message message = new Message();
                                message.setUserFrom(new User());
                                message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userTo_id")));

                                message.setUserTo(new User());
                                message.getUserTo().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                                // A "typing" value of "1" sets isTyping to true and anything else
                                // sets it to false. Both paths copy "cod_status", and an absent
                                // "typing" key throws.
                                if (remoteMessage.getData().get("typing").equals("1")) {
                                    Log.i("status 4", "--> MESSAGE_TYPING -true");
                                    message.getUserTo().setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
                                    message.getUserTo().setIsTyping(true);
                                    message.getUserTo().setStatus(remoteMessage.getData().get("cod_status"));

                                } else {
                                    message.getUserTo().setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
                                    message.getUserTo().setIsTyping(false);
                                    message.getUserTo().setStatus(remoteMessage.getData().get("cod_status"));
                                    Log.i("status 4", "--> MESSAGE_TYPING -false");
                                }
                                if (remoteMessage.getData().get("timestamp")!=null) {
                                    message.getUserTo().setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
                                }else{
                                    message.getUserTo().setTimestamp(new Date().getTime());
                                }
                                dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                            }

                            // Status 5 refreshes the sender's timestamp under
                            // "MESSAGES_SUMMARY_KEY" whatever the event's age. It parses
                            // "timestamp" directly, so an empty value throws here.
                            if (Integer.parseInt(remoteMessage.getData().get("status")) ==5) {
                                session.updateTimestampUser(remoteMessage.getData().get("userFrom_id"), "MESSAGES_SUMMARY_KEY", Long.parseLong(remoteMessage.getData().get("timestamp")));
                                Log.i("updateTimestampUser", "--> on");
                            }
                        }
                    }
                    // Status 10 carries only sender details and always alerts; no notification
                    // preference is consulted.
                    if (Integer.parseInt(remoteMessage.getData().get("type")) ==2 && Integer.parseInt(remoteMessage.getData().get("status")) ==10){

                        Message message = new Message();
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                        message.getUserFrom().setNickname(remoteMessage.getData().get("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));
                        message.getUserFrom().setTimestamp(Long.parseLong((remoteMessage.getData().get("timestamp"))));
                        message.getUserFrom().setTypeMsg(remoteMessage.getData().get("userType"));

                        Log.d(TAG, "setTypeMsg1" + remoteMessage.getData().get("userType"));

                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);

                        sendNotification(remoteMessage);
                    }

                    // Relays only when the app task is in front and a chat or inbox screen is on
                    // top. The status chooses the listener label and code. The event is posted
                    // even when no status matched, carrying whatever dataMessage holds.
                    if (Util.isMyApplicationTaskOnTop(getActivity()) && (MainActivityChat.IS_ON_TOP || message_inbox.IS_ON_TOP)) {
                        PushMessage pushMessage = new PushMessage();

                        // MainActivityChat takes precedence: when both flags are set, nothing is
                        // labelled for message_inbox.
                        if (MainActivityChat.IS_ON_TOP) {
                            Log.i(TAG, "--> IS_ON_TOP");
                            if (Integer.parseInt(remoteMessage.getData().get("status")) == 1) {
                                Log.i("PushMessage", "MainActivityChat.IS_ON_TOP");
                                pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                pushMessage.setCode(9986);
                                pushMessage.setBundle(dataMessage);
                            } else if (Integer.parseInt(remoteMessage.getData().get("status")) == 2) {
                                pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                pushMessage.setCode(9987);
                                pushMessage.setBundle(dataMessage);
                            } else if (Integer.parseInt(remoteMessage.getData().get("status")) == 3) {
                                pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                pushMessage.setCode(9988);
                                pushMessage.setBundle(dataMessage);
                            } else if (Integer.parseInt(remoteMessage.getData().get("status")) == 4) {
                                Log.i(TAG, "--> MESSAGE_TYPING-1");
                                pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                pushMessage.setCode(9989);
                                pushMessage.setBundle(dataMessage);
                            } else if (Integer.parseInt(remoteMessage.getData().get("status")) == 5) {
                                Log.i(TAG, "--> MESSAGE_ONLINE-1");
                                pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                pushMessage.setCode(9911);
                                pushMessage.setBundle(dataMessage);
                            } else if (Integer.parseInt(remoteMessage.getData().get("status")) == 10) {
                                Log.i(TAG, "A--> shake");
                                pushMessage.setListenerLabel(MainActivityChat.class.getName());
                                pushMessage.setCode(9911444);
                                pushMessage.setBundle(dataMessage);
                            }
                        } else if (message_inbox.IS_ON_TOP) {
                            if (Integer.parseInt(remoteMessage.getData().get("status")) == 1) {
                                Log.i(TAG, "A--> NEW_MESSAGE_CODE" + message_inbox.class.getName());
                                pushMessage.setListenerLabel(message_inbox.class.getName());
                                pushMessage.setCode(9986);
                                pushMessage.setBundle(dataMessage);
                            }

                            if (Integer.parseInt(remoteMessage.getData().get("status")) == 4) {
                                Log.i(TAG, "A-->  MESSAGE_TYPING");
                                pushMessage.setListenerLabel(message_inbox.class.getName());
                                pushMessage.setCode(9989);
                                pushMessage.setBundle(dataMessage);
                            }

                            if (Integer.parseInt(remoteMessage.getData().get("status")) == 5) {
                                Log.i(TAG, "A--> MESSAGE_ONLINE");
                                pushMessage.setListenerLabel(message_inbox.class.getName());
                                pushMessage.setCode(9911);
                                pushMessage.setBundle(dataMessage);
                            }
                            // For status 10 in the inbox case, the label is MainActivity's class
                            // name, not message_inbox's.
                            if (Integer.parseInt(remoteMessage.getData().get("status")) == 10) {
                                Log.i(TAG, "A--> shake");
                                pushMessage.setListenerLabel(MainActivity.class.getName());
                                pushMessage.setCode(9911444);
                                pushMessage.setBundle(dataMessage);
                            }
                        }

                        EventBus.getDefault().post(pushMessage);
                    }
                }
                // Type 4 handles group payloads. The counter is incremented for every type 4
                // payload before any status is checked.
                if (Integer.parseInt(remoteMessage.getData().get("type"))==4) {

                    count_notify1 = session.readList("notifiy_00019901_M");
                    if (count_notify1 != null) {

                        counter = Integer.parseInt(count_notify1);
                        counter++;
                        session.writeList(String.valueOf(counter), "notifiy_00019901_M");

                    } else {
                        counter = 1;
                        session.writeList(String.valueOf(counter), "notifiy_00019901_M");
                    }

                    Log.i("teste3434343", "-"+counter);

                    // The message takes "idMessenger" as its id, plus the numeric "status",
                    // "idgroup", and "iduser", which also becomes userFrom's id. Each numeric
                    // field must parse or the call throws.
                    Message message = new Message();
                    message.setId(Integer.parseInt(remoteMessage.getData().get("idMessenger")));
                    message.setMessage(remoteMessage.getData().get("message")); //messagem
                    message.setUserType(remoteMessage.getData().get("userType")); //tipo
                    message.setRegTime(new Date().getTime()); //time
                    message.setStatusM(Integer.parseInt(remoteMessage.getData().get("status")));
                    message.setId_group(remoteMessage.getData().get("idgroup"));
                    message.setMUserBan(Integer.parseInt(remoteMessage.getData().get("iduser")));
                    if (remoteMessage.getData().get("title_audio") != null) {
                        message.setTitleMusic(AndroidUtilities.decodeString(remoteMessage.getData().get("title_audio"))); //title musciu
                        message.setDurationMusci(AndroidUtilities.decodeString(remoteMessage.getData().get("duration_audio"))); //duracao
                    }
                    /*UserFrom*/
                    message.setUserFrom(new User());
                    message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("iduser")));
                    message.getUserFrom().setNickname(remoteMessage.getData().get("nameFrom"));
                    message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));
                    message.getUserFrom().setTimestamp(Long.parseLong((remoteMessage.getData().get("timestamp"))));
                    message.getUserFrom().setNotificationConf(new NotificationConf());

                    /*UserTo*/
                    if (remoteMessage.getData().get("iduserTo") != null) {
                        message.setUserTo(new User());
                        message.getUserTo().setNickname(remoteMessage.getData().get("nameTo"));
                    } else {
                        message.setUserTo(new User());
                        message.getUserTo().setNickname(remoteMessage.getData().get("subtitle"));
                        message.getUserTo().setthumbUser((remoteMessage.getData().get("small_icon")));
                        message.getUserTo().setId(Integer.parseInt(remoteMessage.getData().get("idgroup")));
                        message.getUserTo().setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
                    }

                    // writeListChat stores the message under GROUP_KEY_<idgroup>. The bundle key
                    // MESSAGE_KEY_GROUP keeps it apart from the one-to-one MESSAGE_KEY.
                    final LinkedList<Message> messages = new LinkedList<>();
                    messages.add(message);
                    String idGroup = remoteMessage.getData().get("idgroup");
                    session.writeListChat(messages, "GROUP_KEY_"+idGroup);
                    dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY_GROUP", message);

                    // Runs only for status "1", and only when the task is in the background or
                    // neither GroupActivity nor message_inbox is on top.
                    if (((!Util.isMyApplicationTaskOnTop(getActivity()) || (!GroupActivity.IS_ON_TOP && !message_inbox.IS_ON_TOP))&& remoteMessage.getData().get("status").equals("1")) && !remoteMessage.getData().get("status").equals("8") && !remoteMessage.getData().get("status").equals("2")) {

                        // Alert rule: when the global "pref_notifi_groups" is exactly "yes",
                        // nothing is sent. Otherwise the per-group key
                        // "pref_notifi_groups_my_<idgroup>" (id trimmed) decides, and only an
                        // exact "yes" there suppresses the alert.
                        if(session.readList("pref_notifi_groups") != null){

                            if(!session.readList("pref_notifi_groups").equals("yes")){
                                if(session.readList("pref_notifi_groups_my_"+remoteMessage.getData().get("idgroup").trim()) != null) {

                                    if (!session.readList("pref_notifi_groups_my_"+remoteMessage.getData().get("idgroup").trim()).equals("yes")) {

                                        sendNotification(remoteMessage);
                                        Log.i(TAG, "sendNotification GroupActivity 4 - "+remoteMessage.getData().get("userType")+"_"+remoteMessage.getData().get("status"));
                                    }
                                }
                                else {
                                    Log.i(TAG, "sendNotification GroupActivity 3 - "+remoteMessage.getData().get("userType")+"_"+remoteMessage.getData().get("status"));
                                    sendNotification(remoteMessage);
                                }
                            }}else{

                            if(session.readList("pref_notifi_groups_my_"+remoteMessage.getData().get("idgroup").trim()) == null) {

                                sendNotification(remoteMessage);

                                Log.i(TAG, "sendNotification GroupActivity 0 - "+remoteMessage.getData().get("userType")+"_"+remoteMessage.getData().get("status"));
                            }
                            else{
                                if(!session.readList("pref_notifi_groups_my_"+remoteMessage.getData().get("idgroup").trim()).equals("yes")){
                                    sendNotification(remoteMessage);
                                    Log.i(TAG, "sendNotification GroupActivity 2 - "+remoteMessage.getData().get("userType")+"_"+remoteMessage.getData().get("status"));
                                }
                            }
                        }

                        Log.i(TAG, "sendNotification GroupActivity 1 - "+remoteMessage.getData().get("userType")+"_"+remoteMessage.getData().get("status"));

                        // Rebuilds the group's feed entry. group_notifi becomes the group's stored
                        // count plus one, so 3 becomes 4. The preview is the message text for
                        // "TXT" and text_live_0075 otherwise.
                        groupsData_L.group_last_msg = message.getMessage();
                        groupsData_L.group_img = remoteMessage.getData().get("small_icon");
                        groupsData_L.group_name = remoteMessage.getData().get("subtitle");
                        groupsData_L.group_notifi = session.getCounterNotifyGroups(Long.parseLong(remoteMessage.getData().get("idgroup")), "my_feed_002") + 1;
                        groupsData_L.group_time = String.valueOf(new Date().getTime());
                        groupsData_L.group_id = Integer.parseInt(String.valueOf(remoteMessage.getData().get("idgroup")));
                        groupsData_L.timestamp = String.valueOf(new Date().getTime());
                        groupsData_L.group_members = 1;

                        if (remoteMessage.getData().get("userType").equals("TXT")) {
                            message.getUserFrom().setLastMsgUser(remoteMessage.getData().get("message"));
                            groupsData_L.group_last_msg = remoteMessage.getData().get("message");
                        } else {
                            groupsData_L.group_last_msg = getString(R.string.text_live_0075);
                        }
                        // removeListGroupUser is called with userTo's id and again with "idgroup"
                        // before updateListGroupUser adds the rebuilt one-item list under
                        // "my_feed_002".
                        session.removeListGroupUser(message.getUserTo().getId(), "my_feed_002");
                        final LinkedList<dataGroups> groups = new LinkedList<>();
                        groups.add(groupsData_L);

                        session.removeListGroupUser(Long.parseLong(remoteMessage.getData().get("idgroup")), "my_feed_002");
                        session.updateListGroupUser(groups, "my_feed_002");

                        // The badge takes the counter incremented at the top of this branch.
                        if (counter > 0) {

                            applyCount(counter);

                            Log.i(TAG, "--> counterBBBBBB"+ counter);

                        }
                    }
                    // Status 9, while the inbox is not on top, adds the group to the feed with a
                    // notify count of 1, using the same "TXT" preview rule as above.
                    if (!message_inbox.IS_ON_TOP && remoteMessage.getData().get("status").equals("9")) {

                        Log.i("adicionado","-"+remoteMessage.getData().get("status"));
                        groupsData_L.group_last_msg = getString(R.string.text_members_grupos_0010001004);
                        groupsData_L.group_img = remoteMessage.getData().get("small_icon");
                        groupsData_L.group_name = remoteMessage.getData().get("subtitle");
                        groupsData_L.group_notifi = 1;
                        groupsData_L.group_time = String.valueOf(new Date().getTime());
                        groupsData_L.group_id = Integer.parseInt(String.valueOf(remoteMessage.getData().get("idgroup")));
                        groupsData_L.timestamp = String.valueOf(new Date().getTime());
                        groupsData_L.group_members = 1;

                        if (remoteMessage.getData().get("userType").equals("TXT")) {
                            message.getUserFrom().setLastMsgUser(remoteMessage.getData().get("message"));
                            groupsData_L.group_last_msg = remoteMessage.getData().get("message");
                        } else {
                            groupsData_L.group_last_msg = getString(R.string.text_live_0075);
                        }
                        final LinkedList<dataGroups> groups = new LinkedList<>();
                        groups.add(groupsData_L);
                        session.updateListGroupUser(groups, "my_feed_002");
                    }






                    // Status 3 addressed to this user removes the group from "my_feed_002" and its
                    // messages under GROUP_KEY_<idgroup>. "iduserTo" must be present for any
                    // status 3 payload, or equalsIgnoreCase throws.
                    if (remoteMessage.getData().get("status").equals("3") && remoteMessage.getData().get("iduserTo").equalsIgnoreCase(String.valueOf(id_From))) {

                        Log.i("removido", "-" + remoteMessage.getData().get("status"));
                        session.removeListGroupUser(Long.parseLong(remoteMessage.getData().get("idgroup")),"my_feed_002");
                        session.removeListGroupUserMessage(Long.parseLong(remoteMessage.getData().get("iduserTo")), "GROUP_KEY_"+Long.parseLong(remoteMessage.getData().get("idgroup")),remoteMessage.getData().get("idgroup"));
                    }
                    // For status 3 or 4 the message removal runs for any addressee, so for this
                    // user it repeats the call made just above or just below.
                    if (remoteMessage.getData().get("status").equals("3") || remoteMessage.getData().get("status").equals("4")) {

                        Log.i("removido", "-" + "GROUP_KEY_"+Long.parseLong(remoteMessage.getData().get("idgroup")));
                        session.removeListGroupUserMessage(Long.parseLong(remoteMessage.getData().get("iduserTo")), "GROUP_KEY_"+Long.parseLong(remoteMessage.getData().get("idgroup")),remoteMessage.getData().get("idgroup"));
                    }
                    // Status 4 addressed to this user gets the same removals as status 3.
                    if (remoteMessage.getData().get("status").equals("4") && remoteMessage.getData().get("iduserTo").equalsIgnoreCase(String.valueOf(id_From))) {
                        Log.i("banido", "-" + remoteMessage.getData().get("status"));
                        session.removeListGroupUser(Long.parseLong(remoteMessage.getData().get("idgroup")),"my_feed_002");
                        session.removeListGroupUserMessage(Long.parseLong(remoteMessage.getData().get("iduserTo")), "GROUP_KEY_"+Long.parseLong(remoteMessage.getData().get("idgroup")),remoteMessage.getData().get("idgroup"));
                    }
                    // Status 6 removes a single message identified by "idMessenger"; an empty id
                    // skips it, while an absent one throws.
                    if (remoteMessage.getData().get("status").equals("6") && !remoteMessage.getData().get("idMessenger").equals("")) {
                        Log.i("remnovemsg", "-" + remoteMessage.getData().get("status"));
                        session.removeMsgGroupUserMessage(Long.parseLong(remoteMessage.getData().get("iduserTo")), "GROUP_KEY_"+Long.parseLong(remoteMessage.getData().get("idgroup")),remoteMessage.getData().get("idMessenger"));
                    }
                    // Group events reach a visible screen only for status "1". GroupActivity gets
                    // code 9986 and takes precedence over message_inbox, which gets code 998688.
                    if(Util.isMyApplicationTaskOnTop(getActivity())) {
                        if (remoteMessage.getData().get("status").equals("1") && (GroupActivity.IS_ON_TOP || message_inbox.IS_ON_TOP)) {

                            PushMessage pushMessage = new PushMessage();
                            if (GroupActivity.IS_ON_TOP) {
                                Log.i(TAG, "--> GroupActivity IS_ON_TOP");
                                pushMessage.setListenerLabel(GroupActivity.class.getName());
                                pushMessage.setBundle(dataMessage);
                                if (Integer.parseInt(remoteMessage.getData().get("status")) == 1) {
                                    pushMessage.setCode(9986);
                                    EventBus.getDefault().post(pushMessage);
                                }
                            } else if (message_inbox.IS_ON_TOP) {
                                if (Integer.parseInt(remoteMessage.getData().get("status")) == 1) {
                                    Log.i(TAG, "A--> message_inbox NEW_MESSAGE_CODE_GROUP" + message_inbox.class.getName());
                                    pushMessage.setListenerLabel(message_inbox.class.getName());
                                    pushMessage.setCode(998688);
                                    pushMessage.setBundle(dataMessage);
                                    EventBus.getDefault().post(pushMessage);
                                }
                            }
                        }
                    }
                }
                // Type 6 uses one Message for statuses "1", "2" and "3", and each fills userFrom
                // from the sender fields. Statuses 1 and 2 alert; status 3 deletes the sender's
                // row in "CHAT_USERS_n2" instead.
                if (Integer.parseInt(remoteMessage.getData().get("type"))==6) {

                    Message message = new Message();
                    Log.d(TAG, "pushMessage name"+remoteMessage.getData().get("userFrom_nickname"));

                    if (remoteMessage.getData().get("status").equals("1")) {
                        /*UserFrom*/
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                        message.getUserFrom().setNickname(remoteMessage.getData().get("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));

                        Log.d(TAG, "pushMessage"+remoteMessage.getData().get("type")+"-1");

                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        sendNotification(remoteMessage);

                        // Both paths increment "COD_ADD_FRIENDS", starting at "1" when absent, so
                        // "2" becomes "3". The event is posted with code 992771552 only when the
                        // task and MainActivity are in front.
                        if (Util.isMyApplicationTaskOnTop(getActivity()) && MainActivity.IS_ON_TOP) {
                            if (MainActivity.IS_ON_TOP) {
                                PushMessage pushMessage = new PushMessage();
                                Log.i(TAG, "--> IS_ON_TOP");
                                if (Integer.parseInt(remoteMessage.getData().get("status")) == 1) {
                                    Log.i("PushMessage", "MainActivityChat.IS_ON_TOP");
                                    pushMessage.setListenerLabel(MainActivity.class.getName());
                                    pushMessage.setCode(992771552);
                                    pushMessage.setBundle(dataMessage);
                                    EventBus.getDefault().post(pushMessage);
                                    Log.d(TAG, "pushMessageMainActivity-1");

                                    if (session.readList("COD_ADD_FRIENDS") != null) {
                                        int friendRequests = Integer.parseInt(session.readList("COD_ADD_FRIENDS"));
                                        friendRequests++;
                                        session.writeList(String.valueOf(friendRequests), "COD_ADD_FRIENDS");
                                    } else {
                                        session.writeList("1", "COD_ADD_FRIENDS");
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "pushMessageMainActivity-1");
                            if (session.readList("COD_ADD_FRIENDS") != null) {
                                int friendRequests = Integer.parseInt(session.readList("COD_ADD_FRIENDS"));
                                friendRequests++;
                                session.writeList(String.valueOf(friendRequests), "COD_ADD_FRIENDS");
                            } else {
                                session.writeList("1", "COD_ADD_FRIENDS");
                            }
                        }
                    }
                    // Status "2" only stores the sender details and alerts; sendNotification shows
                    // the text_live_0047 text for it.
                    if (remoteMessage.getData().get("status").equals("2")) {

                        /*UserFrom*/
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                        message.getUserFrom().setNickname(remoteMessage.getData().get("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));

                        Log.d(TAG, "setTypeMsg1" + remoteMessage.getData().get("userType"));
                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        Log.d(TAG, "pushMessageMainActivity-1");
                        sendNotification(remoteMessage);
                    }
                    // Status "3" raises no alert; it only stores the sender and deletes that
                    // sender's chat row.
                    if (remoteMessage.getData().get("status").equals("3")) {

                        /*UserFrom*/
                        message.setUserFrom(new User());
                        message.getUserFrom().setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
                        message.getUserFrom().setNickname(remoteMessage.getData().get("userFrom_nickname"));
                        message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));

                        Log.d(TAG, "setTypeMsg1" + remoteMessage.getData().get("userType"));
                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        Log.d(TAG, "pushMessageMainActivity-1");
                        dbHelper.deleteChat(remoteMessage.getData().get("userFrom_id"),"CHAT_USERS_n2");

                    }
                }


                // Type 12 is handled only while the task and GroupActivity are in front. It posts
                // the sender's decoded name, icon and status with "idgroup" as the PushMessage
                // text, then calls sendNotification, which for type 12 shows nothing and only
                // plays sound 2 in normal ringer mode.
                if(Util.isMyApplicationTaskOnTop(getActivity()) && Integer.parseInt(remoteMessage.getData().get("type"))==12){

                    if(GroupActivity.IS_ON_TOP){

                        Message message = new Message();
                        message.setUserFrom(new User());
                        message.getUserFrom().setNickname(AndroidUtilities.decodeString(remoteMessage.getData().get("nameFrom")));
                        message.getUserFrom().setthumbUser(remoteMessage.getData().get("large_icon"));
                        message.getUserFrom().setStatus(remoteMessage.getData().get("status"));

                        dataMessage.putParcelable("br.com.elmevan.yzzii.MESSAGE_KEY", message);
                        PushMessage pushMessage = new PushMessage();
                        Log.i(TAG, "--> GroupActivity entrou alguem ");
                        pushMessage.setListenerLabel(GroupActivity.class.getName());
                        pushMessage.setBundle(dataMessage);
                        pushMessage.setMessage(remoteMessage.getData().get("idgroup"));
                        pushMessage.setCode(32476198);
                        EventBus.getDefault().post(pushMessage);

                        sendNotification(remoteMessage);
                    }
                }
            }
            // Runs for every data payload, logged in or not, once the branches above finish
            // without throwing.
            scheduleJob();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called with each refreshed registration token and passes it to sendRegistrationToServer.
     */
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Schedule job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // GooglePlayDriver ties scheduling to Google Play services. The job only names
        // MyJobService and a fixed tag, with no constraints or trigger set, so the dispatcher's
        // defaults apply.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Only writes a debug log.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    // Only logs; the token is not sent anywhere.
    private static void sendRegistrationToServer(String token) {
        Log.d(TAG, "Short2 lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        // Reads "type", "status" and "userType" from the payload together with fields set by
        // onMessageReceived. A builder is filled only for recognised combinations, and the later
        // vibration and notify steps use the builder chosen by API level.
        Log.d(TAG, "sendNotification lived task is done.");

        // This PendingIntent is separate from pendingIntent_l, which is the one attached to the
        // notifications built below.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Random generator = new Random();
        // A random id in 0..59999 serves as both the notification id and the PendingIntent request
        // code; two alerts that draw the same id replace one another.
        int id_notify = generator.nextInt(60000);

        Intent notifyIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        }
        Log.i(TAG, "sendNotification ...Type ->"+remoteMessage.getData().get("type")+" status - "+ remoteMessage.getData().get("status")+"_ build_"+ Build.VERSION.SDK_INT);
        // The default target is MainActivity; the type checks below replace the intent for types
        // 1, 2, 4 and 6.
        intent = new Intent(this, MainActivity.class);

        if(Integer.parseInt(remoteMessage.getData().get("type"))==6) {
            Log.i(TAG, "sendNotification ...name"+AndroidUtilities.decodeString(remoteMessage.getData().get("userFrom_nickname")));
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TitleTT = AndroidUtilities.decodeString(remoteMessage.getData().get("userFrom_nickname"));
        }

        // Type 1 opens GroupActivity_about, passing "key1" as the group id and "imggroup", "title"
        // and "countmembers" as further extras.
        if(Integer.parseInt(remoteMessage.getData().get("type"))==1) {
            intent = new Intent(this, GroupActivity_about.class);
            intent.putExtra("id_group", remoteMessage.getData().get("key1"));
            intent.putExtra("img_group", remoteMessage.getData().get("imggroup"));
            intent.putExtra("title_group", remoteMessage.getData().get("title"));
            intent.putExtra("count_members", remoteMessage.getData().get("countmembers"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Type 2 opens MainActivityChat with User parcels. USER_KEY is this user, USER_TO_KEY the
        // sender, and NAME_TO carries the decoded nickname. A single User holding token,
        // timestamp, status and decoded last message goes under STATUS, MESSAGE, TOKEN_TO and
        // FIRST_TIME_KEY.
        if(Integer.parseInt(remoteMessage.getData().get("type"))==2) {

            mUser = new User();
            mUserTo = new User();
            tokenTo = new User();
            namuserTo = new User();

            Log.i("putParcelable", remoteMessage.getData().get("userFrom_id"));

            mUser.setId(this.id_From);
            mUserTo.setId(Integer.parseInt(remoteMessage.getData().get("userFrom_id")));
            tokenTo.setRegistrationId(remoteMessage.getData().get("token_from"));
            namuserTo.setNickname(AndroidUtilities.decodeString(remoteMessage.getData().get("userFrom_nickname")));
            tokenTo.setTimestamp(Long.parseLong(remoteMessage.getData().get("timestamp")));
            tokenTo.setStatus(remoteMessage.getData().get("cod_status"));
            tokenTo.setlastMessage(AndroidUtilities.decodeString(remoteMessage.getData().get("message_user")));

            Bundle extras = new Bundle();
            extras.putParcelable("STATUS",tokenTo);
            extras.putParcelable("MESSAGE",tokenTo);
            extras.putParcelable("USER_KEY", mUser);
            extras.putParcelable("USER_TO_KEY", mUserTo);
            extras.putParcelable("NAME_TO", namuserTo);
            extras.putParcelable("TOKEN_TO", tokenTo);
            extras.putParcelable("FIRST_TIME_KEY", tokenTo);

            intent = new Intent(this, MainActivityChat.class);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Chat alerts use the raw "message" as body and the decoded sender nickname as title.
            ContextTT = remoteMessage.getData().get("message");
            TitleTT = AndroidUtilities.decodeString(remoteMessage.getData().get("userFrom_nickname"));
        }
        // Type 4 opens GroupActivity with a member count of "1" and takes body and title from
        // "message" and "subtitle".
        if(Integer.parseInt(remoteMessage.getData().get("type"))==4) {
            Log.i(TAG, "sendNotification 4");
            intent = new Intent(this, GroupActivity.class);
            intent.putExtra("id_group", String.valueOf(remoteMessage.getData().get("idgroup")));
            intent.putExtra("img_group", String.valueOf(remoteMessage.getData().get("small_icon")));
            intent.putExtra("title_group", String.valueOf(remoteMessage.getData().get("subtitle")));
            intent.putExtra("count_members","1");
            intent.putExtras(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            ContextTT = remoteMessage.getData().get("message");
            TitleTT = remoteMessage.getData().get("subtitle");
        }

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap bitmap = null;

        try {
            // Picasso's get() loads the image synchronously on the calling thread. An IOException
            // only leaves bitmap null, and the alert is then shown without that large icon.
            bitmap = Picasso.with(getBaseContext()).load(remoteMessage.getData().get("large_icon")).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "--> large_icon"+remoteMessage.getData().get("large_icon"));

        PendingIntent pendingIntent_l=null;
        // Both branches create the same kind of PendingIntent. FLAG_UPDATE_CURRENT with the
        // per-alert request code lets each alert keep its own extras unless two ids collide.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            pendingIntent_l = PendingIntent.getActivity(getApplicationContext(), id_notify, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            pendingIntent_l = PendingIntent.getActivity(this, id_notify, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // code_i selects the sound in playBeep: 0 by default (type 6), 1 for types 1, 2 and 4, 3
        // for type 2 status 10, and 2 for type 12.
        int code_i = 0;

        /*novo amigo*/
        if(Integer.parseInt(remoteMessage.getData().get("type"))==6 && Integer.parseInt(remoteMessage.getData().get("status"))==1) {

            // The content text is the fixed string text_live_0046, and the title is TitleTT, set
            // from the decoded sender nickname earlier in this method.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationBuilder =
                        new Notification.Builder(this.getApplicationContext(),channelId)
                                .setSmallIcon(R.drawable.icon_small)
                                .setContentTitle(TitleTT)
                                .setNumber(1)
                                .setContentText(getString(R.string.text_live_0046))
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent_l)
                                .setWhen(System.currentTimeMillis());

            } else {
                noBuilder = new NotificationCompat.Builder(this);
                noBuilder.setSmallIcon(R.drawable.icon_small);
                noBuilder.setContentText(getString(R.string.text_live_0046));
                noBuilder.setContentTitle(TitleTT);
                noBuilder.setAutoCancel(true).setContentIntent(pendingIntent_l);
                noBuilder.setContentIntent(pendingIntent_l);
            }
        }
        /*novo aceitou*/
        if(Integer.parseInt(remoteMessage.getData().get("type"))==6 && Integer.parseInt(remoteMessage.getData().get("status"))==2) {

            // Same shape as status 1, but the content text is text_live_0047.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationBuilder =
                        new Notification.Builder(this.getApplicationContext(),channelId)
                                .setSmallIcon(R.drawable.icon_small)
                                .setContentTitle(TitleTT)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent_l)
                                .setNumber(1)
                                .setContentText(getString(R.string.text_live_0047))
                                .setWhen(System.currentTimeMillis());

            } else {
                noBuilder = new NotificationCompat.Builder(this);
                noBuilder.setSmallIcon(R.drawable.icon_small);
                noBuilder.setContentText(getString(R.string.text_live_0047));
                noBuilder.setContentTitle(TitleTT);
                noBuilder.setAutoCancel(true).setContentIntent(pendingIntent_l);
                noBuilder.setContentIntent(pendingIntent_l);
            }
        }

        // Types 2 and 4 build an alert here unless the status is 10, so "userType" must be present
        // for them.
        if(Integer.parseInt(remoteMessage.getData().get("type"))==2 || Integer.parseInt(remoteMessage.getData().get("type"))==4) {

            if(Integer.parseInt(remoteMessage.getData().get("status")) != 10){
                // A "WINK" message shows the raw resource aliens, decoded through
                // decodeUriToBitmap, as its large icon with the text_winks0009 text. Any other
                // userType shows the downloaded bitmap and ContextTT.
                if(remoteMessage.getData().get("userType").equals("WINK")){
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.aliens);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationBuilder =
                                new Notification.Builder(this.getApplicationContext(),channelId)
                                        .setSmallIcon(R.drawable.icon_small)
                                        .setContentTitle(TitleTT)
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntent_l)
                                        .setNumber(1)
                                        .setLargeIcon(decodeUriToBitmap(this, uri))
                                        .setContentText(getString(R.string.text_winks0009))
                                        .setWhen(System.currentTimeMillis());

                    } else {
                        noBuilder = new NotificationCompat.Builder(this);
                        noBuilder.setSmallIcon(R.drawable.icon_small);
                        noBuilder.setContentText(getString(R.string.text_winks0009));
                        noBuilder.setContentTitle(TitleTT);
                        noBuilder.setAutoCancel(true).setContentIntent(pendingIntent_l);
                        noBuilder.setLargeIcon(decodeUriToBitmap(this, uri));
                        noBuilder.setContentIntent(pendingIntent_l);
                    }
                }else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationBuilder =
                                new Notification.Builder(this.getApplicationContext(),channelId)
                                        .setSmallIcon(R.drawable.icon_small)
                                        .setContentTitle(TitleTT)
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntent_l)
                                        .setNumber(1)
                                        .setLargeIcon(bitmap)
                                        .setContentText(ContextTT)
                                        .setWhen(System.currentTimeMillis());

                    } else {
                        noBuilder = new NotificationCompat.Builder(this);
                        noBuilder.setSmallIcon(R.drawable.icon_small);
                        noBuilder.setContentText(ContextTT);
                        noBuilder.setContentTitle(TitleTT);
                        noBuilder.setAutoCancel(true).setContentIntent(pendingIntent_l);
                        noBuilder.setLargeIcon(bitmap);
                        noBuilder.setContentIntent(pendingIntent_l);
                    }
                }
            }
            // Set for status 10 as well; the status 10 block below then overrides it with 3.
            code_i = 1;
        }
        // Type 1 uses title2 as title and subtitle2 as body, both filled in onMessageReceived.
        if(Integer.parseInt(remoteMessage.getData().get("type"))==1){

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationBuilder =
                        new Notification.Builder(this.getApplicationContext(),channelId)
                                .setSmallIcon(R.drawable.icon_small)
                                .setContentTitle(title2)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent_l)
                                .setNumber(1)
                                .setContentText(subtitle2)
                                .setWhen(System.currentTimeMillis());

            } else {
                noBuilder = new NotificationCompat.Builder(this);
                noBuilder.setSmallIcon(R.drawable.icon_small);
                noBuilder.setContentText(subtitle2);
                noBuilder.setContentTitle(title2);
                noBuilder.setAutoCancel(true).setContentIntent(pendingIntent_l);
                noBuilder.setContentIntent(pendingIntent_l);
            }
            code_i = 1;
        }
        // Status 10 alert: on API 26 and above the title is TitleTT plus text_live_0043 and the
        // body is TitleTT; the compat builder places the two the other way round.
        if(Integer.parseInt(remoteMessage.getData().get("type"))==2 && Integer.parseInt(remoteMessage.getData().get("status"))==10){

            Log.i(TAG, "--> notification-"+ remoteMessage.getData().get("userFrom_nickname")+"-"+Integer.parseInt(remoteMessage.getData().get("status")));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationBuilder =
                        new Notification.Builder(this.getApplicationContext(),channelId)
                                .setSmallIcon(R.drawable.icon_small)
                                .setContentTitle(TitleTT+" "+getString(R.string.text_live_0043))
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent_l)
                                .setNumber(1)
                                .setLargeIcon(bitmap)
                                .setContentText(TitleTT)
                                .setWhen(System.currentTimeMillis());

            } else {
                noBuilder = new NotificationCompat.Builder(this);
                noBuilder.setSmallIcon(R.drawable.icon_small);
                noBuilder.setContentText(TitleTT+" "+getString(R.string.text_live_0043));
                noBuilder.setContentTitle(TitleTT);
                noBuilder.setAutoCancel(true).setContentIntent(pendingIntent_l);
                noBuilder.setLargeIcon(bitmap);
                noBuilder.setContentIntent(pendingIntent_l);
            }

            code_i = 3;
        }

        // Type 12 builds no notification; it only selects sound 2.
        if(Integer.parseInt(remoteMessage.getData().get("type"))==12){
            code_i = 2;
        }

        // Ringer mode decides the feedback. Vibrate mode adds only the vibration pattern, normal
        // mode plays the sound and adds the pattern, and silent mode adds neither. Type 12 never
        // touches a builder here because none was built for it.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if( am.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE){

            if(Integer.parseInt(remoteMessage.getData().get("type"))!=12) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The pattern starts with a delay and then alternates: wait 1 s, vibrate 1 s,
                    // pause 1 s, vibrate 1 s, and the final 1 s is an off period.
                    long[] pattern = {1000, 1000, 1000, 1000, 1000};
                    notificationBuilder.setVibrate(pattern);
                } else {
                    long[] pattern = {1000, 1000, 1000, 1000, 1000};
                    noBuilder.setVibrate(pattern);
                }
            }
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

            playBeep(code_i);

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(Integer.parseInt(remoteMessage.getData().get("type"))!=12) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    long[] pattern = {1000, 1000, 1000, 1000, 1000};
                    notificationBuilder.setVibrate(pattern);
                } else {
                    long[] pattern = {1000, 1000, 1000, 1000, 1000};
                    noBuilder.setVibrate(pattern);
                }
            }
        }

        // On API 26 and above, the channel named by default_notification_channel_id is created
        // before notify. Creating a channel that already exists leaves its importance unchanged,
        // so repeating this for each alert is allowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            // Type 12 posts nothing; only the sound chosen above reaches the user.
            if (Integer.parseInt(remoteMessage.getData().get("type"))!=12) {
                notificationManager.notify(id_notify, notificationBuilder.build());
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Also builds the admin channel, which is registered only through the
                // notificationManager field.
                setupChannels();
            }
        }else {

            // The pre-API-26 path posts the compat builder's notification under the same random
            // id.
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            if(Integer.parseInt(remoteMessage.getData().get("type"))!=12) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    setupChannels();
                }

                notificationManager.notify(id_notify, noBuilder.build());
            }

        }
        Log.i(TAG, "sendNotification ...Build"+remoteMessage.getData().get("type")+"_build"+noBuilder);
        // The badge shows counter as it stands now. Type 2 status 1 and type 4 increment it before
        // calling here, while type 1 calls here before its increment, so its badge shows the
        // previous value.
        if (counter > 0) {

            applyCount(counter);

            Log.i(TAG, "--> counterBBBBBB"+ counter);
        }
    }


    /**
     * Writes the list to the session under LIST_KEY_<iduser>; an empty list writes nothing. The
     * type 2 status 1 path passes a one-item list keyed by the sender's id, and session must
     * already be set.
     */
    private void callUpdateMessageWasReadN(LinkedList<Message> list,String iduser) {
        if(!list.isEmpty()){
            String KEY = "br.com.elmevan.yzzii.LIST_KEY_" + iduser;
            session.writeListChat(list, KEY);
        }
    }

    /**
     * Sets the launcher icon badge to count through ShortcutBadger, with this service as the
     * Context.
     */
    public void applyCount(int count) {
        ShortcutBadger.applyCount(getActivity(), count);
    }

    /**
     * Returns this service, which is passed wherever a Context is needed: DBController, Util and
     * ShortcutBadger.
     */
    public MyFirebaseMessagingService getActivity() {
        return this;
    }

    /**
     * Plays one bundled mp3 from the app's assets, chosen by code 0 to 3. Any other code keeps the
     * default path assigned first, which is the same file as case 1.
     */
    public void playBeep(int code) {

        String aseetsMmp = "mp3/AUD-20180531-WA0006.mp3";

        MediaPlayer mp = new MediaPlayer();

        try {
            // A MediaPlayer that was just constructed is idle, not playing, so this stop and
            // release step does not run for it.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }

            switch (code) {
                case 0:
                    aseetsMmp ="mp3/AUD-20180531-WA0007.mp3";
                    break;
                case 1:
                    aseetsMmp ="mp3/AUD-20180531-WA0006.mp3";
                    break;
                case 2:
                    aseetsMmp ="mp3/AUD-20180531-WA0005.mp3";
                    break;
                case 3:
                    aseetsMmp ="mp3/AUD-20180531-WA0004.mp3";
                    break;
            }

            // openFd works only for assets stored uncompressed in the package; otherwise it throws
            // and the catch below releases the player.
            AssetFileDescriptor descriptor = getAssets().openFd(aseetsMmp);

            mp.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());

            // The descriptor can be closed as soon as setDataSource has returned.
            descriptor.close();

            // prepare() is synchronous, so start() below needs no prepared callback.
            mp.prepare();

            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // No reference to the player survives this method, so releasing it on completion is
            // what frees it after playback.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            // Any failure while opening, preparing or starting releases the player and only prints
            // the stack trace; no sound plays.
            mp.release();
            e.printStackTrace();
        }
    }

    /**
     * Builds a low-importance channel with id "admin_channel", red light and vibration enabled,
     * and the same fixed string as name and description. It is registered only when the
     * notificationManager field is non-null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {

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
     * Reads the image behind sendUri through the ContentResolver, which also resolves
     * android.resource URIs such as the one built for WINK alerts. A missing resource is caught as
     * FileNotFoundException and other failures by the outer catch.
     */
    public static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        Bitmap bitmap = null;
        try {
            InputStream image_stream;
            try {
                image_stream = mContext.getContentResolver().openInputStream(sendUri);
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the stream could not be opened or decodeStream could not decode it, in
        // which case the alert shows no large icon.
        return bitmap;
    }
}
