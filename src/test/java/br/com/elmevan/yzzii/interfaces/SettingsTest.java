/*
 * Drives main_config, the settings screen, for a user whom the @Before method signs in as id 7,
 * named "Ana Souza", with photo ana.png. Helpers.server is given the temporary folder as its root,
 * so creating img_user/ana.png there decides whether the photo can load. Tests click rows to reach
 * main_notif, three text screens, a delete popup and main_scenes, using Helpers.follow to get each
 * opened activity. Choices are read back from SessionManager: switch states are stored as "yes" or
 * "no", and the scene is stored under SHARED_SCENES_USER plus the user id.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import br.com.elmevan.yzzii.Helpers;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private AppServer server;
    private SessionManager session;

    @Before
    public void signedIn() throws Exception {
        // The server's root is the per-test folder, so files written under it later in a test
        // become available to the app.
        server = Helpers.server(root.getRoot());
        session = new SessionManager(RuntimeEnvironment.getApplication());
        // The id "7" set here is the suffix of the scene key checked in
        // chosenSceneBecomesThemeBackground.
        session.createIdUser("7");
        session.createFullNameSession("Ana Souza");
        session.createImgProfileSession("ana.png");
    }

    @After
    public void stop() {
        // @After runs whether the test passed or failed, so the server is stopped every time.
        server.stop();
    }

    @Test
    public void settingsShowNameAndPhotoFromServer() throws Exception {
        main_config config = Robolectric.buildActivity(main_config.class).setup().get();
        // The toolbar title comes from a string resource, and the name comes from the session
        // written in signedIn.
        assertEquals(config.getString(R.string.nav_sub_menu_item04), ((Toolbar) config.findViewById(R.id.tb_main)).getTitle());
        assertEquals("Ana Souza", ((TextView) config.findViewById(R.id.group_name)).getText().toString());
        final ImageView photo = (ImageView) config.findViewById(R.id.group_photo);
        // no ana.png on the server yet: the placeholder stays
        assertEquals(R.drawable.bg_002j, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // The condition never holds, so this just lets 1000 ms pass. That gives a failed download
        // time to replace the placeholder before the check below.
        Helpers.await(1000, () -> false);
        assertEquals(R.drawable.bg_002j, shadowOf(photo.getDrawable()).getCreatedFromResId());

        new File(root.getRoot(), "img_user").mkdir();
        Helpers.png(new FileOutputStream(new File(root.getRoot(), "img_user/ana.png")), Color.RED);
        // A new activity is built because the first one has already settled on the placeholder.
        config = Robolectric.buildActivity(main_config.class).setup().get();
        final ImageView loaded = (ImageView) config.findViewById(R.id.group_photo);
        // Even with the file present, the placeholder must be shown first; the download replaces
        // it later.
        assertEquals(R.drawable.bg_002j, shadowOf(loaded.getDrawable()).getCreatedFromResId());
        // The image counts as loaded only when the drawable is a BitmapDrawable 8 pixels wide,
        // which tells the downloaded PNG apart from the placeholder.
        assertTrue(Helpers.await(10000, () -> loaded.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth() == 8));
        assertEquals(Color.RED, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getPixel(4, 4));

        // The toolbar home item must finish the settings screen.
        shadowOf(config).clickMenuItem(android.R.id.home);
        assertTrue(config.isFinishing());
    }

    @Test
    public void rowsOpenNotificationsTextsAndDeletePopup() throws Exception {
        main_config config = Robolectric.buildActivity(main_config.class).setup().get();
        config.findViewById(R.id.ok0029929933).performClick();
        // The notifications row must open main_notif; the cast fails if another screen was
        // started.
        main_notif notif = (main_notif) Helpers.follow(config);
        Switch all = (Switch) notif.findViewById(R.id.switch_notifi_all);
        // With no stored preference, the all-notifications switch starts unchecked.
        assertFalse(all.isChecked());
        all.performClick();
        assertEquals("yes", session.readList("pref_notifi_all"));
        notif.findViewById(R.id.switch_notifi_groups).performClick();
        assertEquals("yes", session.readList("pref_notifi_groups"));
        // Turning "all" back off stores "no" but must not reset the groups switch. The fresh
        // main_notif below reads both states back: all off, groups on.
        all.performClick();
        assertEquals("no", session.readList("pref_notifi_all"));
        notif = Robolectric.buildActivity(main_notif.class).setup().get();
        assertFalse(((Switch) notif.findViewById(R.id.switch_notifi_all)).isChecked());
        assertTrue(((Switch) notif.findViewById(R.id.switch_notifi_groups)).isChecked());

        // Each row holds the clicked view id, the expected title string and the expected body
        // string. All three rows open a screen with text_title and text_body.
        int[][] rows = {{R.id.ok002992993356, R.string.title_terms, R.string.text_terms},
                {R.id.ok002992993351, R.string.title_priva, R.string.text_priva},
                {R.id.ok0029929933512, R.string.title_about, R.string.text_about}};
        for (int[] row : rows) {
            config.findViewById(row[0]).performClick();
            Activity text = Helpers.follow(config);
            assertEquals(config.getString(row[1]), ((TextView) text.findViewById(R.id.text_title)).getText().toString());
            assertEquals(config.getString(row[2]), ((TextView) text.findViewById(R.id.text_body)).getText().toString());
        }

        // The delete row shows a PopupWindow rather than a new activity, and its ib_close button
        // must dismiss it.
        config.findViewById(R.id.ok002992993351233).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ib_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void chosenSceneBecomesThemeBackground() throws Exception {
        main_config config = Robolectric.buildActivity(main_config.class).setup().get();
        View theme = config.findViewById(R.id.pn_theme);
        // Before any scene is chosen, the theme panel has a ripple background.
        assertTrue(theme.getBackground() instanceof RippleDrawable);
        theme.performClick();
        main_scenes scenes = (main_scenes) Helpers.follow(config);
        ((ViewGroup) scenes.findViewById(R.id.scenes_list)).getChildAt(1).performClick();
        assertTrue(scenes.isFinishing());
        // The scene key is per user, SHARED_SCENES_USER followed by the id "7" from signedIn.
        assertEquals("scene_02", session.readList(AndroidUtilities.SHARED_SCENES_USER + "7"));

        config = Robolectric.buildActivity(main_config.class).setup().get();
        // A new settings screen must draw the chosen scene_02 drawable as the theme panel
        // background.
        assertEquals(R.drawable.scene_02, shadowOf(config.findViewById(R.id.pn_theme).getBackground()).getCreatedFromResId());
    }
}
