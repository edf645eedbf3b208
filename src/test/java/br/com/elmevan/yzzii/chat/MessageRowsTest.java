/*
 * Covers each kind of message row in MainActivityChat: text, images, stickers and winks, voice
 * audio, MP3 songs, and the long-press delete dialog. Before each test a local AppServer is
 * started on a temp directory, and its address is stored in the preferences. The app's AsyncTasks
 * are queued in tasks instead of run; runTasks() runs them in order and idles the main looper
 * after each one. Every MediaPlayer created is kept in players, so last() is the newest. Messages
 * are stored before chat() starts the screen, and rows are then found by adapter position, newest
 * at 0.
 */
package br.com.elmevan.yzzii.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.MessageAdapter.MyViewHolder;
import br.com.elmevan.yzzii.model.VideoPlayerActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.server.AppServer;

import static br.com.elmevan.yzzii.chat.ChatScreensTest.await;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.chat;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.msg;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.png;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.res;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.row;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.show;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.shows;
import static br.com.elmevan.yzzii.chat.ChatScreensTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each kind of message row, as MainActivityChat shows it (me = 7, the other = 9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageRowsTest {

    /**
     * The stored list for the conversation with user 9, the USER_TO_KEY that chat() passes.
     */
    static final String LIST = "br.com.elmevan.yzzii.LIST_KEY_9";
    /** A 1x1 GIF. */
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==");

    /**
     * Files the app should treat as local go under Robolectric's external storage; files to
     * download go under the server's root.
     */
    File root, storage = Environment.getExternalStorageDirectory();
    AppServer server;
    final List<Runnable> tasks = new ArrayList<>();
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("server").toFile();
        server = ChatScreensTest.server(root);
        // AsyncTask work is queued instead of run, so each test decides when background steps
        // happen.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // With EMULATE, calls made in the wrong player state behave as the platform would
            // instead of failing the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // Any data source reports a 3000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so it is stopped after every test.
        server.stop();
    }

    /** Runs the app's AsyncTasks one by one, each with what it posts to the screen. */
    void runTasks() {
        while (!tasks.isEmpty()) {
            // Tasks run first in, first out. A task queued by a running task is picked up by the
            // same loop.
            tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether Glide shows a GIF there (after its cross-fade from the placeholder). */
    static boolean gif(ImageView v) {
        Drawable d = v.getDrawable();
        // During Glide's cross-fade the TransitionDrawable's second layer is the loaded image, so
        // that layer is the one tested.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GifDrawable;
    }

    MediaPlayer last() {
        // This throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    /** A tiny MP3 file: an ID3 tag with the title, one frame header; the shadow retriever reads them. */
    static File song(File file, String title) throws Exception {
        file.getParentFile().mkdirs();
        byte[] t = title.getBytes("ISO-8859-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (11 + t.length), 'T', 'I', 'T', '2', 0, 0, 0, (byte) (t.length + 1), 0, 0, 0});
        out.write(t);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0});
        Files.write(file.toPath(), out.toByteArray());
        // The shadow retriever answers by file path. It gets the title and a 3000 ms duration, the
        // same length the player reports.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        return file;
    }

    @Test
    public void textRowsShowTimeTicksAndNicknameAndNoPanelOfAnEarlierRow() throws Exception {
        List<Message> list = new ArrayList<>();
        // wasRead = 1 is what turns a row's tick double.
        Message read = msg(1, 7, "TXT", "Lido");
        read.setWasRead(1);
        list.add(read);
        list.add(msg(2, 7, "TXT", "Enviado"));
        // 37 incoming messages cycle through i % 3: 0 gives AUDIO, 1 gives MP3 and 2 gives TXT, so
        // recycled holders keep switching kinds.
        for (int i = 3; i < 40; i++) {
            Message m = msg(i, 9, i % 3 == 0 ? "AUDIO" : i % 3 == 1 ? "MP3" : "TXT", "texto" + i);
            m.setTitleMusic("Som " + i);
            m.setDurationMusci("185000");
            list.add(m);
        }
        store(LIST, list.toArray(new Message[0]));
        Activity chat = chat().get();
        RecyclerView recycler = (RecyclerView) chat.findViewById(R.id.recycler_messages);
        // scrolling up to my messages binds the row holders again to rows of other kinds
        for (int step = 0; step < 30; step++) {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                MyViewHolder h = (MyViewHolder) recycler.getChildViewHolder(recycler.getChildAt(i));
                // Position 0 is the newest, that is the last element of the list, hence the
                // reversed index.
                Message m = list.get(list.size() - 1 - h.getAdapterPosition());
                if (m.getUserFrom().getId() == 9) {
                    assertEquals("Bruno Silva", h.tvNicknameRight.getText().toString());
                    // Each panel must be visible only for its own type, so a holder reused from an
                    // MP3 or AUDIO row has to hide that panel again.
                    assertEquals(m.getUserType().equals("MP3"), h.pn_mp3_right.getVisibility() == View.VISIBLE);
                    assertEquals(m.getUserType().equals("AUDIO"), h.pn_audio_right.getVisibility() == View.VISIBLE);
                }
            }
            recycler.scrollBy(0, -200);
        }
        show(chat, "rows-text");
        MyViewHolder sent = row(chat, list.size() - 2), seen = row(chat, list.size() - 1);
        assertEquals("Enviado", sent.tvMessageLeft.getText().toString());
        // regTime was set to now, so the time text reads 0 minutes ago.
        assertEquals("(0 minutes ago):", sent.tvTimeLeft.getText().toString());
        assertEquals(R.drawable.ic_single_tick, res(sent.ivReadIconLeft, false));
        assertEquals(R.drawable.ic_double_tick, res(seen.ivReadIconLeft, false));
        // My text row keeps the incoming side hidden.
        assertEquals(View.GONE, sent.rlContainerRight.getVisibility());
    }

    @Test
    public void imagesComeFromTheServerAndOpenInThePopup() throws Exception {
        String url = server.getAddress() + "/img_user/";
        png(new File(root, "img_user/foto.png"), Color.RED);
        Files.write(new File(root, "img_user/anim.gif").toPath(), GIF);
        Message mine = msg(1, 7, "IMG", url + "foto.png");
        // My image message also carries a local file path. The row shows that blue file at bind,
        // without waiting, rather than the red image at the URL.
        mine.setSticker(png(new File(storage, "foto_local.png"), Color.BLUE).getPath());
        store(LIST, mine, msg(2, 9, "IMG", url + "foto.png"), msg(3, 9, "IMG", url + "anim.gif"));
        Activity chat = chat().get();
        // Newest first: the GIF message is row 0 and mine is row 2.
        MyViewHolder gif = row(chat, 0), picture = row(chat, 1), sent = row(chat, 2);

        assertTrue(shows(sent.mImg_left, Color.BLUE));
        // The other user's picture comes from the server asynchronously.
        await(() -> shows(picture.mImg_right, Color.RED));
        picture.mImg_right.performClick();
        // Clicking the picture opens a PopupWindow with the full image, which also loads from the
        // server.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        await(() -> shows((ImageView) popup.getContentView().findViewById(R.id.imageView44), Color.RED));
        popup.getContentView().findViewById(R.id.ib_close).performClick();
        assertFalse(popup.isShowing());

        // The GIF row first shows the load_092 placeholder; only a click starts loading the
        // animation.
        assertEquals(R.drawable.load_092, res(gif.mImg_right, false));
        gif.mImg_right.performClick();
        await(() -> gif(gif.mImg_right));
        show(chat, "rows-images");
    }

    @Test
    public void stickerShowsItsGifAndWinkPlaysItsVideo() throws Exception {
        File sticker = new File(storage, "sticker.gif");
        Files.write(sticker.toPath(), GIF);
        // The sticker is a local GIF path. The wink's text "3" selects wink_03 as its image and
        // anim03 as its video, as asserted below.
        store(LIST, msg(1, 7, "STK", sticker.getPath()), msg(2, 9, "WINK", "3"));
        Activity chat = chat().get();
        MyViewHolder wink = row(chat, 0), stk = row(chat, 1);
        await(() -> gif(stk.mSticker_left));
        assertEquals(R.drawable.wink_03, res(wink.mSticker_right, false));
        show(chat, "rows-stickers");

        wink.mSticker_right.performClick();
        // The click starts VideoPlayerActivity; the test builds that activity from the same
        // intent.
        Intent video = shadowOf(chat).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("android.resource://br.com.elmevan.yzzii/" + R.raw.anim03, view.getVideoURIString());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        assertEquals(0, ((VideoView) player.findViewById(R.id.video_view)).getCurrentPosition());
        // Reporting the end of the video makes the player finish its activity.
        view.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void audioPlaysStopsPlaysAgainAndDownloads() throws Exception {
        // The download writes to external storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File voice = song(new File(storage, "voz.mp3"), "Voz");
        song(new File(root, "app/audio/resposta.mp3"), "Resposta");
        // My voice message is a local path. The other user's is only a file name, served from
        // root/app/audio.
        store(LIST, msg(1, 7, "AUDIO", voice.getPath()), msg(2, 9, "AUDIO", "resposta.mp3"));
        Activity chat = chat().get();
        MyViewHolder his = row(chat, 0), mine = row(chat, 1);

        mine.play_left.performClick();
        // The play click queues an AsyncTask, and the player is created only when that task runs.
        runTasks();
        MediaPlayer first = last();
        assertTrue(first.isPlaying());
        // While playing, the button's background is the stop icon.
        assertEquals(R.mipmap.ic_stop_iiuw, res(mine.play_left, true));
        idle(1500);
        assertTrue(mine.counter_leight_audio_left.getProgress() >= 1500);
        // After 1.5 s of looper time the progress is at least 1500 and the label reads mm:ss with
        // 1 to 9 seconds.
        assertTrue(mine.songDuration_left.getText().toString().matches("\\d\\d:0[1-9]"));
        show(chat, "rows-audio-playing");
        mine.play_left.performClick();
        assertFalse(first.isPlaying());
        assertEquals(R.mipmap.ic_play_audio, res(mine.play_left, true));
        // Playing again creates a new player instead of restarting the first one.
        mine.play_left.performClick();
        runTasks();
        MediaPlayer again = last();
        assertTrue(again.isPlaying());
        // My row is stopped before the other row is tested.
        mine.play_left.performClick();

        // With no local copy, the row offers download and hides play.
        assertEquals(View.VISIBLE, his.down_right.getVisibility());
        assertEquals(View.GONE, his.play_right.getVisibility());
        his.down_right.performClick();
        runTasks();
        // Downloads land in MSN/AUDIO under external storage, keeping the server's file name.
        File got = new File(storage, "MSN/AUDIO/resposta.mp3");
        assertTrue(got.exists());
        // Once the download is done, the duration label reads 100% and play becomes visible.
        assertEquals("100%", his.songDuration_right.getText().toString());
        assertEquals(View.VISIBLE, his.play_right.getVisibility());
        his.play_right.performClick();
        runTasks();
        MediaPlayer answer = last();
        assertTrue(answer.isPlaying());
        // The other row's player plays the downloaded file.
        assertEquals(DataSource.toDataSource(chat, Uri.parse(got.getPath())), shadowOf(answer).getDataSource());

        // my row's player reports its end (MediaPlayer can deliver it after stop()) while his plays
        shadowOf(again).invokeCompletionListener();
        // The late completion from my row must not stop the player of the other row.
        assertTrue(answer.isPlaying());
        show(chat, "rows-audio");
    }

    @Test
    public void playOnAnotherRowPlaysThatRowAndAFailedPrepareShowsPlay() throws Exception {
        File one = song(new File(storage, "um.mp3"), "Um"), two = song(new File(storage, "dois.mp3"), "Dois");
        // The third path does not exist; the exception added below makes preparing it fail.
        store(LIST, msg(1, 7, "AUDIO", one.getPath()), msg(2, 7, "AUDIO", two.getPath()), msg(3, 7, "AUDIO", "/sumiu.mp3"));
        Activity chat = chat().get();
        MyViewHolder missing = row(chat, 0), second = row(chat, 1), first = row(chat, 2);
        ShadowMediaPlayer.addException(DataSource.toDataSource(chat, Uri.parse("/sumiu.mp3")), new IOException("no file"));

        first.play_left.performClick();
        runTasks();
        MediaPlayer played = last();
        // Starting the second row stops the first row's player and sets its button back to play.
        second.play_left.performClick();
        runTasks();
        assertFalse(played.isPlaying());
        assertEquals(R.mipmap.ic_play_audio, res(first.play_left, true));
        assertTrue(last().isPlaying());
        assertEquals(DataSource.toDataSource(chat, Uri.parse(two.getPath())), shadowOf(last()).getDataSource());

        // A failed prepare leaves nothing playing: both this row and the row stopped for it show
        // play.
        missing.play_left.performClick();
        runTasks();
        assertFalse(last().isPlaying());
        assertEquals(R.mipmap.ic_play_audio, res(missing.play_left, true));
        assertEquals(R.mipmap.ic_play_audio, res(second.play_left, true));
    }

    @Test
    public void downloadMissingOnTheServerKeepsTheDownloadButton() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This file is not on the server, so the download fails.
        store(LIST, msg(1, 9, "AUDIO", "sumiu.mp3"));
        MyViewHolder his = row(chat().get(), 0);
        his.down_right.performClick();
        runTasks();
        // A failed download leaves no file behind and keeps the download button in place of play.
        assertFalse(new File(storage, "MSN/AUDIO/sumiu.mp3").exists());
        assertEquals(View.VISIBLE, his.down_right.getVisibility());
        assertEquals(View.GONE, his.play_right.getVisibility());
    }

    @Test
    public void songsShowTitleAndDurationAndPlayTheirOwnFile() throws Exception {
        // My song is a local file named by the sticker path. The newer incoming song is already in
        // MSN/AUDIO; the older one is not there.
        File mine = song(new File(storage, "Music/garota.mp3"), "Garota");
        File first = song(new File(storage, "MSN/AUDIO/primeira.mp3"), "Primeira");
        Message sent = msg(1, 7, "MP3", "garota.mp3");
        sent.setSticker(mine.getPath());
        sent.setWasRead(1);
        Message older = msg(2, 9, "MP3", "segunda.mp3"), newer = msg(3, 9, "MP3", "primeira.mp3");
        older.setTitleMusic("Segunda");
        older.setDurationMusci("185000");
        newer.setTitleMusic("Primeira");
        newer.setDurationMusci("65000");
        store(LIST, sent, older, newer);
        Activity chat = chat().get();
        MyViewHolder his = row(chat, 0), missing = row(chat, 1), me = row(chat, 2);
        assertEquals("Garota", me.songTitle_mp3_left.getText().toString());
        // My duration comes from the file's 3000 ms, giving "0:03". The incoming song uses its
        // message's 65000 ms, giving "1:05", in m:ss form.
        assertEquals("0:03", me.songDuration_mp3_left.getText().toString());
        assertEquals("Primeira", his.songTitle_mp3_right.getText().toString());
        assertEquals("1:05", his.songDuration_mp3_right.getText().toString());
        // The older song has no local file, so its row offers a download.
        assertEquals(View.VISIBLE, missing.btDownloadR.getVisibility());
        show(chat, "rows-songs");

        his.play_mp3_right.performClick();
        runTasks();
        assertEquals(View.GONE, his.btDownloadR.getVisibility());
        assertTrue(last().isPlaying());
        // The incoming song plays straight from its MSN/AUDIO file.
        assertEquals(DataSource.toDataSource(first.getPath()), shadowOf(last()).getDataSource());
        // The second click stops the song. The third click needs another task run before it plays
        // again.
        his.play_mp3_right.performClick();
        assertFalse(last().isPlaying());
        his.play_mp3_right.performClick();
        runTasks();
        assertTrue(last().isPlaying());

        // Songs are downloaded from root/app/music, not from app/audio.
        song(new File(root, "app/music/segunda.mp3"), "Segunda");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        missing.btDownloadR.performClick();
        runTasks();
        assertTrue(new File(storage, "MSN/AUDIO/segunda.mp3").exists());
        assertEquals("100%", missing.songDuration_mp3_right.getText().toString());
        assertEquals(View.VISIBLE, missing.play_mp3_right.getVisibility());
    }

    @Test
    public void longPressOnMyMessageAsksToDeleteIt() throws Exception {
        store(LIST, msg(1, 7, "TXT", "Meu"), msg(2, 9, "TXT", "Dele"));
        Activity chat = chat().get();
        // Row 0 is the other user's message, and long-pressing it opens no dialog. Row 1 is mine
        // and opens the delete dialog with three strings joined by spaces.
        row(chat, 0).itemView.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(chat, 1).itemView.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(chat.getString(R.string.empty_message_list16) + " " + chat.getString(R.string.sub_menu_abou_001007)
                + " " + chat.getString(R.string.sub_menu_abou_001006), ShadowView.innerText(dialog.getWindow().getDecorView()));
    }
}
