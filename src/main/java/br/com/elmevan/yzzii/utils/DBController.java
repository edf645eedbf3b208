package br.com.elmevan.yzzii.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.elmevan.yzzii.domain.User;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class DBController extends SQLiteOpenHelper {

    private Context mContext = null;

    private boolean isOpen = false;
    private static final String LOGCAT = "DBController";
    private static final String DB = "MSN";
    private String tableName;

    public DBController(Context context) {
        super(context, DB, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

    }

    public void createDB(String tableName, int cod, Context mC, String regid, long id_user, String nickname, int numberNewMessages, String isTyping, long timestamp, String lastMsgUser, String typeMsg, String status, String mensagem) {
        if (mC != null) {
            SQLiteDatabase ldb = mC.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null);
            ldb = openDb(ldb, mC);
            insertOrUpdate(tableName, cod, regid, id_user, nickname, numberNewMessages, isTyping, timestamp, lastMsgUser, typeMsg, status, mensagem);
            closeDB(ldb, false);
            ldb.getPath();
        }
    }

    public void createDBfromArray(Context mC, String usersJson) {
        if (mC != null) {
            tableName = "CHAT_USERS_n2";
            final Context context = mC;
            final String usersJson2 = usersJson;
            final ContentValues values = new ContentValues();
            new Thread(new Runnable() {
                public void run() {
                    String id_user;
                    if (usersJson2 != null) {
                        SQLiteDatabase db = context.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null);
                        db = openDb(db, context);
                        Cursor cursor = null;
                        Log.d(LOGCAT, "getNumberNewMessagesteehhg9" + usersJson2);
                        try {
                            JSONArray jsonReversedArray = new JSONArray(usersJson2);
                            for (int i = 0, count = jsonReversedArray.length(); i < count; i++) {
                                values.clear();
                                if (cursor != null) cursor.close();
                                id_user = jsonReversedArray.getJSONObject(i).getString("ccuserid_user");
                                Log.d(LOGCAT, "getNumberNewMessagesteehhiiii" + jsonReversedArray.getJSONObject(i).getString("ccuserid_user"));
                                cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " WHERE id=?" + " limit 1", new String[]{String.valueOf(id_user)});
                                cursor.moveToFirst();
                                if (cursor.getLong(0) == 0) {
                                    values.put("nickname", AndroidUtilities.decodeString(jsonReversedArray.getJSONObject(i).getString("fullname")));
                                    values.put("regId", jsonReversedArray.getJSONObject(i).getString("USER_TO_KEY"));
                                    values.put("id", jsonReversedArray.getJSONObject(i).getString("ccuserid_user"));
                                    values.put("numberNewMessages", 0);
                                    values.put("isTyping", "false");
                                    values.put("timestamp", jsonReversedArray.getJSONObject(i).getString("timestamp"));
                                    values.put("lastMsgUser", "");
                                    values.put("typeMsg", "TXT");
                                    values.put("fav", 0);
                                    values.put("status", jsonReversedArray.getJSONObject(i).getString("status"));
                                    if (!jsonReversedArray.getJSONObject(i).isNull("message")) {
                                        values.put("lastMessage", AndroidUtilities.decodeString(jsonReversedArray.getJSONObject(i).getString("message")));
                                    } else {
                                        values.put("lastMessage", "");
                                    }
                                    System.out.println("insertOrUpdate: insert8-" + id_user);
                                    db.insert(tableName, null, values);
                                } else {
                                    values.put("nickname", AndroidUtilities.decodeString(jsonReversedArray.getJSONObject(i).getString("fullname")));
                                    values.put("regId", jsonReversedArray.getJSONObject(i).getString("USER_TO_KEY"));
                                    values.put("id", jsonReversedArray.getJSONObject(i).getString("ccuserid_user"));
                                    values.put("numberNewMessages", getNumberNewMessages(id_user, tableName));
                                    values.put("isTyping", "false");
                                    values.put("timestamp", jsonReversedArray.getJSONObject(i).getString("timestamp"));
                                    values.put("lastMsgUser", "");
                                    values.put("typeMsg", "TXT");
                                    values.put("status", jsonReversedArray.getJSONObject(i).getString("status"));
                                    if (!jsonReversedArray.getJSONObject(i).isNull("message")) {
                                        values.put("lastMessage", AndroidUtilities.decodeString(jsonReversedArray.getJSONObject(i).getString("message")));
                                    } else {
                                        values.put("lastMessage", "");
                                    }
                                    System.out.println("insertOrUpdate: update8-" + id_user);
                                    db.update(tableName, values, "id=?", new String[]{String.valueOf(id_user)});
                                }
                            }
                            closeDB(db, false);
                            Log.i("getSumaryChatGGGGG", "->" + jsonReversedArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public void checkTable(Context mC, String tableName) {
        SQLiteDatabase db = mC.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null);
        db = openDb(db, mC);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (regId VARCHAR, nickname VARCHAR, lastMsgUser VARCHAR,id LONG PRIMARY KEY ,numberNewMessages INT ,isTyping VARCHAR,timestamp LONG,typeMsg VARCHAR,status VARCHAR,lastMessage VARCHAR,fav INT);");
        closeDB(db, false);
    }

    public void insertOrUpdate(final String table, final int cod, final String regid, final long id_user, final String nickname, final int numberNewMessages, final String isTyping, final long timestemp, final String lastMsg, final String typeMsg, final String status, final String mensagem) {
        final ContentValues values = new ContentValues();
        new Thread(new Runnable() {
            public void run() {
                Cursor objCursor = null;
                try {
                    String strSQL = "SELECT COUNT(*) FROM " + table + " WHERE id='" + id_user + "'" + " limit 1";
                    SQLiteDatabase objdb = mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null);
                    objdb = openDb(objdb, mContext);
                    objCursor = objdb.rawQuery(strSQL, null);
                    if (objCursor.moveToFirst()) {
                        if (objCursor.getLong(0) == 0) {
                            values.put("nickname", nickname);
                            values.put("regId", regid);
                            values.put("id", id_user);
                            values.put("numberNewMessages", numberNewMessages);
                            values.put("isTyping", isTyping);
                            values.put("timestamp", timestemp);
                            values.put("lastMsgUser", lastMsg);
                            values.put("typeMsg", typeMsg);
                            values.put("status", status);
                            values.put("lastMessage", mensagem);
                            values.put("fav", cod);
                            System.out.println("insertOrUpdate: insert-" + values);
                            objdb.insert(table, null, values);
                            closeDB(objdb, false);
                        } else {
                            values.put("nickname", nickname);
                            values.put("regId", regid);
                            values.put("id", id_user);
                            values.put("numberNewMessages", getNumberNewMessages(String.valueOf(id_user), table) + 1);
                            values.put("isTyping", isTyping);
                            values.put("timestamp", timestemp);
                            if (lastMsg != null) {
                                values.put("lastMsgUser", lastMsg);
                            }
                            if (getFavoriteUser(String.valueOf(id_user))) {
                                values.put("fav", cod);
                            }
                            values.put("typeMsg", typeMsg);
                            values.put("status", status);
                            values.put("lastMessage", mensagem);
                            System.out.println("insertOrUpdate: update-" + values);
                            objdb.update(table, values, "id=" + id_user, null);
                            closeDB(objdb, false);
                        }
                    }
                } finally {
                    if (objCursor != null) {
                        objCursor.close();
                    }
                }
            }
        }).start();
    }

    public boolean isServerIdExist(long serverId, String tabela) {
        Cursor cursor = null;
        this.getWritableDatabase();
        String strSQL = "SELECT COUNT(*) FROM " + tabela + " WHERE id=?";
        cursor = this.getReadableDatabase().rawQuery(strSQL, new String[]{String.valueOf(serverId)});
        Boolean returnValue = false;
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getLong(0) > 0) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnValue;
    }

    public ArrayList<User> getSumaryChat() {
        final ArrayList<User> mArraylist = new ArrayList<User>();
        final ArrayList<Object> mList = new ArrayList<Object>();
        final SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        if (mContext != null) {
            new Runnable() {
                public void run() {
                    Cursor cursor = db.rawQuery("SELECT id,regId, nickname, lastMsgUser, numberNewMessages, isTyping,timestamp,typeMsg,status,lastMessage ,strftime('%s','now') as tt FROM CHAT_USERS_n2  where ((strftime('%s','now')- (timestamp)) < 43200 and (strftime('%s','now')- (timestamp)) > 0 and fav<>1) group by id ORDER BY timestamp DESC ", null);
                    try {
                        new User();
                        if (cursor.moveToFirst()) {
                            do {
                                HashMap<String, String> valueList2 = new HashMap<String, String>();
                                valueList2.put("nickname", cursor.getString(2));
                                valueList2.put("regId", cursor.getString(1));
                                valueList2.put("id", String.valueOf(cursor.getInt(0)));
                                valueList2.put("numberNewMessages", String.valueOf(cursor.getInt(4)));
                                valueList2.put("isTyping", "false");
                                valueList2.put("timestamp", String.valueOf(cursor.getLong(6)));
                                valueList2.put("lastMsgUser", cursor.getString(3));
                                valueList2.put("typeMsg", cursor.getString(7));
                                valueList2.put("Status", cursor.getString(8));
                                valueList2.put("lastMessage", cursor.getString(9));
                                Log.i("getSumaryChatGGGGGb", "->" + cursor.getString(2) + "_" + String.valueOf(cursor.getInt(0)));
                                mList.add(valueList2);
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (mList != null) {
                        try {
                            Gson gson = new Gson();
                            JSONArray jsonArray = new JSONArray(mList);
                            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                                User user = gson.fromJson(jsonArray.getJSONObject(i).toString(), User.class);
                                mArraylist.add(user);
                            }
                            Log.i("getSumaryChatGGGGG", "->" + jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    closeDB(db, false);
                }
            }.run();
        }
        return mArraylist;
    }

    public ArrayList<User> getFriends() {
        final ArrayList<User> mArraylist = new ArrayList<User>();
        final ArrayList<Object> mList = new ArrayList<Object>();
        final SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        if (mContext != null) {
            new Runnable() {
                public void run() {
                    Cursor cursor = db.rawQuery("SELECT id,regId, nickname, lastMsgUser, numberNewMessages, isTyping,timestamp,typeMsg,status,lastMessage ,strftime('%s','now') as tt FROM CHAT_USERS_n2  where ( fav<>1) group by id ORDER BY timestamp DESC ", null);
                    try {
                        new User();
                        if (cursor.moveToFirst()) {
                            do {
                                HashMap<String, String> valueList2 = new HashMap<String, String>();
                                valueList2.put("nickname", cursor.getString(2));
                                valueList2.put("regId", cursor.getString(1));
                                valueList2.put("id", String.valueOf(cursor.getInt(0)));
                                valueList2.put("numberNewMessages", String.valueOf(cursor.getInt(4)));
                                valueList2.put("isTyping", "false");
                                valueList2.put("timestamp", String.valueOf(cursor.getLong(6)));
                                valueList2.put("lastMsgUser", cursor.getString(3));
                                valueList2.put("typeMsg", cursor.getString(7));
                                valueList2.put("Status", cursor.getString(8));
                                valueList2.put("lastMessage", cursor.getString(9));
                                Log.i("teste2222", "->" + cursor.getString(2) + "_" + String.valueOf(cursor.getInt(0)));
                                mList.add(valueList2);
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (mList != null) {
                        try {
                            Gson gson = new Gson();
                            JSONArray jsonArray = new JSONArray(mList);
                            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                                User user = gson.fromJson(jsonArray.getJSONObject(i).toString(), User.class);
                                mArraylist.add(user);
                            }
                            Log.i("teste2222", "->|" + jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    closeDB(db, false);
                }
            }.run();
        }
        return mArraylist;
    }

    public ArrayList<User> getSumaryChatFav() {
        ArrayList<User> mArraylist = new ArrayList<User>();
        ArrayList<Object> mList = new ArrayList<Object>();
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        if (mContext != null) {
            Cursor cursor = db.rawQuery("SELECT id,regId, nickname, lastMsgUser, numberNewMessages, isTyping,timestamp,typeMsg,status,lastMessage  FROM CHAT_USERS_n2  where fav==1 group by id  ORDER BY timestamp DESC limit 20 ", null);
            try {
                new User();
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> valueList2 = new HashMap<String, String>();
                        valueList2.put("nickname", cursor.getString(2));
                        valueList2.put("regId", cursor.getString(1));
                        valueList2.put("id", String.valueOf(cursor.getInt(0)));
                        valueList2.put("numberNewMessages", String.valueOf(cursor.getInt(4)));
                        valueList2.put("isTyping", "false");
                        valueList2.put("timestamp", String.valueOf(cursor.getLong(6)));
                        valueList2.put("lastMsgUser", cursor.getString(3));
                        valueList2.put("typeMsg", cursor.getString(7));
                        valueList2.put("Status", cursor.getString(8));
                        valueList2.put("lastMessage", cursor.getString(9));
                        Log.i("getSumaryChatGGGGGFav", "->" + cursor.getString(2) + "_" + String.valueOf(cursor.getInt(0)));
                        mList.add(valueList2);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(mList);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    User user = gson.fromJson(jsonArray.getJSONObject(i).toString(), User.class);
                    mArraylist.add(user);
                }
                Log.i("getSumaryChatGGGGGFav", "->" + jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            closeDB(db, false);
        }
        return mArraylist;
    }

    /** Every row of CHAT_USERS_n2, newest first, read at once (the inbox and the friends list). */
    public ArrayList<User> getConversations() {
        ArrayList<User> users = new ArrayList<User>();
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        Cursor cursor = db.rawQuery("SELECT id, regId, nickname, lastMsgUser, numberNewMessages, timestamp, typeMsg, status, lastMessage FROM CHAT_USERS_n2 ORDER BY timestamp DESC", null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setId(cursor.getInt(0));
                user.setRegistrationId(cursor.getString(1));
                user.setNickname(cursor.getString(2));
                user.setLastMsgUser(cursor.getString(3));
                user.setNumberNewMessages(cursor.getInt(4));
                user.setTimestamp(cursor.getLong(5));
                user.setTypeMsg(cursor.getString(6));
                user.setStatus(cursor.getString(7));
                user.setlastMessage(cursor.getString(8));
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        closeDB(db, false);
        return users;
    }

    public void deleteChat(String userId, String tableName) {
        Log.d(LOGCAT, "delete");
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);

        String deleteSQL = "DELETE FROM " + tableName + " where id=?";
        Log.d("query", deleteSQL);
        db.execSQL(deleteSQL, new Object[]{String.valueOf(userId)});
        closeDB(db, false);
    }


    public int getNumberNewMessages(String userId, String tableName) {
        String selectQuery;
        int n = 0;
        if (mContext != null) {
            SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
            selectQuery = "SELECT numberNewMessages FROM " + tableName + " where id=?";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
                if (cursor.moveToFirst()) {
                    Log.d(LOGCAT, "getNumberNewMessages" + cursor.getString(0));
                    n = Integer.parseInt(cursor.getString(0));
                } else {
                    n = 0;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDB(db, false);
        }
        return n;
    }

    public void updateNewMessage(String userId, String tableName) {
        Log.d(LOGCAT, "updateNewMessage");
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);

        String updateSQL = "UPDATE  " + tableName + " set numberNewMessages='0'  where id=?";
        Log.d("query", updateSQL);
        db.execSQL(updateSQL, new Object[]{String.valueOf(userId)});
        closeDB(db, false);
    }

    public void updateNewMessageN(String userId, String tableName) {
        Log.d(LOGCAT, "updateNewMessageN");
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        String updateSQL = "UPDATE  " + tableName + " set numberNewMessages=numberNewMessages+1  where id=?";
        Log.d("query", updateSQL);
        db.execSQL(updateSQL, new Object[]{String.valueOf(userId)});
        closeDB(db, false);
    }

    public void updateFav(String userId, String tableName, int fav) {
        Log.d(LOGCAT, "updateFav");
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        String updateSQL = "UPDATE  " + tableName + " set fav=" + "'" + fav + "'" + "  where id=?";
        Log.d("query", updateSQL);
        db.execSQL(updateSQL, new Object[]{String.valueOf(userId)});
        closeDB(db, false);
    }

    public void updateTimeStamp(String userId, long timestamp, String tableName) {
        Log.d(LOGCAT, "updateTimeStamp" + "-" + timestamp);
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);

        String updateSQL = "UPDATE  " + tableName + " set timestamp=" + "'" + timestamp + "'" + "  where id=?";
        Log.d("query", updateSQL);
        db.execSQL(updateSQL, new Object[]{String.valueOf(userId)});
        closeDB(db, false);
    }

    public long getTimeStamp(String userId, String tableName) {
        String selectQuery;
        long n = 0;

        selectQuery = "SELECT timestamp FROM " + tableName + " where id=?";
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
            if (cursor.moveToFirst()) {
                Log.d(LOGCAT, "getNumberNewMessages" + cursor.getString(0));
                n = Long.parseLong(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDB(db, false);
        return n;
    }

    public void deleteUserNull(String tableName) {
        Log.d(LOGCAT, "delete");
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);

        String deleteSQL = "DELETE FROM " + tableName + " where id='0'";
        Log.d("query", deleteSQL);
        db.execSQL(deleteSQL);
        closeDB(db, false);
    }

    public void deleteAll(String tableName) {
        Log.d(LOGCAT, "delete");
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);

        String deleteSQL = "DELETE FROM " + tableName + " where id<>'0'";
        Log.d("query", deleteSQL);
        db.execSQL(deleteSQL);
        closeDB(db, false);
    }

    public String getStatusUser(String userId, String tableName) {
        String selectQuery;
        String n = "0";
        if (mContext != null) {
            selectQuery = "SELECT Status FROM " + tableName + " where id=?";
            SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
                if (cursor.moveToFirst()) {
                    Log.d(LOGCAT, "Status" + cursor.getString(0));
                    n = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDB(db, false);
        }
        return n;
    }

    public Boolean getFavoriteUser(String userId) {
        String selectQuery;
        Cursor cursor = null;
        selectQuery = "SELECT count(*) FROM CHAT_USERS_n2 where id=? and fav=1";
        Boolean fav = false;
        if (mContext != null) {
            SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
            try {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                if (count > 0) {
                    Log.d(LOGCAT, "Statuswwwww" + cursor.getString(0) + "id" + userId);
                    fav = true;
                } else {
                    fav = false;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDB(db, false);
        }
        return fav;
    }

    public String getNumberFavoritsOn(String tableName) {
        String selectQuery;
        String n = "0";
        if (mContext != null) {
            selectQuery = "SELECT count(*) FROM " + tableName + " where  ((strftime('%s','now')- (timestamp)) < 360 and (strftime('%s','now')- (timestamp)) > 0 and fav=1)  ORDER BY timestamp DESC";
            SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, null);
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                if (count > 0) {
                    n = String.valueOf(count);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDB(db, false);
        }
        return n;
    }

    public String getNumberFavorits(String tableName) {
        String selectQuery;
        String n = "0";
        selectQuery = "SELECT count(*) FROM " + tableName + " where fav=1";
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            if (count > 0) {
                n = String.valueOf(count);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDB(db, false);
        return n;
    }

    public String getUserOn(String tableName) {
        String selectQuery;
        String n = "0";
        if (mContext != null) {
            selectQuery = "SELECT count(*) FROM " + tableName + " where  ((strftime('%s','now')- (timestamp)) < 360 and (strftime('%s','now')- (timestamp)) > 0 and fav<>1)  ORDER BY timestamp DESC";
            SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, null);
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                if (count > 0) {
                    n = String.valueOf(count);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDB(db, false);
        }
        return n;
    }

    public int getTableUser(Long userId, String tableName) {
        String selectQuery;
        int n = 0;
        selectQuery = "SELECT count(*) FROM " + tableName + " where id='" + userId + "'" + " limit 1";
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            n = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            Log.d(LOGCAT, "getNumberNewMessagesD" + n + "_" + userId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDB(db, false);
        return n;
    }

    public long getCount(Long userId, String tableName) {
        SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
        // the helper's readable database replaces db once it is obtained; db is closed then
        SQLiteDatabase objdb = db;
        Cursor objCursor = null;
        try {
            objdb = this.getReadableDatabase();
            closeDB(db, false);
            objCursor = objdb.rawQuery("SELECT count(*) FROM " + tableName + " where id='" + userId + "' ", null);
            objCursor.moveToFirst();
            long count = objCursor.getLong(0);
            objCursor.close();
            Log.d(LOGCAT, "getNumberNewMessagesDt" + count + "_" + userId);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();
            }
            closeDB(objdb, false);
        }
        return 0;
    }

    public String getNameUser(String userId, String tableName) {
        String selectQuery;
        String n = "0";
        if (mContext != null) {
            selectQuery = "SELECT nickname FROM " + tableName + " where id=?" + " limit 1";
            SQLiteDatabase db = openDb(mContext.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null), mContext);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
                if (cursor.moveToFirst()) {
                    Log.d(LOGCAT, "nickname" + cursor.getString(0));
                    n = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDB(db, false);
        }
        return n;
    }

    public static SQLiteDatabase openDb(SQLiteDatabase objdb, Context mContext2) {
        objdb.beginTransaction();
        try {
            objdb.setTransactionSuccessful();
        } finally {
            objdb.endTransaction();
        }
        if (mContext2 == null) {
            return null;
        }
        String estado_banco = objdb.isOpen() ? "aberto" : "fechado";
        System.out.println("MainDB.openDb Estado do banco: " + estado_banco);
        if (!objdb.isOpen()) {
            objdb = mContext2.openOrCreateDatabase(DB, SQLiteDatabase.OPEN_READWRITE, null);
        }
        estado_banco = objdb.isOpen() ? "aberto" : "fechado";
        System.out.println("MainDB.openDb Novo estado do banco: " + estado_banco);
        return objdb;
    }

    public static void closeDB(SQLiteDatabase objDB, boolean doBackup) {
        System.out.println("closeDB ...");

        try {

            objDB.close();

        } catch (SQLiteException e) {

            Log.e("closeDB", "Error  " + e.toString());

        }

        if (doBackup) {
            System.out.println("backuping...");
        }
    }
}
