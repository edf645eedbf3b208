package br.com.elmevan.yzzii.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers for the screens and services. The class keeps no state of its own.
 */
public class AndroidUtilities {

    /** Prefix of the session key that holds a user's scene: the value is a drawable name. */
    public static final String SHARED_SCENES_USER = "SHARED_SCENES_USER_";

    /** The app's setting that holds the address of the app's server. */
    public static final String SERVER_ADDRESS = "server_address";

    /** Session key of the language chosen in the app, if any. */
    public static final String LANGUAGE = "language";

    /** The app's server address: the setting if set, else the address the app ships with. */
    public static String getServerAddress(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The shipped address is used only when the key is absent. A stored empty string is
        // returned as it is.
        return prefs.getString(SERVER_ADDRESS, context.getString(R.string.server_address));
    }

    /** The push server URL-encodes its text fields; null stays null. */
    public static String decodeString(String text) {
        if (text == null) {
            return null;
        }
        try {
            // "+" decodes as a space, so "a%20b+c" gives "a b c".
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed escapes such as "100%" return the text unchanged.
            return text;
        }
    }

    /** 1 when the path or URL names a GIF, else 0. */
    public static int check_mime_image(String path) {
        if (path == null) {
            return 0;
        }
        String name = path;
        // The query is dropped first, so "pic.GIF?size=2" counts as a GIF. The check ignores case.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.toLowerCase(Locale.US).endsWith(".gif") ? 1 : 0;
    }

    /** The song's artist, title and album as its tags give them ([1] is the title). */
    public static String[] getBasicMetaData(String path) {
        return extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ALBUM);
    }

    /** The song's length as "m:ss", "0:00" when it can't be read. */
    public static String getSongDuration(String path) {
        String duration = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION)[0];
        // Converts milliseconds to whole seconds, so "185000" gives "3:05". Minutes aren't capped:
        // 3725 s shows as "62:05".
        long seconds = duration != null ? Long.parseLong(duration) / 1000 : 0;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The file's values for the keys, null where it can't be read. */
    private static String[] extractMetadata(String path, int... keys) {
        String[] data = new String[keys.length];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path the retriever can't open throws here, which leaves every value null.
            retriever.setDataSource(path);
            for (int i = 0; i < keys.length; i++) {
                data[i] = retriever.extractMetadata(keys[i]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released on every path. A failure to release is ignored so that the values still
                // come back.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    /** The colour most of the bitmap's pixels have. */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<Integer, Integer> counts = new HashMap<>();
        // An empty bitmap gives 0.
        int dominant = 0;
        int best = 0;
        for (int pixel : pixels) {
            Integer count = counts.get(pixel);
            count = count == null ? 1 : count + 1;
            counts.put(pixel, count);
            // The comparison is strictly greater, so on a tie the colour that reached the count
            // first wins. For pixels A, B, B, A the result is B.
            if (count > best) {
                best = count;
                dominant = pixel;
            }
        }
        return dominant;
    }

    /** Index of the stored message with the same id, or -1. */
    public static int getItemListPosition(ArrayList<Message> list, Message message) {
        // The first match wins. Messages are compared only by id.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == message.getId()) {
                return i;
            }
        }
        return -1;
    }

    /** Applies the language saved in the session, if any, to the context's resources. */
    public static void getLanguage(SessionManager session, Context context) {
        String language = session.readList(LANGUAGE);
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        // setDefault changes the default locale of the whole process, not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only this context's resources change. Other contexts need their own call.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * False when there is no connectivity service or no active network.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Starts the pulse on the view; callers stop it with setAnimation(null). */
    public static void setAnimImgView(ImageView view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.pulse));
    }

    /**
     * True when the song is on the device: side "L" is the path itself, "R" a file of that name
     * in the app's MSN/AUDIO folder, where downloads go.
     */
    public static boolean getFileMp3(String path, String side, String ext) {
        if (path == null) {
            return false;
        }
        // Any side other than "R" is taken as a full path.
        if ("R".equals(side)) {
            return new File(Environment.getExternalStorageDirectory() + "/MSN/AUDIO/" + path).exists();
        }
        return new File(path).exists();
    }
}
