/*
 * Keeps the signed-in user's profile fields and several JSON-encoded lists in one private
 * SharedPreferences file, and sends the user back to SplashScreen when no login flag is set or
 * after logout. Profile setters put their keys and commit, and the nikname, status, id and phone
 * setters also raise the flag that isLoggedIn reads. Each list is stored as JSON array text under
 * the caller's key plus the suffix "_size". So writeList and readList, the Gson-based readers and
 * writers, and the in-place editors that match entries by "id", "group_id", "MUserBan" or
 * "ccuserid_user" all work on the same stored text. Every write goes through one shared Editor,
 * and logoutUser wipes profile and lists together.
 */
package br.com.elmevan.yzzii.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.dataGroups;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.interfaces.SplashScreen;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/* SharedPreferences simples de registro e das listas salvas em json */

public class SessionManager {
    /**
     * Each constant is a key inside the PREF_NAME file; getUserDetails reads all of them except
     * IS_LOGIN, and renaming one leaves values already saved under the old name unreachable.
     */
    public static final String KEY_ID = "iduser";
    public static final String KEY_NAME = "fullname";
    //Chaves listas
    public static final String MATCH_USER_1 = "macth_1";
    public static final String MATCH_USER_2 = "macth_2";
    public static final String MATCH_USER_3 = "macth_3";
    public static final String KEY_EMAIL = "email";
    //Referencia da imagem do perfil:
    public static final String IMG_PROFILE = "img_profile";
    //Sharedpreferences file name
    public static final String PREF_NAME = "appbr.whoischat22.ab.android";
    // Indica se o usuario esta registrado no app
    private static final String IS_LOGIN = "IsLoggedInnA";
    //Guarda numero do telefone registrado
    public static final String PHONE_NUMBER = "phone_number";
    //Guarda token do usuario
    public static final String TOKEN_ID_USER = "token_id_user";

    public static final String NIKNAME = "nikname";
    public static final String STATUS = "status_user";
    /**
     * Zero is the value of Context.MODE_PRIVATE, so the preferences file is private to this app.
     */
    int PRIVATE_MODE = 0;
    // Context e shared preferences
    Context _context;
    SharedPreferences pref;
    /**
     * One Editor is created per instance and reused by every method, so each commit() or apply()
     * writes every change put on it since the last write, not only the caller's own.
     */
    SharedPreferences.Editor editor;
    // Usa apply() quando disponivel
    private boolean mUseApply;

    // Construtor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Editor.apply() exists from API level 9 (GINGERBREAD); only commitL reads this flag,
        // while the other methods call commit() or apply() directly.
        mUseApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    // criar nikname
    public void createNikName(String nikname) {
        // Saving a nikname counts as being registered: the flag set here is what isLoggedIn and
        // checkLogin test, so a later logoutUser is the only shown way to lower it.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(NIKNAME, nikname);
        editor.commit();
    }

    public void createStatus(String status) {
        // Like createNikName, this sets the login flag together with its value in one commit.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(STATUS, status);
        editor.commit();
    }

    public void createIdUser(String id) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_ID, id);
        editor.commit();
    }

    /**
     * Any one of the four setters that touch IS_LOGIN is enough to make isLoggedIn return true;
     * the phone number does not have to be set first.
     */
    public void createLoginSession(String phone_number) {
        //  salvar quando o user loga
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(PHONE_NUMBER, phone_number);
        editor.commit();
    }

    //Metodos para criar as session
    public void createImgProfileSession(String img_profile) {
        // Unlike the nikname, status, id and phone setters, this one and the two below leave the
        // login flag untouched, so calling them alone does not mark the user as logged in.
        editor.putString(IMG_PROFILE, img_profile);
        editor.commit();
    }

    public void createFullNameSession(String fullname) {
        editor.putString(KEY_NAME, fullname);
        editor.commit();
    }

    public void createTokenSession(String token_id_user) {
        editor.putString(TOKEN_ID_USER, token_id_user);
        editor.commit();
    }
    /**
     * The three match keys are put on the shared editor and saved together by a single commit.
     */
    public void createMatchSession(String matchUser1, String matchUser2, String macthUser3) {
        editor.putString(MATCH_USER_1, matchUser1);
        editor.putString(MATCH_USER_2, matchUser2);
        editor.putString(MATCH_USER_3, macthUser3);
        editor.commit();
    }

    //metodo para redirecionar para a tela inicial
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // Login user to Login Activity
            Intent i = new Intent(_context, SplashScreen.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    //Pegar o my user com a HashMap
    public HashMap<String, String> getUserDetails() {
        // Keys that were never written, or were cleared by logoutUser, map to null rather than
        // being left out, so the map always holds the same eleven keys.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(MATCH_USER_1, pref.getString(MATCH_USER_1, null));
        user.put(MATCH_USER_2, pref.getString(MATCH_USER_2, null));
        user.put(MATCH_USER_3, pref.getString(MATCH_USER_3, null));
        user.put(IMG_PROFILE, pref.getString(IMG_PROFILE, null));
        user.put(PHONE_NUMBER, pref.getString(PHONE_NUMBER, null));
        user.put(TOKEN_ID_USER, pref.getString(TOKEN_ID_USER, null));
        user.put(NIKNAME, pref.getString(NIKNAME, null));
        user.put(STATUS, pref.getString(STATUS, null));
        return user;
    }

    /**
     * clear() drops every key in the file, including the login flag and every "_size" list, not
     * only the profile fields.
     */
    public void logoutUser() {
        // Clear all data from Shared Preferences
        editor.clear();
        // commit() is synchronous, so the cleared state is on disk before SplashScreen is started
        // below.
        editor.commit();
        // Volta para a tela inicial
        Intent i = new Intent(_context, SplashScreen.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    // Quick check for login
    public boolean isLoggedIn() {
        // Defaults to false when the flag was never written or has been cleared; checkLogin starts
        // SplashScreen exactly in that case.
        return pref.getBoolean(IS_LOGIN, false);
    }

    //Salva o valor na chave informada
    public void writeList(String value, String key) {
        // A null value is ignored and leaves any earlier text in place. The "_size" suffix puts
        // the value in the same slot that the list helpers below parse and rewrite, so text
        // written here should be a JSON array if those helpers will use the same key.
        if (value != null)
            editor.putString(key + "_size", value).commit();
    }

    //Le o valor salvo na chave informada
    public String readList(String key) {
        // Returns the raw stored text, or null when nothing was written or removeListChat has
        // removed the slot.
        return pref.getString(key + "_size", null);
    }

    // retorna os valores do Message (chat)
    public ArrayList<Message> readListChat(String keyNotificationChatsNew) {
        // Entries come back in reverse of stored order: a stored array [m1, m2, m3] yields [m3,
        // m2, m1]. Because updateListChat saves lists reversed when it overwrites an existing
        // value, a list saved there as A, B, C reads back as A, B, C.
        String p = pref.getString(keyNotificationChatsNew + "_size", null);

        ArrayList<Message> messages = new ArrayList<Message>();
        if (p != null) {
            // An absent key gives an empty list, never null; a parse failure is only printed, and
            // any messages read before the failing element are still returned.
            try {
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(p);
                //Percorre em ordem inversa
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    Message message = gson.fromJson(
                            jsonArray.getJSONObject(i).toString(), Message.class);
                    messages.add(message);
                }
                System.out.println("GET readListChat:" + jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * Same decoding as readListChat but keeps the stored order, so entries written by the user
     * helpers below come back exactly as saved.
     */
    public ArrayList<User> readListChatUser(String key) {

        String p = pref.getString(key + "_size", null);

        ArrayList<User> users = new ArrayList<User>();
        if (p != null) {
            try {
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(p);
                for (int i = 0; i < jsonArray.length(); i++) {
                    User user = gson.fromJson(
                            jsonArray.getJSONObject(i).toString(), User.class);
                    users.add(user);
                }
                Log.i("readListChatUser", "->" + jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    /**
     * When a non-empty value is already stored, only the first element of list is appended to its
     * end. Example: stored [a] and list [b, c] give [a, b]. When nothing (or an empty string) is
     * stored, the whole list is written. An empty list in the append case makes getJSONObject(0)
     * throw; the exception is caught and nothing is written.
     */
    public void writeListChat(LinkedList<Message> list, String notificationChats) {

        Gson gson = new Gson();
        ArrayList<Message> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(notificationChats + "_size", null);

        Log.i("writeListChat1", "->" + p + "_" + jsonT);

        if (p != null && !p.equals("")) {
            try {

                JSONArray jsonArray = new JSONArray(p);

                JSONArray jsonArray0 = new JSONArray(jsonT);
                //Adiciona o primeiro valor ao final da lista salva

                jsonArray.put(jsonArray0.getJSONObject(0));
                // This branch uses apply(), so the disk write finishes in the background, while
                // the first-write branch below uses commit() and blocks.
                editor.putString(notificationChats + "_size",
                        String.valueOf(jsonArray)).apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            editor.putString(notificationChats + "_size", jsonT).commit();
            Log.i("writeListChat3", "->" + jsonT);
        }

    }


    /**
     * Same append rule as writeListChat: with a stored value only the first user of list is added
     * at the end; with no stored value the whole list is saved.
     */
    public void writeListChatUser(LinkedList<User> list, String myjsonGets) {

        Gson gson = new Gson();
         ArrayList<User> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(myjsonGets + "_size", null);

        if (p != null) {
            Log.i("writeListChatUser", "->" + p + "_" + jsonT);
            try {

                JSONArray jsonArray = new JSONArray(p);

                JSONArray jsonAy0 = new JSONArray(jsonT);

                // The loop only reads and logs each stored "id". An entry without "id" makes
                // getString throw here, which aborts the append before anything is written.
                int nc = jsonArray.length();
                for (int i = 0; i < nc; i++) {
                    String id = jsonArray.getJSONObject(i).getString("id");
                    Log.i("verifica se existe", "->1" + id);
                }

                // No id comparison is made before appending, so calling this twice with the same
                // user leaves two entries with that id.
                jsonArray.put(jsonAy0.getJSONObject(0));
                Log.i("writeListChatUser", "->1" + jsonArray);

                editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("writeListChatUser2", "->1" + jsonT);
            try {
                // Parsing and re-serializing turns Gson's output into org.json's rendering of the
                // same array before it is stored.
                JSONArray jsonArray = new JSONArray(jsonT);
                editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Substitui a lista salva pela nova em ordem inversa
    public void updateListChat(ArrayList<Message> list, String notificationChats, int ChatsNew) {

        // When a non-empty value is already stored, the new list replaces it in reverse: list [A,
        // B, C] is saved as [C, B, A], which readListChat flips back to A, B, C. On a first write
        // the list is stored as given, so readListChat then returns it reversed.
        Gson gson = new Gson();
        ArrayList<Message> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(notificationChats + "_size", null);

        Log.i("writeListChat1", "->" + p + "_" + jsonT);

        JSONArray jsonArray = null;
        if (p != null && !p.equals("")) {
            try {

                // The stored array is parsed and then discarded; only the new list's elements end
                // up in the saved value.
                JSONArray jsonArray1 = new JSONArray(p);
                jsonArray1 = new JSONArray(jsonT);
                jsonArray = new JSONArray();

                //Inverte a ordem
                for (int i = jsonArray1.length() - 1; i >= 0; i--) {
                    jsonArray.put(jsonArray1.getJSONObject(i));
                }

                Log.i("writeListChat2", "->" + jsonArray1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putString(notificationChats + "_size",
                    String.valueOf(jsonArray)).commit();
        } else {
            editor.putString(notificationChats + "_size", jsonT).commit();
            Log.i("writeListChat3", "->" + jsonT);
        }

    }

    //Substitui a lista salva pela nova
    public void updateListChatUser(ArrayList<User> list, String myjsonGets) {
        // Both branches save the whole new list in its given order. The stored value is only
        // parsed, so if it is not a JSON array the JSONException skips the write and the old text
        // stays.
        Gson gson = new Gson();
        ArrayList<User> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(myjsonGets + "_size", null);

        if (p != null) {
            Log.i("updateListChatUser", "->" + p + "_" + jsonT);
            try {

                JSONArray jsonArray = new JSONArray(p);

                JSONArray jsonAy0 = new JSONArray(jsonT);

                Log.i("updateListChatUser", "->1" + jsonArray);

                editor.putString(myjsonGets + "_size", jsonT).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("updateListChatUser", "->1" + jsonT);
            try {
                JSONArray jsonArray = new JSONArray(jsonT);
                editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Atualiza o timestamp do usuario ja existente na lista
    public void updateListChatUser(LinkedList<User> list, String myjsonGets) {
        // Java picks this overload for a LinkedList argument. It edits timestamps only: the first
        // user in list is matched by "id" against every stored entry, and each match takes its
        // "timestamp". Nothing is added or removed, and with no stored value nothing is written.
        Gson gson = new Gson();
        ArrayList<User> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(myjsonGets + "_size", null);

        if (p != null) {
            Log.i("writeListChatUser", "->" + p + "_" + jsonT);
            try {

                JSONArray jsonArray = new JSONArray(p);
                JSONArray jsonAy0 = new JSONArray(jsonT);


                int nc = jsonArray.length();
                for (int i = 0; i < nc; i++) {
                    String id = jsonArray.getJSONObject(i).getString("id");

                    if (jsonAy0.getJSONObject(0).getString("id").equals(id)) {
                        // getString renders a numeric timestamp as text, so the copied value is
                        // stored as a JSON string, whereas updateTimestampUser stores a number.
                        String timestampNew = jsonAy0.getJSONObject(0).getString("timestamp");
                        jsonArray.getJSONObject(i).put("timestamp", timestampNew);
                        Log.i("jArrayExist", "->1" + jsonArray);
                        // The write repeats for each matching entry, so every stored duplicate of
                        // the id gets the new timestamp.
                        editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {
                JSONArray jsonArray = new JSONArray(jsonT);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Removes every entry whose "id" text equals value in decimal; for example 42 matches both
     * "42" and an entry holding the number 42. Walking from the end keeps the indices of unvisited
     * entries valid after remove(i).
     */
    public void removeListChatUser(long value, String myjsonGets) {

        Gson gson = new Gson();
        String p = pref.getString(myjsonGets + "_size", null);

        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);

                int count = jArray.length();
                for (int i = count - 1; i >= 0; i--) {
                    String idText = String.valueOf(value);
                    Log.i("jArray.remove(i)", "->0" + jArray.getJSONObject(i).getString("id"));
                    if (jArray.getJSONObject(i).getString("id").equals(idText)) {
                        Log.i("jArray.remove(i)", "->1" + idText + "-" + jArray.getJSONObject(i).getString("id"));
                        jArray.remove(i);
                        Log.i("removeListChatUser", "->" + jArray);
                        // Commits after each removal, so a later JSONException still leaves the
                        // earlier removals saved.
                        editor.putString(myjsonGets + "_size", String.valueOf(jArray)).commit();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Zera o numero de mensagens nao lidas
    public void updateSumarytChat(User user, String myjsonGets) {

        // Sets "numberNewMessages" to 0 on every entry whose "id" text equals the user's id; other
        // fields and the order of entries stay as they were.
        Gson gson = new Gson();
        String p = pref.getString(myjsonGets + "_size", null);

        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);

                int nc = jArray.length();
                for (int i = 0; i < nc; i++) {
                    Log.i("updateSumarytChat(i)", "->" + jArray.getJSONObject(i).getString("id") + "-" + user.getId());
                    if (jArray.getJSONObject(i).getString("id").equals(String.valueOf(user.getId()))) {
                        jArray.getJSONObject(i).put("numberNewMessages", 0);
                        Log.i("updateSumarytChat(i)", "->1" + user.getId());
                        editor.putString(myjsonGets + "_size", String.valueOf(jArray)).commit();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void removeListChat(String keyNotificationChats) {

        Gson gson = new Gson();
        String p = pref.getString(keyNotificationChats + "_size", null);

        if (p != null) {
            try {
                // Parsing first means a stored value that is not a JSON array is left in place
                // rather than removed.
                JSONArray jArray = new JSONArray(p);
                Log.i("removeListChat", "-");
                // Passing null to putString acts like remove(), so readList afterwards returns
                // null and writeListChat treats the key as empty.
                editor.putString(keyNotificationChats + "_size", null).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Grupos

    public void updateListGroupUser(List<dataGroups> list, String jsonTimelineGroup) {
        // Moves one group to the top of the stored timeline. With a stored value, only the first
        // element of list is used: every stored entry with its group_id is dropped, the others
        // shift down one slot, and the new entry goes into slot 0. With no stored value the whole
        // list is saved as given.
        Gson gson = new Gson();
        List<dataGroups> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(jsonTimelineGroup + "_size", null);

        if (p != null) {
            Log.i("updateListGroupUser", "-> 1" + jsonT);
            try {

                JSONArray jsonArray = new JSONArray(p);

                JSONArray jsonAy0 = new JSONArray(jsonT);
                // limitGroup is the length before any duplicate is removed.
                int limitGroup = jsonArray.length();
                Log.i("updateListGroupUser", "-> 00" + limitGroup);
                if (limitGroup > 0) {
                    int ni = 0;
                    // An empty list makes getJSONObject(0) throw here; the exception is caught and
                    // nothing is written.
                    String newGroupId = jsonAy0.getJSONObject(0).getString("group_id");
                    int nc = jsonArray.length();
                    for (int i = nc - 1; i >= 0; i--) {
                        String listText = String.valueOf(list);
                        Log.i("jArray.removeEE(i)", "->0" + newGroupId);
                        if (jsonArray.getJSONObject(i).getString("group_id").equals(newGroupId)) {
                            Log.i("jArray.removeEE(i)", "->1" + listText + "-" + jsonArray.getJSONObject(i).getString("group_id"));
                            ni++;
                            // ni is at least 1 whenever this point is reached, so every matching
                            // entry is removed.
                            if (ni >= 1) {  //remove a entrada duplicada
                                // Each removal is committed at once, before the new entry is put
                                // back in below.
                                jsonArray.remove(i);
                                Log.i("removeListChatUserK", "->" + jsonArray);
                                editor.putString(jsonTimelineGroup + "_size", String.valueOf(jsonArray)).commit();

                            }
                        }
                    }

                }

                // With no entry left (the new group was the only one stored), the new list is
                // stored as given.
                if (jsonArray.length() == 0) {
                    Log.i("updateListGroupUser", "->NNNNU" + jsonT);
                    editor.putString(jsonTimelineGroup + "_size", jsonT).commit();
                } else if (limitGroup == 0) {
                    editor.putString(jsonTimelineGroup + "_size", jsonT).commit();
                    Log.i("updateListGroupUser", "UNO " + jsonT);
                } else {

                    // After the removal loop no remaining entry shares the new group_id, so this
                    // test holds whenever entries remain. Example: stored [G1, G2, G3] with new G2
                    // gives [G1, G3] after removal and [G2, G1, G3] after the shift.
                    if (!jsonArray.getJSONObject(0).getString("group_id").equals(jsonAy0.getJSONObject(0).getString("group_id"))) {
                        Log.i("updateListGroupUser", "-> 3" + jsonT);
                        //Desloca os itens uma posicao e coloca o novo no topo
                        for (int x = jsonArray.length() - 1; x >= 0; x--) {
                            if (x == 0) {
                                // Writing slot x + 1 from the last index down grows the array by
                                // one and copies each entry before it is overwritten. For [G1,
                                // G3]: x = 1 gives [G1, G3, G3], x = 0 gives [G1, G1, G3], and
                                // then slot 0 takes the new group.
                                jsonArray.put((x + 1), jsonArray.getJSONObject(x));
                                jsonArray.put(0, jsonAy0.getJSONObject(0));
                                Log.i("updateListGroupUser", "UNP " + x + "-" + jsonAy0.getJSONObject(0).getString("group_id"));
                            } else {
                                jsonArray.put((x + 1), jsonArray.getJSONObject(x));
                                Log.i("updateListGroupUser", "UM " + x + "-" + jsonArray.getJSONObject(x).getString("group_id"));
                            }

                        }

                        Log.i("updateListGroupUser", "UN " + jsonArray);
                        editor.putString(jsonTimelineGroup + "_size", String.valueOf(jsonArray)).commit();
                    } else {
                        jsonArray.put(0, jsonAy0.getJSONObject(0));
                        if (!jsonAy0.getJSONObject(0).getString("group_id").equals("")) {
                            Log.i("updateListGroupUser", "UT " + jsonAy0.getJSONObject(0).getString("group_id"));
                            editor.putString(jsonTimelineGroup + "_size", String.valueOf(jsonArray)).commit();
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("updateListGroupUser", "->1" + jsonT);
            try {
                // With no stored value the whole list is saved, not only its first element.
                JSONArray jsonArray = new JSONArray(jsonT);
                editor.putString(jsonTimelineGroup + "_size", String.valueOf(jsonArray)).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Same reverse walk as removeListChatUser but matched on "group_id": group_id 7 removes every
     * entry whose group_id text is "7", committing after each removal.
     */
    public void removeListGroupUser(long group_id, String jsonTimelineGroup) {

        String p = pref.getString(jsonTimelineGroup + "_size", null);

        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);

                int count = jArray.length();
                for (int i = count - 1; i >= 0; i--) {
                    String groupIdText = String.valueOf(group_id);
                    Log.i("removeListGroupUser", "-" + jArray.getJSONObject(i).getString("group_id"));
                    if (jArray.getJSONObject(i).getString("group_id").equals(groupIdText)) {
                        Log.i("removeListGroupUser", "RMV" + groupIdText + "-" + jArray.getJSONObject(i).getString("group_id"));
                        jArray.remove(i);
                        Log.i("removeListGroupUser", "->" + jArray);
                        editor.putString(jsonTimelineGroup + "_size", String.valueOf(jArray)).commit();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Zera o contador de notificacoes do grupo
    public void updateSumarytGroup(dataGroups group, String jsonTimelineGroup) {


        // Sets "group_notifi" to 0 on every entry whose group_id text equals the group's id;
        // nothing changes when no entry matches.
        Gson gsonAAA = new Gson();
        String p = pref.getString(jsonTimelineGroup + "_size", null);
        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);
                int limitGroup = jArray.length();
                for (int i = 0; i < limitGroup; i++) {
                    String groupIdText = String.valueOf(group.getGroup_id());

                    if (jArray.getJSONObject(i).getString("group_id").equals(groupIdText)) {
                        jArray.getJSONObject(i).put("group_notifi", 0);
                        Log.i("updateSumarytGroup(i)", "->1" + group.getGroup_id());
                        editor.putString(jsonTimelineGroup + "_size", String.valueOf(jArray)).commit();

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the "group_notifi" of the last matching entry, or 0 when no list or no match exists.
     * A stored 3, as a number or as text, is read as "3" and parsed to 3. Text that is not an
     * integer makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public int getCounterNotifyGroups(long groupId, String jsonTimelineGroup) {
        String p = pref.getString(jsonTimelineGroup + "_size", null);

        int valResult = 0;
        if (p != null) {
            try {
                JSONArray jArray = new JSONArray(p);
                int limitGroup = jArray.length();
                for (int i = 0; i < limitGroup; i++) {
                    String groupIdText = String.valueOf(groupId);
                    if (jArray.getJSONObject(i).getString("group_id").equals(groupIdText)) {
                        Log.i("getCounterNotifyGroupsK", "->" + Integer.parseInt(jArray.getJSONObject(i).getString("group_notifi")));
                        valResult = Integer.parseInt(jArray.getJSONObject(i).getString("group_notifi"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return valResult;
    }

    /**
     * Returns "group_last_msg" from the last entry whose group_id matches, or the empty string
     * when no list or no match exists; a JSONException ends the scan and keeps what was found so
     * far.
     */
    public String getLastMessgeGroups(long groupId, String jsonTimelineGroup) {
        String p = pref.getString(jsonTimelineGroup + "_size", null);

        String lastMessage = "";
        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);
                int limitGroup = jArray.length();
                for (int i = 0; i < limitGroup; i++) {
                    String groupIdText = String.valueOf(groupId);
                    if (jArray.getJSONObject(i).getString("group_id").equals(groupIdText)) {
                        lastMessage = jArray.getJSONObject(i).getString("group_last_msg");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lastMessage;
    }

    //Coloca o usuario no topo da lista do resumo dos chats
    public void updateListSumaryChatUser(LinkedList<User> list, String myjsonGets) {
        // Moves one user to the top of the chat summary with the same steps as
        // updateListGroupUser, matched on "id". A stored "[]" counts as no value, so the whole
        // list is saved. Removals are not committed one by one; the array is written once after
        // the new entry is placed.
        Gson gson = new Gson();
        List<User> newlist = new ArrayList<>();
        newlist.addAll(list);
        String jsonT = gson.toJson(newlist);

        String p = pref.getString(myjsonGets + "_size", null);


        if (p != null && !p.equals("[]")) {
            try {

                JSONArray jsonArray = new JSONArray(p);

                JSONArray jsonAy0 = new JSONArray(jsonT);
                int limitGroup = jsonArray.length();
                if (limitGroup > 0) {
                    int ni = 0;
                    String newUserId = jsonAy0.getJSONObject(0).getString("id");
                    int nc = jsonArray.length();
                    for (int i = nc - 1; i >= 0; i--) {
                        String listText = String.valueOf(list);
                        Log.i("jArray.removeEE(i)", "->0" + newUserId);
                        if (jsonArray.getJSONObject(i).getString("id").equals(newUserId)) {
                            Log.i("jArray.removeEE(i)", "->1" + listText + "-" + jsonArray.getJSONObject(i).getString("id"));
                            ni++;
                            if (ni >= 1) {  //remove a entrada duplicada
                                jsonArray.remove(i);
                                Log.i("removeListChatUserK", "->" + jsonArray);

                            }
                        }
                    }

                }
                // With one entry left the new user goes in front of it: stored [U1, U5] with new
                // U5 becomes [U1] after removal and then [U5, U1].
                if (jsonArray.length() == 1) {
                    Log.i("updateListGroupUser", "->NNNNU" + jsonT);

                    jsonArray.put(1, jsonArray.getJSONObject(0));
                    jsonArray.put(0, jsonAy0.getJSONObject(0));
                    editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();
                } else if (jsonArray.length() == 0) {
                    editor.putString(myjsonGets + "_size", jsonT).commit();
                    Log.i("updateListGroupUser", "UNO " + jsonT);
                } else {

                    // Holds whenever two or more entries remain, since the loop above removed
                    // every match. Example: stored [U1, U2, U3] with new U3 gives [U1, U2], then
                    // [U3, U1, U2] after the shift.
                    if (!jsonArray.getJSONObject(0).getString("id").equals(jsonAy0.getJSONObject(0).getString("id"))) {
                        Log.i("updateListGroupUser", "-> 3" + jsonT);
                        //Desloca os itens uma posicao e coloca o novo no topo
                        for (int x = jsonArray.length() - 1; x >= 0; x--) {
                            if (x == 0) {
                                jsonArray.put((x + 1), jsonArray.getJSONObject(x));
                                jsonArray.put(0, jsonAy0.getJSONObject(0));
                                Log.i("updateListGroupUser", "UNP " + x + "-" + jsonAy0.getJSONObject(0).getString("id"));
                            } else {
                                jsonArray.put((x + 1), jsonArray.getJSONObject(x));
                                Log.i("updateListGroupUser", "UM " + x + "-" + jsonArray.getJSONObject(x).getString("id"));
                            }

                        }

                        Log.i("updateListGroupUser", "UN " + jsonArray);
                        editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();
                    } else {
                        jsonArray.put(0, jsonAy0.getJSONObject(0));
                        if (!jsonAy0.getJSONObject(0).getString("id").equals("")) {
                            Log.i("updateListGroupUser", "UT " + jsonAy0.getJSONObject(0).getString("id"));
                            editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();
                            jsonArray.put(0, jsonAy0.getJSONObject(0));

                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("updateListGroupUser", "->1" + jsonT);
            try {
                JSONArray jsonArray = new JSONArray(jsonT);
                editor.putString(myjsonGets + "_size", String.valueOf(jsonArray)).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * An entry is removed only when both its "id" equals messageId and its "MUserBan" equals
     * myuserid as text.
     */
    public void removeMsgGroupUserMessage(long myuserid, String jsonTimelineGroup, String messageId) {
        String p = pref.getString(jsonTimelineGroup + "_size", null);

        if (p != null) {
            try {

                JSONArray jsonArray = new JSONArray(p);
                int limitGroup = jsonArray.length();

                // Walking backwards lets several matching entries be removed in one pass, and each
                // removal is committed right away.
                for (int i = limitGroup - 1; i >= 0; i--) {
                    String myuserid1 = String.valueOf(myuserid);
                    if (jsonArray.getJSONObject(i).getString("id").equals(messageId) && jsonArray.getJSONObject(i).getString("MUserBan").equals(myuserid1)) {
                        jsonArray.remove(i);
                        editor.putString(jsonTimelineGroup + "_size", String.valueOf(jsonArray)).commit();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Atualiza a imagem do grupo
    public void updateImgGroup(String group_id, String jsonTimelineGroup, String imgGroup) {
        Gson gsonAAA = new Gson();
        String p = pref.getString(jsonTimelineGroup + "_size", null);
        if (p != null) {

            try {

                JSONArray jArray = new JSONArray(p);

                int nc = jArray.length();
                for (int i = 0; i < nc; i++) {
                    // Only the argument is trimmed, so " 12 " matches a stored "12" but a stored "
                    // 12" is never matched.
                    String groupId = group_id.trim();
                    if (jArray.getJSONObject(i).getString("group_id").equals(groupId)) {
                        jArray.getJSONObject(i).put("group_img", imgGroup);
                        Log.i("updateImgGroup(i)", "->1" + group_id);
                        editor.putString(jsonTimelineGroup + "_size", String.valueOf(jArray)).commit();

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts timeStamp as a JSON number on every entry whose "id" equals userID. An unknown id
     * leaves the list unchanged and writes nothing.
     */
    public void updateTimestampUser(String userID, String listName, long timeStamp) {
        String p = pref.getString(listName + "_size", null);

        if (p != null) {
            try {

                JSONArray jsonArray = new JSONArray(p);
                int limitGroup = jsonArray.length();
                for (int i = 0; i < limitGroup; i++) {
                    if (jsonArray.getJSONObject(i).getString("id").equals(userID)) {
                        jsonArray.getJSONObject(i).put("timestamp", timeStamp);
                        editor.putString(listName + "_size", String.valueOf(jsonArray)).commit();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes any changes still pending on the shared editor: apply() updates memory at once and
     * saves to disk in the background, while commit() blocks until the file is written.
     */
    public void commitL() {

        if (mUseApply) editor.apply();
        else editor.commit();

    }

    //Verifica se o usuario esta na lista de amigos
    public boolean check_friends(String userID, String listName) {
        // Returns true if any entry's "ccuserid_user" equals userID. An entry missing that key
        // throws, and the method returns whatever was found before it.
        Gson gson = new Gson();
        String p = pref.getString(listName + "_size", null);

        boolean valResult = false;
        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);
                int limitGroup = jArray.length();
                for (int i = 0; i < limitGroup; i++) {

                    String myuserid1 = String.valueOf(userID);
                    Log.i("jArray.check_friends(i)", "->0" + jArray.getJSONObject(i).getString("ccuserid_user"));
                    if (jArray.getJSONObject(i).getString("ccuserid_user").equals(myuserid1)) {
                        valResult = true;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return valResult;
    }

    /**
     * Removes every entry whose "MUserBan" equals myuserid as text, whatever its id, unlike
     * removeMsgGroupUserMessage, which also requires a matching message id.
     */
    public void removeListGroupUserMessage(long myuserid, String jsonTimelineGroup, String idgroup) {
        String p = pref.getString(jsonTimelineGroup + "_size", null);

        if (p != null) {
            try {

                JSONArray jArray = new JSONArray(p);

                int count = jArray.length();
                for (int i = count - 1; i >= 0; i--) {
                    String myuserid1 = String.valueOf(myuserid);

                    Log.i("removeListGroupUserMessage", "-" + jArray.getJSONObject(i).getString("MUserBan"));
                    if (jArray.getJSONObject(i).getString("MUserBan").equals(myuserid1)) {
                        Log.i("removeListGroupUserMessage", "RMV" + myuserid1 + "-" + jArray.getJSONObject(i).getString("MUserBan"));
                        jArray.remove(i);
                        editor.putString(jsonTimelineGroup + "_size", String.valueOf(jArray)).commit();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
