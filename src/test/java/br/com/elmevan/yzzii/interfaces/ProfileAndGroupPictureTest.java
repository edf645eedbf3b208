/*
 * Checks that pictures reach the screen and storage. fragment_profile decodes the file named by
 * its img_888 argument into civProfilePic. MainPickImgGroup launches a gallery pick; on a
 * successful result it writes the chosen URI into the matching entry of the my_feed_002 group feed
 * and shows the image. Images are PNGs written by Helpers.png and checked through the pixel at (4,
 * 4). Native graphics mode makes bitmap decoding produce real pixels, and the TemporaryFolder rule
 * gives each test its own files.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import br.com.elmevan.yzzii.Helpers;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.SessionManager;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndGroupPictureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void profileHeaderShowsPictureFromPath() throws Exception {
        // A fresh file under the per-test folder, so runs never see each other's images.
        File png = folder.newFile("me.png");
        Helpers.png(new FileOutputStream(png), Color.BLUE);
        ImageView picture = profile(png.getPath());
        // The check relies on the decoded bitmap holding Color.BLUE at pixel (4, 4). A missing or
        // undecoded image would fail the cast or the colour.
        assertEquals(Color.BLUE, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(4, 4));

        File text = folder.newFile("me.txt");
        // A file with text bytes under a picture-like name must leave the ImageView with no
        // drawable rather than fail, so a bad path ends in an empty picture.
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        assertNull(profile(text.getPath()).getDrawable());
    }

    /**
     * Hosts a new fragment_profile in a plain FragmentActivity. commitNow runs the transaction at
     * once, so the fragment's view exists when findViewById is called. img_888, id_888 and
     * name_888 are the argument keys passed to the fragment.
     */
    private static ImageView profile(String path) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment_profile fragment = new fragment_profile();
        Bundle args = new Bundle();
        args.putString("img_888", path);
        args.putString("id_888", "7");
        args.putString("name_888", "Ana Souza");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (ImageView) activity.findViewById(R.id.civProfilePic);
    }

    @Test
    public void pickedPictureGoesToGroupFeed() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Group 12 is placed second, so the test shows the update finds the entry by group_id
        // rather than by position, and leaves group 13 as it was.
        String feed = "[{\"group_id\":13,\"group_img\":\"a.png\"},{\"group_id\":12,\"group_img\":\"b.png\"}]";
        session.writeList(feed, "my_feed_002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPickImgGroup.class).putExtra("id_group", "12");
        Activity screen = Robolectric.buildActivity(MainPickImgGroup.class, intent).setup().get();

        screen.findViewById(R.id.bt_pick).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The pick button must start an ACTION_PICK on the external images URI; the same intent is
        // then answered with results.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled pick must leave the stored feed string exactly as written.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(feed, session.readList("my_feed_002"));

        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A5");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Helpers.png(bytes, Color.GREEN);
        // The shadow content resolver serves the PNG bytes for this content URI, so the screen can
        // open the picked document like a real one.
        shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(bytes.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        JSONArray groups = new JSONArray(session.readList("my_feed_002"));
        // Index 1 is group 12, whose group_img becomes the full URI string; index 0, group 13,
        // keeps "a.png".
        assertEquals(image.toString(), groups.getJSONObject(1).getString("group_img"));
        assertEquals("a.png", groups.getJSONObject(0).getString("group_img"));
        ImageView photo = (ImageView) screen.findViewById(R.id.group_photo);
        assertEquals(Color.GREEN, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(4, 4));
    }
}
