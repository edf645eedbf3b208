package br.com.elmevan.yzzii;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * A group's details: its picture, title and member count, from the extras id_group, img_group,
 * title_group and count_members.
 */
public class GroupActivity_about extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_about);

        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title_group");
        setTitle(title);

        ImageView group_photo = (ImageView) findViewById(R.id.group_photo);
        String img = extras.getString("img_group");
        if (img != null && !img.trim().isEmpty()) {
            Picasso.with(this).load(img).placeholder(R.drawable.bg_002j).error(R.drawable.bg_002j).into(group_photo);
        } else {
            group_photo.setImageResource(R.drawable.bg_002j);
        }
        ((TextView) findViewById(R.id.group_name)).setText(title);
        ((TextView) findViewById(R.id.group_members)).setText(
                getString(R.string.group_members, extras.getString("count_members")));
    }
}
