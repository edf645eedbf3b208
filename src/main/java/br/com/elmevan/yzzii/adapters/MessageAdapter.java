/*
 * Binds a list of chat messages to rows that each hold two layouts, a left one for messages the
 * current user sent and a right one for messages from others, and shows the content view matching
 * the message's type code (STK, IMG, TXT, AUDIO, MP3 or WINK). Audio and MP3 rows share one
 * MediaPlayer owned by the adapter. A play tap first calls stopOtherRow, then either runs an
 * AsyncPlayer that prepares the player off the main thread or resumes the prepared one, and the
 * playPause and intialStage flags decide which. Audio not yet in the audio folder on external
 * storage is fetched by writeFileInSd through DownloadFileAsync, which then wires the play button
 * to the saved file. Image taps open a full-screen popup, long presses on own messages open a
 * dialog, and wink taps start VideoPlayerActivity with a raw resource URI.
 */
package br.com.elmevan.yzzii.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.chat.MainActivityChat;
import br.com.elmevan.yzzii.chat.Util;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.model.VideoPlayerActivity;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.get_winks_drawable;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The adapter has a single view type, so every row is the same item_message layout. Which parts of
 * it are visible is decided entirely in onBindViewHolder, from the message's sender and type code.
 */
public class MessageAdapter extends RecyclerView.Adapter< MessageAdapter.MyViewHolder> {

    /**
     * Static so the static drawableFromUrl can reach resources. Each new adapter overwrites it,
     * and the change is seen by all instances.
     */
    private static Context mContext;
    /**
     * Backing list, kept as the reference passed in. addListItem and removeListItem change it in
     * place and notify the RecyclerView of the single position they touched.
     */
    private List<Message> mList;
    private LayoutInflater mLayoutInflater;
    private PopupWindow mPopupWindow;
    /**
     * Current user. Its id is compared with each message's sender id to choose between the sent
     * (left) and received (right) layout.
     */
    private User mUserFrom;
    public TextDrawable drawable2;
    private int nameIntRandom;

    /**
     * Activity passed to the storage permission request in writeFileInSd.
     */
    public Activity activity;

    /**
     * One player for the whole adapter, replaced by each AsyncPlayer run; every audio and MP3 row
     * plays through it, so only one clip can be in progress at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Most recently started AsyncPlayer. stopOtherRow reads its BTN_T to tell which row's button
     * owns the current player.
     */
    private AsyncPlayer Player;
    /**
     * Elapsed position and total duration in milliseconds, written by AsyncPlayer and read by the
     * seek bar updater.
     */
    private double timeElapsed = 0, finalTime = 0;
    private int forwardTime = 2000;
    private int backwardTime = 2000;
    /**
     * Handler bound to the looper of the thread that builds the adapter; the seek bar updater
     * reposts itself on it every 100 ms.
     */
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    /**
     * True when there is no prepared player to resume, so the next play tap must start a new
     * AsyncPlayer. onPostExecute sets it to false; stop taps, the completion listener and
     * stopOtherRow set it back to true.
     */
    private boolean intialStage = true;
    /**
     * True while a row counts as playing. Each play button checks it to choose between its start
     * or resume branch and its stop or pause branch.
     */
    private boolean playPause;
    /**
     * The current seek bar updater, kept so stopOtherRow can remove it from durationHandler before
     * resetting the player.
     */
    private Runnable updateSEakHandler;

    /**
     * Keeps the list, current user and activity, and gets the inflater from the given context;
     * that context also becomes the static mContext shared with every other adapter instance.
     */
    public MessageAdapter(Context context, List<Message> dataSet, User userFrom, Activity activity) {
        mContext = context;
        mList = dataSet;
        mUserFrom = userFrom;
        this.activity = activity;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        // Each bind reads the message at this position and only touches the views of the branch
        // its sender and type select.
        final Message msg = mList.get(position);
        // Rows where either user is null are left exactly as the holder last showed them, because
        // nothing below runs.
        if (msg.getUserFrom() != null && msg.getUserTo() != null) {

            // The relative time text from Util.getTimeAgo is shared by both sides and shown
            // wrapped as "(text):".
            String timeAgo = Util.getTimeAgo(msg.getRegTime(), mContext);
            Log.i("getUserFrom", "-->" + msg.getUserFrom().getId() + "_" + msg.getUserTo().getId() + "_" + mUserFrom.getId());
            // Sender id equal to the current user's id selects the left container. Every other
            // sender falls through to the right container in the else branch.
            if (msg.getUserFrom().getId() == mUserFrom.getId()) {
                // Message sent by the current user
                myViewHolder.ivReadIconLeft.setImageResource(msg.getWasRead() == 0 ? R.drawable.ic_single_tick : R.drawable.ic_double_tick);
                Log.i("getWasRead", "--> getItemListPosition" + msg.getWasRead());
                // These two early returns come after the read icon is set but before either
                // container's visibility, so a row with no type or an empty message only gets its
                // tick icon updated.
                if (msg.getUserType() == null) return;
                if (msg.getMessage().equals("")) return;
                // Only one container is visible per row; a recycled holder that last showed a
                // received message is switched back here.
                myViewHolder.rlContainerLeft.setVisibility(View.VISIBLE);
                myViewHolder.rlContainerRight.setVisibility(View.GONE);
                myViewHolder.tvTimeLeft.setText("(" + timeAgo + "):");
                // For STK rows the message is treated as a file path. Glide loads it as an
                // animated GIF into the sticker view, and the text, image, audio and MP3 views are
                // hidden.
                if (msg.getUserType().equals("STK") && !msg.getMessage().equals("")) {
                    File file = new File(msg.getMessage());
                    String resourcePath = mContext.getAssets() + "gif/preloader";
                    File resourcePathram = new File(resourcePath);
                    Log.i("getUserTypeffffff", "STK" + msg.getUserType() + "-gif-" + file.getAbsolutePath());
                    Glide.with(mContext).load(file.getAbsolutePath()).asGif()
                            .into(myViewHolder.mSticker_left);
                    myViewHolder.mSticker_left.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.tvMessageLeft.setVisibility(View.GONE);
                    myViewHolder.mImg_left.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_audio_left.setVisibility(View.GONE);
                    myViewHolder.pn_mp3_left.setVisibility(View.GONE);

                } else if (msg.getUserType().equals("IMG") && (msg.getWasRead() == 0 || msg.getWasRead() > 0)) {
                    // The read condition admits any wasRead of zero or more, so only a negative
                    // value skips this branch and falls through to the later type checks.
                    Log.i("getUserTypeTTT9LLLLL", "IMG" + msg.getUserType());
                    // A non-null sticker field takes precedence as the image source; the message
                    // text is only used as the source when the sticker is null.
                    if (msg.getSticker() != null) {

                        Log.i("getStickerooo8888", "IMG" + msg.getUserType());


                        Uri src_sticker = Uri.parse(msg.getSticker());

                        // check_mime_image classifies the sticker string. A result of 1 sends the
                        // file through Glide as an animated GIF with nophotos on error; any other
                        // value passes the parsed URI to setImageURI, which decodes it on the main
                        // thread.
                        int mime_type = AndroidUtilities.check_mime_image(msg.getSticker());

                        if (mime_type == 1) {

                            File mGifFile = new File(msg.getSticker());

                            // load_092 is set first so the view is not blank while Glide decodes
                            // the GIF.
                            myViewHolder.mImg_left.setImageResource(R.drawable.load_092);

                            Log.i("getStickerooo8888", "STK" + msg.getUserType() + "-gif-" + mGifFile.getAbsolutePath());

                            Glide.with(mContext).load(mGifFile.getAbsolutePath()).asGif().error(R.drawable.nophotos).into(myViewHolder.mImg_left);

                        } else {

                            myViewHolder.mImg_left.setImageURI(src_sticker);

                        }

                    } else {


                        Log.i("getUserTypeTTT9993T", "IMG" + msg.getUserType());

                        // Same classification as above, now applied to the message text because no
                        // sticker was set.
                        int mime_type = AndroidUtilities.check_mime_image(msg.getMessage());

                        Log.i("getUserType_right", "mime_type" + mime_type);

                        if (mime_type == 1) {

                            Log.i("getUserType_right", "Glide" + msg.getMessage());
                            // With a GIF source and no sticker, only the placeholder appears at
                            // bind time and the GIF is loaded on the first tap. Setting this
                            // listener replaces the holder's popup listener on mImg_left for this
                            // row.
                            myViewHolder.mImg_left.setImageResource(R.drawable.load_092);
                            myViewHolder.mImg_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String old_uri = msg.getMessage();
                                    Log.i("getUserType_right", "1111");
                                    Glide.with(mContext).load(old_uri).asGif().error(R.drawable.nophotos).into(myViewHolder.mImg_left);
                                }
                            });
                        } else {

                            // NetworkPolicy.OFFLINE limits Picasso to its caches, so an image not
                            // yet cached goes to onError. There load_big is shown with a tap
                            // listener that loads without that restriction.
                            Picasso.with(mContext).load(msg.getMessage()).networkPolicy(NetworkPolicy.OFFLINE).into(myViewHolder.mImg_left, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    myViewHolder.mImg_left.setImageResource(R.drawable.load_big);
                                    myViewHolder.mImg_left.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The tap animates the placeholder while the network
                                            // load runs. Only onSuccess clears the animation; on
                                            // failure the nophotos image from error() is shown.
                                            AndroidUtilities.setAnimImgView(myViewHolder.mImg_left);
                                            Log.i(" AndroidUtilities.play_right", "u");
                                            String old_uri = msg.getMessage();
                                            Uri uri_play = Uri.parse(old_uri);
                                            Picasso.with(mContext).load(uri_play).error(R.drawable.nophotos).into(myViewHolder.mImg_left, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    myViewHolder.mImg_left.setAnimation(null);
                                                }

                                                @Override
                                                public void onError() {

                                                }
                                            });
                                        }
                                    });
                                }
                            });

                        }

                    }

                    // These calls run after every image path above, so the image view ends up
                    // visible and the other left views hidden whichever loader was used.
                    myViewHolder.mSticker_left.setVisibility(View.GONE);
                    myViewHolder.tvMessageLeft.setVisibility(View.GONE);
                    myViewHolder.mImg_left.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.pn_audio_left.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_mp3_left.setVisibility(android.view.View.GONE);

                } else if (msg.getUserType().equals("TXT") && !msg.getMessage().equals("")) {
                    // Plain text rows show only the text view with the message; the stickers,
                    // image and both audio panels are hidden.
                    myViewHolder.mSticker_left.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageLeft.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.mImg_left.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageLeft.setText(msg.getMessage());

                    myViewHolder.pn_audio_left.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_mp3_left.setVisibility(android.view.View.GONE);

                } else if (msg.getUserType().equals("AUDIO") && !msg.getMessage().equals("")) {


                    // Voice notes sent by the current user play from the message URI directly; no
                    // local file check or download button is involved for this side.
                    myViewHolder.mSticker_left.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageLeft.setVisibility(android.view.View.GONE);
                    myViewHolder.mImg_left.setVisibility(android.view.View.GONE);


                    myViewHolder.pn_audio_left.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.pn_mp3_left.setVisibility(android.view.View.GONE);
                    Log.i(" myViewHolder.play_left", "AUDIO");
                    // The listener captures this holder and message. Each tap reads the shared
                    // flags, so the same button alternates between starting or resuming playback
                    // and stopping it.
                    myViewHolder.play_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(" myViewHolder.play_left", "nnn");
                            // stopOtherRow runs before the flags are read. For example, with row A
                            // playing and row B tapped, A's player is reset and the flags become
                            // playPause false and intialStage true, so B prepares its own clip.
                            stopOtherRow(view);
                            String old_uri = msg.getMessage();
                            final Uri uri_play = Uri.parse(old_uri);

                            // playPause and intialStage are adapter fields, not per row, so a tap
                            // on a second row's button first stops the player the first row
                            // started.
                            if (!playPause) {
                                Log.i(" myViewHolder.play_left", "nnn3");
                                // The stop icon goes on the background and the foreground image is
                                // cleared, so the button reads as stop while preparing and
                                // playing.
                                myViewHolder.play_left.setBackgroundResource(R.mipmap.ic_stop_iiuw);

                                myViewHolder.play_left.setImageResource(0);

                                if (intialStage) {
                                    Log.i(" myViewHolder.play_left", "1");
                                    // Mode "L" makes AsyncPlayer open the source through Uri.parse
                                    // and the application context. The task is kept in Player so
                                    // stopOtherRow can later find the button it started from.
                                    Player = (AsyncPlayer) new AsyncPlayer(myViewHolder.songDuration_left, myViewHolder.counter_leight_audio_left, myViewHolder.play_left).execute(String.valueOf(uri_play), "L");

                                } else {

                                    // Otherwise a prepared player already exists; start() resumes
                                    // it only when it is not already playing, and a null player is
                                    // skipped.
                                    if (mediaPlayer != null) {

                                        if (!mediaPlayer.isPlaying()) {
                                            mediaPlayer.start();
                                        }

                                    }


                                }
                                // playPause is set here whichever branch ran, so the next tap
                                // reaches the stop branch unless stopOtherRow or the completion
                                // listener clears it first.
                                playPause = true;

                            } else {
                                Log.i(" myViewHolder.play_left", "3");
                                // The stop tap restores the play icon on both background and
                                // foreground before touching the player.
                                myViewHolder.play_left.setBackgroundResource(R.mipmap.ic_play_audio);

                                myViewHolder.play_left.setImageResource(R.mipmap.ic_play_audio);

                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        // After stop() the player cannot start again without a new
                                        // prepare, which is why intialStage returns to true. If
                                        // the player was not playing, neither flag changes.
                                        mediaPlayer.stop();
                                        playPause = false;
                                        intialStage = true;

                                    }
                                }


                            }

                        }
                    });

                } else if (msg.getUserType().equals("MP3") && !msg.getMessage().equals("")) {

                    // For sent MP3 rows the read state picks the setup. With wasRead 0 the panel
                    // shows the title, duration and an animated play icon but gets no click
                    // listener; any other value wires up playback.
                    if (msg.getWasRead() == 0) {

                        myViewHolder.mSticker_left.setVisibility(android.view.View.GONE);
                        myViewHolder.tvMessageLeft.setVisibility(android.view.View.GONE);
                        myViewHolder.mImg_left.setVisibility(android.view.View.GONE);
                        myViewHolder.pn_audio_left.setVisibility(android.view.View.GONE);
                        myViewHolder.pn_mp3_left.setVisibility(android.view.View.VISIBLE);

                        // Title and duration are read from the file the sticker field names;
                        // element 1 of getBasicMetaData's array is used as the title.
                        myViewHolder.songTitle_mp3_left.setText(AndroidUtilities.getBasicMetaData(msg.getSticker())[1]);
                        myViewHolder.songDuration_mp3_left.setText(AndroidUtilities.getSongDuration(msg.getSticker()));

                        // The animation on the play icon is the only playback cue for this state,
                        // since no listener is attached.
                        AndroidUtilities.setAnimImgView(myViewHolder.play_mp3_left);

                    } else {

                        // Same panel setup as above, followed by a listener that handles playback
                        // and downloading.
                        myViewHolder.mSticker_left.setVisibility(android.view.View.GONE);
                        myViewHolder.tvMessageLeft.setVisibility(android.view.View.GONE);
                        myViewHolder.mImg_left.setVisibility(android.view.View.GONE);
                        myViewHolder.pn_audio_left.setVisibility(android.view.View.GONE);
                        myViewHolder.pn_mp3_left.setVisibility(android.view.View.VISIBLE);

                        myViewHolder.songTitle_mp3_left.setText(AndroidUtilities.getBasicMetaData(msg.getSticker())[1]);
                        myViewHolder.songDuration_mp3_left.setText(AndroidUtilities.getSongDuration(msg.getSticker()));

                        // On tap, the MP3 is played from the sticker path when getFileMp3 reports
                        // it, or the download button is offered while the device is connected.
                        myViewHolder.play_mp3_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopOtherRow(view);

                                // Only the extension is used from this URL: splitting on dots and
                                // keeping the last part turns ".../app/music/song.mp3" into "mp3".
                                String muri = AndroidUtilities.getServerAddress(mContext) + "/app/music/" + msg.getMessage();
                                String parts[] = muri.split("\\.");
                                String extension = parts[parts.length - 1];
                                String song_name = AndroidUtilities.getBasicMetaData(msg.getSticker())[1];

                                if (!playPause) {
                                    myViewHolder.play_mp3_left.setImageResource(R.mipmap.ic_stop_iiuw);
                                    myViewHolder.play_mp3_left.setBackgroundResource(0);
                                    myViewHolder.play_mp3_left.setAnimation(null);
                                    if (intialStage) {
                                        Log.i(" writeFileInSd", " play_mp3_left t");

                                        // getFileMp3 is asked about the sticker path with mode "L"
                                        // and that extension. A true result starts AsyncPlayer on
                                        // the sticker path itself.
                                        if (AndroidUtilities.getFileMp3(msg.getSticker(), "L", extension)) {


                                            Player = (AsyncPlayer) new AsyncPlayer(myViewHolder.songDuration_mp3_left, myViewHolder.counter_leight_mp3_left, myViewHolder.play_mp3_left).execute(msg.getSticker(), "L");

                                        } else {

                                            // The download button replaces play only when
                                            // isConnectingToInternet is true; offline, the button
                                            // keeps its stop icon and nothing loads.
                                            if (AndroidUtilities.isConnectingToInternet(mContext)) {
                                                Log.i(" writeFileInSd", "play_mp3_left 0");
                                                // The file is saved under the sticker value as its
                                                // name, fetched from the server address plus
                                                // "/audio" and the sticker. After success,
                                                // DownloadFileAsync hides btDownloadL and shows the
                                                // play button again.
                                                myViewHolder.btDownloadL.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Log.i(" writeFileInSd", " play_mp3_left 1");
                                                        writeFileInSd(msg.getSticker(), AndroidUtilities.getServerAddress(mContext) + "/audio" + msg.getSticker(), myViewHolder.songDuration_mp3_left, myViewHolder.btDownloadL, myViewHolder.play_mp3_left, myViewHolder.counter_leight_mp3_left);
                                                    }
                                                });
                                                myViewHolder.btDownloadL.setVisibility(View.VISIBLE);

                                                myViewHolder.play_mp3_left.setVisibility(View.GONE);

                                            }
                                        }

                                    } else {

                                        // Resume path, as for voice notes: start() runs only on an
                                        // existing player that is not already playing.
                                        if (mediaPlayer != null) {

                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            }

                                        }


                                    }
                                    playPause = true;

                                } else {
                                    Log.i(" writeFileInSd", " play_mp3_left no");
                                    myViewHolder.play_mp3_left.setImageResource(R.mipmap.ic_play_audio);
                                    myViewHolder.play_mp3_left.setBackgroundResource(R.mipmap.ic_play_audio);

                                    // Stopping an MP3 also calls reset(), returning the player to
                                    // idle before intialStage is set back to true.
                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                            mediaPlayer.reset();
                                            playPause = false;
                                            intialStage = true;

                                        }
                                    }


                                }

                            }
                        });
                    }
                } else if (msg.getUserType().equals("WINK") && !msg.getMessage().equals("")) {
                    // The message is parsed as an integer index, both to draw the wink through
                    // get_winks_drawable and, on tap, to choose the clip setPlayWinks opens. A
                    // non-numeric message makes parseInt throw NumberFormatException.
                    File file = new File(msg.getMessage());
                    String resourcePath = mContext.getAssets() + "gif/preloader";
                    File resourcePathram = new File(resourcePath);
                    Log.i("WINK", "position" + msg.getMessage());
                    myViewHolder.mSticker_left.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.tvMessageLeft.setVisibility(View.GONE);
                    myViewHolder.mImg_left.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_audio_left.setVisibility(View.GONE);
                    myViewHolder.pn_mp3_left.setVisibility(View.GONE);
                    // get_winks_drawable.onRun fills the left sticker view for this index.
                    get_winks_drawable.onRun(mContext, myViewHolder.mSticker_left, Integer.parseInt(msg.getMessage()));
                    myViewHolder.mSticker_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setPlayWinks(Integer.parseInt(msg.getMessage()));
                        }
                    });

                }
            } else {

                // Message received from the other user
                if (msg.getUserType() == null) return;
                // Received rows apply the same two early returns, here before any view is touched,
                // so no tick icon is set for them.
                if (msg.getMessage().equals("")) return;
                ColorGenerator.MATERIAL.getRandomColor();
                Log.i("MessageAdapter", "-type-" + msg.getUserType() + "-->msg-" + msg.getMessage() + "--sti-" + msg.getSticker());
                // Received rows show the right container with the sender's nickname passed through
                // AndroidUtilities.decodeString and the same time text format as sent rows.
                myViewHolder.rlContainerLeft.setVisibility(View.GONE);
                myViewHolder.rlContainerRight.setVisibility(View.VISIBLE);
                myViewHolder.tvNicknameRight.setText(AndroidUtilities.decodeString(msg.getUserFrom().getNickname()));
                myViewHolder.tvTimeRight.setText("(" + timeAgo + "):");

                if (msg.getUserType().equals("STK") && !msg.getMessage().equals("")) {

                    // For STK rows from others the message is used as a file path.
                    // decodeUriToBitmap is called on it first, and Glide then loads it as a GIF
                    // with both source and result cached on disk.
                    Uri myUri = Uri.parse(msg.getMessage());
                    File file = new File(msg.getMessage());
                    decodeUriToBitmap(mContext, myUri);
                    Log.i("getUserTypeRightFFFF", "STK" + msg.getUserType() + "-gif-" + file.getAbsolutePath());
                    Glide.with(mContext)
                            .load(file.getAbsolutePath())
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(myViewHolder.mSticker_right);
                    myViewHolder.mSticker_right.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageRight.setVisibility(View.GONE);
                    myViewHolder.pn_audio_right.setVisibility(View.GONE);
                    myViewHolder.pn_mp3_right.setVisibility(View.GONE);

                } else if (msg.getUserType().equals("IMG") && !msg.getMessage().equals("")) {
                    // Received images never use the sticker field; the message string alone is the
                    // source.
                    Log.i("getUserType_right", "IMG" + msg.getUserType());
                    Uri myUri = Uri.parse(msg.getMessage());
                    // The parsed URI is turned back into a string for check_mime_image, and a
                    // result of 1 again selects the GIF path.
                    int mime_type = AndroidUtilities.check_mime_image(String.valueOf(myUri));

                    Log.i("getUserType_right", "mime_type" + mime_type);
                    if (mime_type == 1) {
                        Log.i("getUserType_right", "Glide" + msg.getMessage());
                        myViewHolder.mImg_right.setVisibility(android.view.View.VISIBLE);
                        myViewHolder.mImg_right.setImageResource(R.drawable.load_092);
                        // At bind time only load_092 is shown. A tap clears it and Glide shows
                        // ab_progress until the GIF loads, or nophotos on failure.
                        myViewHolder.mImg_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String old_uri = msg.getMessage();

                                myViewHolder.mImg_right.setImageResource(0);
                                Log.i("getUserType_right", "1111");
                                Glide.with(mContext).load(old_uri).asGif().placeholder(R.drawable.ab_progress).error(R.drawable.nophotos).into(myViewHolder.mImg_right);
                            }
                        });
                    } else {
                        // Non-GIF images start from load_big, then try Picasso's caches only.
                        myViewHolder.mImg_right.setVisibility(android.view.View.VISIBLE);
                        myViewHolder.mImg_right.setImageResource(R.drawable.load_big);
                        // Cache-only first load as for sent rows; a miss leaves load_big with a
                        // tap listener that fetches the URI over the network.
                        Picasso.with(mContext).load(myUri).networkPolicy(NetworkPolicy.OFFLINE).into(myViewHolder.mImg_right, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                myViewHolder.mImg_right.setImageResource(R.drawable.load_big);
                                myViewHolder.mImg_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AndroidUtilities.setAnimImgView(myViewHolder.mImg_right);
                                        Log.i(" AndroidUtilities.play_right", "u");
                                        String old_uri = msg.getMessage();
                                        Uri uri_play = Uri.parse(old_uri);
                                        Picasso.with(mContext).load(uri_play).error(R.drawable.nophotos).into(myViewHolder.mImg_right, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                myViewHolder.mImg_right.setAnimation(null);
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }


                    // The image view is forced visible after either loader, and the other
                    // right-side views are hidden.
                    myViewHolder.mSticker_right.setVisibility(android.view.View.GONE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.tvMessageRight.setVisibility(View.GONE);
                    myViewHolder.pn_audio_right.setVisibility(View.GONE);
                    myViewHolder.pn_mp3_right.setVisibility(View.GONE);

                } else if (msg.getUserType().equals("TXT") && !msg.getMessage().equals("")) {
                    // Text rows from others show only the text view, with the message set as plain
                    // text.
                    Log.i("getUserType_right", "TXT" + msg.getUserType());

                    myViewHolder.mSticker_right.setVisibility(android.view.View.GONE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageRight.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.tvMessageRight.setText(msg.getMessage());
                    myViewHolder.pn_audio_right.setVisibility(View.GONE);
                    myViewHolder.pn_mp3_right.setVisibility(View.GONE);

                } else if (msg.getUserType().equals("TXT") && !msg.getMessage().equals("")) {
                    Log.i("getUserType_right", "TXT" + msg.getUserType());

                    myViewHolder.mSticker_right.setVisibility(android.view.View.GONE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageRight.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.tvMessageRight.setText(msg.getMessage());

                } else if (msg.getUserType().equals("AUDIO") && !msg.getMessage().equals("")) {


                    // Received voice notes show play only once a file with the message's name
                    // exists in the audio folder; otherwise down_right takes its place.
                    myViewHolder.mSticker_right.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageRight.setVisibility(android.view.View.GONE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_audio_right.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.pn_mp3_right.setVisibility(View.GONE);

                    // checkIfExistFile looks for the message value as a file name inside the audio
                    // folder on external storage.
                    if (checkIfExistFile(msg.getMessage())) {

                        Log.i("writeFileInSd", "down_right L yes");
                        myViewHolder.down_right.setVisibility(android.view.View.GONE);
                        myViewHolder.songDuration_right.setVisibility(android.view.View.GONE);

                        // The duration text is hidden in this state and play is shown.
                        myViewHolder.play_right.setVisibility(android.view.View.VISIBLE);

                        myViewHolder.play_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopOtherRow(view);
                                // Playback streams from the server URL built from the message, not
                                // from the local copy checked above. Mode "R" hands this string to
                                // setDataSource unchanged.
                                final String audioSound = AndroidUtilities.getServerAddress(mContext) + "/app/audio/" + msg.getMessage();


                                if (!playPause) {
                                    myViewHolder.play_right.setBackgroundResource(R.mipmap.ic_stop_iiuw);

                                    myViewHolder.play_right.setImageResource(0);

                                    if (intialStage) {
                                        Log.i(" myViewHolder.play_right", "1b");
                                        Player = (AsyncPlayer) new AsyncPlayer(myViewHolder.songDuration_right, myViewHolder.counter_leight_audio_right, myViewHolder.play_right).execute(audioSound, "R");

                                    } else {

                                        if (mediaPlayer != null) {

                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            }

                                        }


                                    }
                                    playPause = true;

                                } else {
                                    Log.i(" myViewHolder.play_right", "3");
                                    myViewHolder.play_right.setBackgroundResource(R.mipmap.ic_play_audio);

                                    myViewHolder.play_right.setImageResource(R.mipmap.ic_play_audio);

                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            // This side pauses rather than stops and leaves
                                            // intialStage false, so the next tap resumes with
                                            // start() from the paused position.
                                            mediaPlayer.pause();
                                            playPause = false;

                                        }
                                    }


                                }

                            }
                        });

                    } else {

                        // No local file yet: only the download button is offered, and the play
                        // button stays hidden until a download succeeds.
                        Log.i("writeFileInSd", "down_right L no");

                        // The download is saved under the message value, the same name
                        // checkIfExistFile looks for, so a later bind of this row shows play
                        // instead.
                        myViewHolder.down_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i(" writeFileInSd", "down_right L 1");
                                writeFileInSd(msg.getMessage(), AndroidUtilities.getServerAddress(mContext) + "/app/audio/" + msg.getMessage(), myViewHolder.songDuration_right, myViewHolder.down_right, myViewHolder.play_right, myViewHolder.counter_leight_audio_right);

                            }
                        });
                        myViewHolder.down_right.setVisibility(android.view.View.VISIBLE);
                        myViewHolder.play_right.setVisibility(android.view.View.GONE);
                    }

                } else if (msg.getUserType().equals("MP3") && !msg.getMessage().equals("")) {


                    // Received MP3 rows show only the MP3 panel; the sticker, text, image and
                    // voice panels are hidden.
                    myViewHolder.mSticker_right.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageRight.setVisibility(android.view.View.GONE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_audio_right.setVisibility(android.view.View.GONE);
                    myViewHolder.pn_mp3_right.setVisibility(android.view.View.VISIBLE);

                    //SHOW TITLE SONG
                    if (msg.getTitleMusic() != null) {
                        // Title and duration come from the message's own fields, not file
                        // metadata, and are only set when a title is present.
                        myViewHolder.songTitle_mp3_right.setText(msg.getTitleMusic());
                        long durationLong = Long.parseLong(msg.getDurationMusci());
                        // The duration is in milliseconds: the remainder after whole minutes gives
                        // seconds, and the quotient by 60000 gives minutes. For example 185000
                        // gives 3 minutes and 5 seconds, shown as "3:05". parseLong throws if the
                        // duration string is null or not numeric.
                        int seconds = (int) (durationLong % 60000 / 1000);
                        String secondsString = String.format(Locale.US, "%02d", seconds);
                        String minutsString = String.valueOf((int) (durationLong / 60000));
                        myViewHolder.songDuration_mp3_right.setText(minutsString + ":" + secondsString);
                    }

                    Log.i(" myViewHolder.play_right ", "URL " + AndroidUtilities.getServerAddress(mContext) + "/app/music/" + msg.getMessage());


                    final String songPath;
                    if (msg.getMessage() != null) {

                        // Uri.parse does not validate, so any message string yields some path
                        // here.
                        songPath = Uri.parse(msg.getMessage()).getPath();
                        Log.i(" writeFileInSd", "btDownloadR yes" + songPath + "-");

                    } else {

                        songPath = null;
                    }


                    // songPath is looked up in the audio folder. When found, play is shown with a
                    // listener; otherwise only the download button is wired.
                    if (checkIfExistFile(songPath)) {
                        Log.i(" writeFileInSd", "btDownloadR yes");
                        myViewHolder.btDownloadR.setVisibility(android.view.View.GONE);
                        myViewHolder.play_mp3_right.setVisibility(android.view.View.VISIBLE);

                        myViewHolder.play_mp3_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i(" writeFileInSd", "btDownloadR 1");
                                stopOtherRow(view);
                                String muri = AndroidUtilities.getServerAddress(mContext) + "/app/music/" + msg.getSticker();
                                muri.split("\\.");


                                if (!playPause) {
                                    myViewHolder.play_mp3_right.setBackgroundResource(R.mipmap.ic_stop_iiuw);

                                    myViewHolder.play_mp3_right.setImageResource(0);
                                    myViewHolder.play_mp3_right.setAnimation(null);

                                    if (intialStage) {
                                        Log.i(" myViewHolder.play_right", "1" + msg.getSticker());

                                        // getFileMp3 is asked about songPath with mode "R" and no
                                        // extension. On true, AsyncPlayer receives the full path
                                        // inside the audio folder, and mode "R" passes that path
                                        // string straight to setDataSource.
                                        if (AndroidUtilities.getFileMp3(songPath, "R", "")) {
                                            String uri = Environment.getExternalStorageDirectory() + "/MSN/AUDIO/" + songPath;
                                            Player = (AsyncPlayer) new AsyncPlayer(myViewHolder.songDuration_mp3_right, myViewHolder.counter_leight_mp3_right, myViewHolder.play_mp3_right).execute(uri, "R");

                                        } else {

                                            // As on the sent side, the download button appears
                                            // only while the device reports a connection.
                                            if (AndroidUtilities.isConnectingToInternet(mContext)) {
                                                Log.i(" writeFileInSd", "btDownloadR 0");
                                                myViewHolder.btDownloadR.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Log.i(" writeFileInSd", "btDownloadR la");
                                                        // Downloads from the server's music folder into
                                                        // songPath under the audio folder; on success
                                                        // DownloadFileAsync points play_mp3_right at the
                                                        // saved file.
                                                        writeFileInSd(songPath, AndroidUtilities.getServerAddress(mContext) + "/app/music/" + msg.getMessage(), myViewHolder.songDuration_mp3_right, myViewHolder.btDownloadR, myViewHolder.play_mp3_right, myViewHolder.counter_leight_mp3_right);
                                                    }
                                                });
                                                myViewHolder.btDownloadR.setVisibility(View.VISIBLE);

                                                myViewHolder.play_mp3_right.setVisibility(View.GONE);

                                            }
                                        }

                                    } else {

                                        if (mediaPlayer != null) {

                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            }

                                        }


                                    }
                                    playPause = true;

                                } else {
                                    Log.i(" writeFileInSd", "btDownloadR stop");
                                    myViewHolder.play_mp3_right.setImageResource(R.mipmap.ic_play_audio);
                                    myViewHolder.play_mp3_right.setBackgroundResource(R.mipmap.ic_play_audio);

                                    // Stop also resets the player, so a later tap prepares the
                                    // file again from the start.
                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                            mediaPlayer.reset();
                                            playPause = false;
                                            intialStage = true;

                                        }
                                    }


                                }

                            }
                        });

                    } else {
                        // Missing file: the download button is shown at bind time, and play stays
                        // hidden until DownloadFileAsync swaps them.
                        Log.i(" writeFileInSd", "btDownloadR nno");
                        myViewHolder.btDownloadR.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i(" writeFileInSd", "btDownloadR 11");
                                writeFileInSd(songPath, AndroidUtilities.getServerAddress(mContext) + "/app/music/" + msg.getMessage(), myViewHolder.songDuration_mp3_right, myViewHolder.btDownloadR, myViewHolder.play_mp3_right, myViewHolder.counter_leight_mp3_right);
                            }
                        });
                        myViewHolder.btDownloadR.setVisibility(android.view.View.VISIBLE);
                        myViewHolder.play_mp3_right.setVisibility(android.view.View.GONE);
                    }


                } else if (msg.getUserType().equals("WINK") && !msg.getMessage().equals("")) {
                    // Same wink handling as sent rows, drawn into the right sticker view.
                    File file = new File(msg.getMessage());
                    String resourcePath = mContext.getAssets() + "gif/preloader";
                    File resourcePathram = new File(resourcePath);
                    Log.i("WINK", "position" + msg.getMessage());
                    myViewHolder.mSticker_right.setVisibility(android.view.View.VISIBLE);
                    myViewHolder.mImg_right.setVisibility(android.view.View.GONE);
                    myViewHolder.tvMessageRight.setVisibility(View.GONE);
                    myViewHolder.pn_audio_right.setVisibility(View.GONE);
                    myViewHolder.pn_mp3_right.setVisibility(View.GONE);
                    // The parsed index must be a valid integer, or parseInt throws during the
                    // bind.
                    get_winks_drawable.onRun(mContext, myViewHolder.mSticker_right, Integer.parseInt(msg.getMessage()));
                    myViewHolder.mSticker_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setPlayWinks(Integer.parseInt(msg.getMessage()));
                        }
                    });
                }

            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts the backing list, which addListItem and removeListItem change in place.
        return mList.size();
    }

    /**
     * Holds the views of both the sent (left) and received (right) layouts of item_message, so a
     * reused holder only needs visibility changes to switch sides. Taps on either image view open
     * a full-screen popup, and a long press on the row opens a dialog for own messages.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public TextView tvNicknameLeft;

        /*
        AUDIO LEIGHT
         */

        public ImageView play_left;
        /**
         * Seek bar and time text that AsyncPlayer updates while the left voice note plays;
         * pn_audio_left is the panel shown or hidden as a whole.
         */
        public SeekBar counter_leight_audio_left;
        public TextView songDuration_left;
        public RelativeLayout pn_audio_left;


        /*
        MP3 LEIGHT
         */

        public ImageView play_mp3_left;
        /**
         * Left MP3 panel: play button, progress bar, duration and title, shown together through
         * pn_mp3_left.
         */
        public SeekBar counter_leight_mp3_left;
        public TextView songDuration_mp3_left;
        public TextView songTitle_mp3_left;
        public RelativeLayout pn_mp3_left;

        /*
        MY LEIGHT
         */
        public RelativeLayout rlContainerLeft;
        public TextView tvTimeLeft;
        public TextView tvMessageLeft;
        public ImageView ivReadIconLeft;
        public ImageView mSticker_left;
        public ImageView mImg_left;

        /*
        MY RIGTH
         */
        public RelativeLayout rlContainerRight;
        public TextView tvNicknameRight;
        public TextView tvTimeRight;
        public TextView tvMessageRight;
        public ImageView mImg_right;
        public ImageView mSticker_right;
        /**
         * Download buttons of the left and right MP3 panels, shown in place of the play button
         * until a file has been saved.
         */
        public ImageView btDownloadL;
        public ImageView btDownloadR;


        /*
        AUDIO RIGHT
         */

        public ImageView play_right;
        public SeekBar counter_leight_audio_right;
        public TextView songDuration_right;
        public ImageView down_left;
        /**
         * down_right is the download button of the received voice note panel, swapped with
         * play_right by bind and by DownloadFileAsync.
         */
        public ImageView down_right;
        public RelativeLayout pn_audio_right;

        /*
       MP3 RIGHT
        */

        public ImageView play_mp3_right;
        /**
         * Right MP3 panel views, used by bind for title and duration and by AsyncPlayer for
         * progress.
         */
        public SeekBar counter_leight_mp3_right;
        public TextView songDuration_mp3_right;
        public TextView songTitle_mp3_right;
        public RelativeLayout pn_mp3_right;


        /**
         * Each id is looked up once per holder; bind dereferences these fields without null
         * checks, so every id must exist in item_message.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            pn_mp3_left = (RelativeLayout) itemView.findViewById(R.id.pn_mp3_left);
            counter_leight_mp3_left = (SeekBar) itemView.findViewById(R.id.counter_leight_mp3_left);
            play_mp3_left = (ImageView) itemView.findViewById(R.id.play_mp3_left);
            songDuration_mp3_left = (TextView) itemView.findViewById(R.id.songDuration_mp3_left);
            songTitle_mp3_left = (TextView) itemView.findViewById(R.id.songTitle_mp3_left);


            pn_audio_left = (RelativeLayout) itemView.findViewById(R.id.pn_audio_left);
            counter_leight_audio_left = (SeekBar) itemView.findViewById(R.id.counter_leight_audio_left);
            play_left = (ImageView) itemView.findViewById(R.id.play_left);
            songDuration_left = (TextView) itemView.findViewById(R.id.songDuration_left);
            rlContainerLeft = (RelativeLayout) itemView.findViewById(R.id.rl_container_left);
            tvTimeLeft = (TextView) itemView.findViewById(R.id.time_text);
            tvMessageLeft = (TextView) itemView.findViewById(R.id.message_text);
            ivReadIconLeft = (ImageView) itemView.findViewById(R.id.user_reply_status);
            mSticker_left = (ImageView) itemView.findViewById(R.id.img_send_text_left2);
            mImg_left = (ImageView) itemView.findViewById(R.id.img_send_text_left);


            pn_mp3_right = (RelativeLayout) itemView.findViewById(R.id.pn_mp3_right);
            counter_leight_mp3_right = (SeekBar) itemView.findViewById(R.id.counter_leight_mp3_right);
            play_mp3_right = (ImageView) itemView.findViewById(R.id.play_mp3_right);
            songDuration_mp3_right = (TextView) itemView.findViewById(R.id.songDuration_mp3_right);
            songTitle_mp3_right = (TextView) itemView.findViewById(R.id.songTitle_mp3_right);
            pn_audio_right = (RelativeLayout) itemView.findViewById(R.id.pn_audio_right);
            counter_leight_audio_right = (SeekBar) itemView.findViewById(R.id.counter_leight_audio_right);
            play_right = (ImageView) itemView.findViewById(R.id.play_right);
            songDuration_right = (TextView) itemView.findViewById(R.id.songDuration_right);
            rlContainerRight = (RelativeLayout) itemView.findViewById(R.id.rl_container_right);
            tvNicknameRight = (TextView) itemView.findViewById(R.id.tv_nickname_right);
            tvTimeRight = (TextView) itemView.findViewById(R.id.tv_time_right);
            tvMessageRight = (TextView) itemView.findViewById(R.id.tv_message_right);
            mImg_right = (ImageView) itemView.findViewById(R.id.img_send_text_right);
            mSticker_right = (ImageView) itemView.findViewById(R.id.img_send_text_right2);
            btDownloadL = (ImageView) itemView.findViewById(R.id.btDownloadL);
            btDownloadR = (ImageView) itemView.findViewById(R.id.btDownloadR);
            down_left = (ImageView) itemView.findViewById(R.id.down_left);
            down_right = (ImageView) itemView.findViewById(R.id.down_right);


            // These are default listeners. onBindViewHolder replaces the image listeners for some
            // image rows with ones that load the image, and those replace the popup.
            mImg_right.setOnClickListener(this);
            mImg_left.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition can return NO_POSITION (-1) during layout changes; the press is
            // then ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            // The position is read at press time instead of captured at bind, so inserts and
            // removals since binding still select the right message.
            Message message = mList.get(getAdapterPosition());
            // Only the current user's own messages get the dialog; for others the method still
            // returns true, consuming the long press without any action.
            if (message.getUserFrom().getId() == mUserFrom.getId()) {

                // Both dialog buttons only dismiss it; no message or list entry is changed here.
                final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
                mMaterialDialog.setTitle(R.string.empty_message_list16);
                mMaterialDialog.setPositiveButton(R.string.sub_menu_abou_001006, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();

                    }
                });
                mMaterialDialog.setNegativeButton(R.string.sub_menu_abou_001007, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
                mMaterialDialog.show();
            }
            return true;
        }

        @Override
        public void onClick(final View v) {


            // Same NO_POSITION guard as the long press.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Message message = mList.get(getAdapterPosition());


            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.popup_image, null);

            // A new full-screen popup is built on every tap and stored in the adapter field, which
            // the close button reads when pressed; opening a second popup replaces that reference.
            mPopupWindow = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // Set an elevation value for popup window
            // Call requires API level 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setElevation exists from API 21 on, so older devices show the popup without a
                // shadow.
                mPopupWindow.setElevation(5.0f);
            }

            // Get a reference for the custom view close button
            ImageButton closeButton = (ImageButton) customView.findViewById(R.id.ib_close);
            ImageView imageView = (ImageView) customView.findViewById(R.id.imageView44);
            // The message text is taken as the image URI; Picasso shows the default image resource
            // when it cannot load it.
            Uri imageUri = Uri.parse(message.getMessage());
            // The load is asynchronous, so the popup can appear before the image fills in.
            Picasso.with(mContext).load(imageUri).error(R.mipmap.bol_yzzii_default_g).into(imageView);

            // Set a click listener for the popup window close button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss the popup window
                    mPopupWindow.dismiss();
                }
            });


            // Finally, show the popup window on app
            mPopupWindow.showAtLocation(
                    customView,
                    Gravity.CENTER,
                    0,
                    0
            );


        }
    }

    /**
     * Inserts into the shared list and notifies only that position, so one insertion is animated.
     * The position must be from 0 to the current size, or List.add throws.
     */
    public void addListItem(Message message, int position) {
        mList.add(position, message);
        notifyItemInserted(position);
    }

    /**
     * Removing an out-of-range position throws IndexOutOfBoundsException, which is caught and
     * answered with a full refresh instead of a crash.
     */
    public void removeListItem(int position) {
        try {
            mList.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file path held in the URI string, scales it to 400 by 400 pixels with filtering,
     * copies it through an identity matrix and wraps it at alpha 50 of 255. It needs the static
     * mContext, so an adapter must have been constructed first.
     */
    public static Drawable drawableFromUrl(Uri src) {
        Matrix m = new Matrix();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(String.valueOf(src)), 400, 400, true);
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), m, true);


        BitmapDrawable d = new BitmapDrawable(mContext.getResources(), rotatedBitmap);

        d.setAlpha(50);

        return d;
    }


    /**
     * Returns null whenever the stream cannot be opened or decoded.
     */
    public static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        // Stays null unless a stream opens and decodes.
        Bitmap bitmap = null;
        try {
            InputStream image_stream;
            try {
                // openInputStream goes through the content resolver, so the URI needs a scheme it
                // can open, such as content or file. FileNotFoundException is caught here; any
                // other exception reaches the outer catch.
                image_stream = mContext.getContentResolver().openInputStream(sendUri);
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Prepares the shared mediaPlayer off the main thread, then starts it and a seek bar updater
     * on the main thread. It takes the source and a mode: "R" hands the source to setDataSource as
     * a path or URL, and any other mode parses it as a URI opened through the application context.
     */
    private class AsyncPlayer extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progress = new ProgressDialog(mContext);
        final TextView counterT;
        final SeekBar SeakT;
        final ImageView BTN_T;
        MyViewHolder myViewHolderN;
        int position = 0;

        /**
         * Keeps the time text, seek bar and button of the row that started playback; the updater,
         * completion listener and stopOtherRow all use these.
         */
        public AsyncPlayer(TextView counter, SeekBar seekBar, ImageView button) {

            counterT = counter;
            SeakT = seekBar;
            BTN_T = button;

        }

        @Override
        protected Boolean doInBackground(final String... strings) {
            Boolean prepared;

            try {

                // Each run creates a new player and stores it in the shared field, replacing the
                // one an earlier run made.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Mode "R" is used with server URLs and full file paths; "L" is used with sticker
                // paths, message URIs and downloaded files.
                if (strings[1].equals("R")) {
                    mediaPlayer.setDataSource(strings[0]);

                } else {
                    mediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(strings[0]));

                }

                // prepare() blocks, which is why this runs inside doInBackground. Any exception
                // caught below leaves prepared false, and onPostExecute then shows play again
                // instead of starting the player.
                mediaPlayer.prepare();


                // Duration in milliseconds, later used as the seek bar maximum and to end the
                // update loop.
                finalTime = mediaPlayer.getDuration();
                final ImageView btn_T = BTN_T;
                Log.i(" myViewHolder.play_left", "6" + strings[0]);

                // At the end of the clip the flags return to the not-started state and the player
                // is stopped and reset, so the next tap on any row prepares again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer completedPlayer) {

                        intialStage = true;
                        playPause = false;
                        // The foreground image is set and then cleared, so only the play
                        // background remains on the button.
                        btn_T.setBackgroundResource(R.mipmap.ic_play_audio);
                        btn_T.setImageResource(R.mipmap.ic_play_audio);
                        btn_T.setImageResource(0);
                        completedPlayer.stop();
                        completedPlayer.reset();

                        Log.i(" myViewHolder.play_left", "7");
                    }
                });

                prepared = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;
        }

        /**
         * Runs on the main thread before preparing. The button shows an animated progress icon,
         * and playPause stays false until onPostExecute decides the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final ImageView button = BTN_T;
            button.setImageResource(R.mipmap.ic_progress);
            button.setBackgroundResource(R.mipmap.ic_progress);
            AndroidUtilities.setAnimImgView(button);
            playPause = false;
        }

        @Override
        protected void onPostExecute(Boolean prepared) {
            super.onPostExecute(prepared);

            final ImageView button = BTN_T;

            Log.i(" myViewHolder.play_left", "10");
            // The stop icon and playPause true are applied before the result is checked, and the
            // failure branch reverses both.
            button.setBackgroundResource(R.mipmap.ic_stop_iiuw);

            button.setImageResource(0);
            playPause = true;
            button.setAnimation(null);

            Log.d("Prepared", "//" + prepared);
            if (!prepared) {
                button.setBackgroundResource(R.mipmap.ic_play_audio);
                button.setImageResource(R.mipmap.ic_play_audio);
                playPause = false;
                return;
            }


            // Starting here, on the main thread, follows the blocking prepare done in the
            // background.
            mediaPlayer.start();
            // Updates the seek bar and elapsed time every 100 ms while playing
            updateSEakHandler = new Runnable() {
                // Runs every 100 ms on durationHandler. It continues only while a player exists,
                // playPause is true and MainActivityChat.IS_ON_TOP is set; otherwise it removes
                // itself.
                public void run() {
                    if (mediaPlayer != null && playPause && MainActivityChat.IS_ON_TOP) {
                        SeakT.setMax((int) finalTime);
                        timeElapsed = mediaPlayer.getCurrentPosition();

                        SeakT.setProgress((int) timeElapsed);

                        // Formats the elapsed milliseconds as minutes and seconds, so 75000 ms is
                        // shown as "01:15", whatever the time zone. This only holds for clips
                        // under one hour, because the hour part is dropped.
                        counterT.setText(String.format(Locale.US, "%02d:%02d", (long) timeElapsed / 60000 % 60, (long) timeElapsed / 1000 % 60));
                        // The next tick is posted before the end check and removed again once
                        // elapsed time is within 50 ms of the duration. For a 30000 ms clip, a
                        // reading of 29960 ms meets 29950 and ends the loop.
                        durationHandler.postDelayed(this, 100);
                        Log.e("durationHandler.removeCallbacks", "run: Runnable" + timeElapsed + " ->" + finalTime);
                        if (timeElapsed >= (finalTime - 50)) {
                            Log.e("durationHandler.removeCallbacks", "run: Runnable");
                            durationHandler.removeCallbacks(this);
                        }
                    } else {
                        durationHandler.removeCallbacks(this);
                    }
                }
            };
            // The first tick comes 100 ms after start; the runnable is kept in updateSEakHandler
            // so stopOtherRow can cancel it.
            durationHandler.postDelayed(updateSEakHandler, 100);


            // intialStage false marks that a prepared player exists, so later taps resume instead
            // of preparing, and stopOtherRow can act on it.
            intialStage = false;
        }
    }


    /**
     * A tap on another button than the one the prepared player started from stops that player and
     * shows play on its button again, so the tap then plays its own message.
     */
    private void stopOtherRow(View button) {
        // When intialStage is false, Player is already set, because execute assigned it before
        // onPostExecute could clear the flag. Buttons are compared by identity, so a tap on the
        // button that started playback passes through unchanged.
        if (!intialStage && Player.BTN_T != button) {
            // The updater is removed first so it stops reading a player that is about to be reset.
            durationHandler.removeCallbacks(updateSEakHandler);
            // reset() returns the shared player to idle, and intialStage true below makes the
            // calling tap prepare a new one for its own source.
            mediaPlayer.reset();
            Player.BTN_T.setBackgroundResource(R.mipmap.ic_play_audio);
            Player.BTN_T.setImageResource(R.mipmap.ic_play_audio);
            playPause = false;
            intialStage = true;
        }
    }

    /**
     * Returns whether a file with this name exists in the audio folder under the external storage
     * root; the name is appended after a slash exactly as given.
     */
    public boolean checkIfExistFile(String fileName) {
        String audio_path = Environment.getExternalStorageDirectory() + "/MSN/AUDIO";
        File f = new File(audio_path + "/" + fileName);
        return f.exists();

    }

    /**
     * Downloads urlSound into nameSound under the audio folder, then swaps btDown for btPlay. The
     * text view receives percent progress and later the play time, and the seek bar is handed on
     * for playback.
     */
    public void writeFileInSd(String nameSound, final String urlSound, final TextView duration, final ImageView btDown, final ImageView btPlay, final SeekBar seekBar) {
        Log.i(" writeFileInSd", "e");

        File audioDir = new File(Environment.getExternalStorageDirectory() + "/MSN/AUDIO");

        // Without write permission, the request is raised against the activity with request code
        // 123 and nothing downloads; the user has to tap download again after granting it.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {


            // mkdirs also creates missing parent folders; if it fails, the download cannot open
            // its output file, and the download button stays in place.
            if (!audioDir.exists()) {
                audioDir.mkdirs();
                Log.e("writeFileInSd", "mkdirs not");

            } else {
                Log.e("writeFileInSd", "mkdirs yes");
            }


            // The constructor takes the URL first and the file name second, the reverse of this
            // method's parameters.
            new DownloadFileAsync(urlSound, nameSound, duration, btDown, btPlay, seekBar).execute();

        }
    }

    /**
     * Background Async Task to download file
     */
    private class DownloadFileAsync extends AsyncTask<Void, String, Void> {
        /**
         * progress2 and duration2 both refer to the duration text view passed in. saved records
         * whether the whole body was written and is read by onPostExecute.
         */
        TextView progress2 = null;
        TextView duration2 = null;
        String nameSound = null;
        String urlSOund = null;
        ImageView btDown2 = null;
        ImageView btPlay2 = null;
        SeekBar seekBar = null;
        View pnSellk = null;
        int pnrSellk = 0;
        boolean saved = false;


        public DownloadFileAsync(String urlSound, String nameSound, TextView duration, ImageView btDown, ImageView btPlay, SeekBar seekBar) {
            progress2 = duration;
            btDown2 = btDown;
            btPlay2 = btPlay;
            this.nameSound = nameSound;
            duration2 = duration;
            this.seekBar = seekBar;
            urlSOund = urlSound;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The download button is marked not activated while the transfer runs.
            btDown2.setActivated(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The URL is opened twice: once through connect() to read the content length, and
                // again through openStream() for the body.
                URL url = new URL(urlSOund);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);

                // The target folder is the same one checkIfExistFile and the play paths use.
                String audio_path = Environment.getExternalStorageDirectory() + "/MSN/AUDIO";
                File audioDir = new File(audio_path);
                File audioFile = new File(audioDir, nameSound);
                // Canonical paths resolve "..", so a name such as "../x.mp3" that would land
                // outside the audio folder is rejected with an IOException before anything is
                // written.
                if (!audioFile.getCanonicalPath().startsWith(audioDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + nameSound);
                }

                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(audioFile)) {

                    // Reads in 1024-byte chunks; total counts the bytes received so far.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // Progress is total times 100 divided by the reported length, so 5120 of
                        // 10240 bytes publishes "50".
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
                // Set only after both streams close without error; any exception, including a
                // rejected name, leaves it false.
                saved = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread and overwrites the duration text with values such as "50%".
            duration2.setText(values[0] + "%");

        }


        @Override
        protected void onPostExecute(Void result) {
            // A failed download keeps the download button, so the user can tap it again.
            if (!saved) return;

            // The play button gets a listener that plays the saved file, replacing any listener it
            // had from binding.
            btPlay2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with the bind listeners, another row's player is reset before the flags
                    // are read.
                    stopOtherRow(view);
                    if (!playPause) {
                        btPlay2.setBackgroundResource(R.mipmap.ic_play_audio);

                        btPlay2.setImageResource(R.mipmap.ic_play_audio);

                        // No prepared player: a new AsyncPlayer starts on the saved file.
                        // Otherwise the existing player resumes if it is not already playing.
                        if (intialStage) {
                            Log.i(" writeFileInSd", "onPost 1");
                            String uri = Environment.getExternalStorageDirectory() + "/MSN/AUDIO/" + nameSound;
                            // The path points into the audio folder, and mode "L" makes
                            // AsyncPlayer open it through Uri.parse.
                            Player = (AsyncPlayer) new AsyncPlayer(duration2, seekBar, btPlay2).execute(uri, "L");

                        } else {

                            Log.i(" writeFileInSd", "onPost 33");

                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        }
                        playPause = true;

                    } else {
                        Log.i(" writeFileInSd", "onPost 2");
                        btPlay2.setBackgroundResource(R.mipmap.ic_play_audio);

                        btPlay2.setImageResource(R.mipmap.ic_play_audio);

                        // Stopping sets intialStage back to true so the next tap prepares again.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            playPause = false;
                            intialStage = true;
                        }

                    }

                }
            });

            // The visibility swap is the last step, so the play button only appears once its
            // listener is in place.
            btDown2.setVisibility(ImageView.GONE);
            btPlay2.setVisibility(ImageView.VISIBLE);


        }
    }

    /**
     * Maps a wink index from 0 to 14 to a raw video resource and opens it in VideoPlayerActivity;
     * any other index leaves post null and nothing opens.
     */
    public void setPlayWinks(int position) {

        System.out.println("setPlayWinks:" + position);
        String post = null;
        switch (position) {
            case 0:
                // The android.resource scheme addresses a packaged resource by package name and
                // resource id; the resulting string is what VideoPlayerActivity receives as
                // videoPath.
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim01;
                break;
            case 1:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim01_08;
                break;
            case 2:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim02;
                break;
            case 3:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim03;
                break;
            case 4:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim04;
                break;
            case 5:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim05;
                break;
            case 6:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim06;
                break;
            case 7:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim07;
                break;
            case 8:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim08;
                break;
            case 9:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim0115;
                break;
            case 10:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim0278;
                break;
            case 11:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim0305;
                break;
            case 12:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim0471;
                break;
            case 13:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim0592;
                break;
            case 14:
                post = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + R.raw.anim0616;
                break;

        }
        if (post != null) {
            Intent videoIntent = new Intent(mContext, VideoPlayerActivity.class);
            // The index goes along as the position extra, next to the resource URI.
            videoIntent.putExtra("videoPath", post);
            videoIntent.putExtra("position", position);
            mContext.startActivity(videoIntent);
        }


    }


}
