/*
 * Lets the user pick an image from the device's media store and saves its content URI as a group's
 * picture. onCreate reads the group id from the intent and wires the pick button to a system pick
 * request. onActivityResult runs once the picker returns: it stores the URI through the session
 * under that group id and shows the image in the preview.
 */
package br.com.elmevan.yzzii.interfaces;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.SessionManager;

/**
 * Picks a new group's picture from the device's images and keeps it in the group feed. Extra:
 * id_group.
 */
public class MainPickImgGroup extends AppCompatActivity {

    /**
     * Request code that ties the picker's answer back to this screen; onActivityResult ignores any
     * other code.
     */
    private static final int PICK_IMAGE = 1;

    SessionManager session;
    private String idGroup;
    private ImageView group_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_img_group);

        session = new SessionManager(this);
        idGroup = getIntent().getStringExtra("id_group");
        group_photo = (ImageView) findViewById(R.id.group_photo);

        findViewById(R.id.bt_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives RESULT_CANCELED or no data, so nothing is saved and the preview
        // keeps its current image.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            session.updateImgGroup(idGroup, "my_feed_002", uri.toString());
            group_photo.setImageURI(uri);
        }
    }
}
