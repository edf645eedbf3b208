/*
 * Shows a vertical list of scene images built in code and stores the tapped one as the current
 * user's scene. Each scene name is both a drawable name and the value saved under
 * SHARED_SCENES_USER plus the user id, which get_scenes later turns back into a panel background.
 * A tap saves the choice and closes the screen.
 */
package br.com.elmevan.yzzii.interfaces;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.SessionManager;

/**
 * The scenes to choose from. The choice is kept under SHARED_SCENES_USER plus the user's id as
 * the scene's drawable name.
 */
public class main_scenes extends AppCompatActivity {

    /**
     * Each entry must match a drawable's name: getIdentifier gives 0 for an unknown name, and that
     * row then shows no image.
     */
    private static final String[] SCENES = {"scene_01", "scene_02", "scene_03", "scene_04"};

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);

        session = new SessionManager(this);
        LinearLayout scenes_list = (LinearLayout) findViewById(R.id.scenes_list);
        // 96 dp converted to pixels; at density 2.0 each row is 192 px high, with a bottom margin
        // of height / 8 = 24 px.
        int height = (int) (96 * getResources().getDisplayMetrics().density);
        for (final String scene : SCENES) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(getResources().getIdentifier(scene, "drawable", getPackageName()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.bottomMargin = height / 8;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is read at tap time, so the choice is stored for whoever is in
                    // the session at that moment.
                    String iduser = session.getUserDetails().get(SessionManager.KEY_ID);
                    session.writeList(scene, AndroidUtilities.SHARED_SCENES_USER + iduser);
                    finish();
                }
            });
            scenes_list.addView(view, params);
        }
    }
}
