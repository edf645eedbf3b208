/*
 * Plays the video whose URI string arrives in the videoPath extra, in the layout's VideoView. The
 * screen closes itself when playback completes, returning to whichever screen started it.
 */
package br.com.elmevan.yzzii.model;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import br.com.elmevan.yzzii.R;

/**
 * Plays a wink's video, extra videoPath (an android.resource URI), from its start.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView video_view = (VideoView) findViewById(R.id.video_view);
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        // The completion listener is set before start(), so the screen finishes as soon as the
        // video ends.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        video_view.start();
    }
}
