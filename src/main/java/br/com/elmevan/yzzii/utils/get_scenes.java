package br.com.elmevan.yzzii.utils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Applies the scene a user chose (main_scenes) to a panel's background. With none chosen the
 * panel keeps its own.
 */
public class get_scenes {

    public static void onRun(Context context, String iduser, RelativeLayout panel) {
        String scene = new SessionManager(context).readList(AndroidUtilities.SHARED_SCENES_USER + iduser);
        if (scene == null) {
            return;
        }
        int identifier = context.getResources().getIdentifier(scene, "drawable", context.getPackageName());
        if (identifier != 0) {
            panel.setBackgroundResource(identifier);
        }
    }
}
