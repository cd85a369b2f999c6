/*
 * Robolectric tests of PlayerActivity, using Robolectric's ShadowMediaPlayer in place of a real
 * decoder. A create listener captures each MediaPlayer, and a media-info provider makes every
 * source 120 s long. play() builds the screen, fires surfaceCreated on the fake holder by hand and
 * waits until playback starts. advance() and assertAt() move and check the main looper clock that
 * the player and its controls share. The tests cover stream choice and history, the
 * MediaController2 buttons, seek bar and keys, the preview limit, the error dialog, an intent
 * stream replaced by the asset's, a stream arriving after destroy, and audio focus.
 */
package com.elnefen.cosmobody.playerlmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer;
import com.elnefen.cosmobody.playerlmodule.PlayerResourceIds.IdResources;
import com.elnefen.cosmobody.playerlmodule.widget.MediaController2;
import com.renronor.cbpweb.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.backend.BackendServer;

/** The TV player: stream look-up, MediaPlayer playback, controls, keys, progress, preview, history. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private BackendServer backend;
    private ActivityController<PlayerActivity> screen;
    private PlayerActivity activity;
    /**
     * The last MediaPlayer the activity created, set by the create listener. It stays null if the
     * screen never makes one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        backend = PlayerTests.start();
        // Runs each time the activity creates a MediaPlayer, so the tests act on the very instance
        // the activity uses.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    /** Opens asset 101, whose stream the host's MediaPlayer plays as two minutes long, until it plays. */
    private void play() throws Exception {
        play(PlayerTests.intent(PlayerActivity.class, 101));
    }

    private void play(Intent intent) throws Exception {
        // MediaInfo(120000, 0): every data source reports 120000 ms of duration and prepares with
        // no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // setup() takes the activity through create, start, resume and visible. The player still
        // waits for a surface.
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = screen.get();
        // The host creates the video surface
        SurfaceView surface = activity.findViewById(IdResources.videoSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Loops over a copy, so callbacks that add or remove themselves inside surfaceCreated do
        // not break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // waitFor covers the asynchronous stream lookup and preparation; isPlaying turns true only
        // once the player has started.
        TestBackend.waitFor(() -> player != null && player.isPlaying());
    }

    /** Moves the clock on, then gives the progress tracker (polling every 300 ms) time to look. */
    private void advance(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // 400 ms is longer than one 300 ms poll, so the tracker sees the moved clock at least
        // once.
        Thread.sleep(400);
    }

    /** The player's position once pending seeks are done (other code sleeping on the clock moves it a bit). */
    private void assertAt(int expectedMs) {
        shadowOf(Looper.getMainLooper()).idle();
        // Accepts positions within one second either side of the expected value.
        assertTrue("at " + player.getCurrentPosition(), Math.abs(player.getCurrentPosition() - expectedMs) < 1000);
    }

    private static void key(View view, int action, int code) {
        view.dispatchKeyEvent(new KeyEvent(action, code));
        // Idling runs any work the key posted, such as a seek, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaController2 controller() {
        ViewGroup container = activity.findViewById(IdResources.videoSurfaceContainer);
        // Relies on the controller being the container's last child, the one added last.
        return (MediaController2) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void playsTheHdPlusStreamReportsMilestonesAndPostsHistory() throws Exception {
        PlayerTests.signIn(true);
        play();
        // Signed in, this player picks the 3200 bitrate stream.
        assertEquals(DataSource.toDataSource(backend.getBaseUrl() + "/media/workout.mp4?bitrate=3200"),
                shadowOf(player).getDataSource());
        assertEquals(View.GONE, activity.findViewById(IdResources.progressBar).getVisibility());
        // Four 30 s steps reach the 120 s end, after which the screen finishes and the viewing of
        // asset 101 by user 1001 is posted.
        for (int i = 0; i < 4; i++) {
            advance(30000);
        }
        TestBackend.waitFor(() -> activity.isFinishing() && backend.getViewings().contains("1001/101"));
        // Milestones every 25% of 120 s fall at 0, 30, 60 and 90 s, one per step.
        TestBackend.waitFor(() -> PlayerTests.events().size() >= 4);
        assertEquals(Arrays.asList("Video Play Progress 0%", "Video Play Progress 25%",
                "Video Play Progress 50%", "Video Play Progress 75%"), PlayerTests.events().subList(0, 4));
    }

    @Test
    public void controllerButtonsAndSeekBarDriveThePlayer() throws Exception {
        PlayerTests.signIn(true);
        play();
        MediaController2 controller = controller();
        assertTrue(controller.isShowing());
        // The total shows the full 120000 ms as 2:00.
        assertEquals("2:00", ((TextView) controller.findViewById(IdResources.time)).getText().toString());

        // The pause button toggles: the first click pauses and the second resumes.
        controller.findViewById(IdResources.pause).performClick();
        assertFalse(player.isPlaying());
        controller.findViewById(IdResources.pause).performClick();
        assertTrue(player.isPlaying());

        // One ffwd from about 0 lands at 10 s. Two rew clicks then bring the position back to 0.
        controller.findViewById(IdResources.ffwd).performClick();
        assertAt(10000);
        controller.findViewById(IdResources.rew).performClick();
        controller.findViewById(IdResources.rew).performClick();
        assertAt(0);

        SeekBar bar = controller.findViewById(IdResources.mediacontroller_progress);
        // Progress 500 seeks to 60000 ms, half of 120000, so 500 is the middle of the bar's scale.
        // The current-time text follows the seek.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        assertAt(60000);
        assertEquals("1:00", ((TextView) controller.findViewById(IdResources.time_current)).getText().toString());

        // Shown controls hide themselves after three seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(controller.isShowing());
    }

    @Test
    public void keysToggleControlsPlayPauseSeekAndBack() throws Exception {
        PlayerTests.signIn(true);
        play();
        SurfaceView surface = activity.findViewById(IdResources.videoSurface);
        MediaController2 controller = controller();

        // The controls are showing after play(), so the first DPAD_CENTER key-down hides them and
        // the second shows them again.
        key(surface, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(controller.isShowing());
        key(surface, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(controller.isShowing());

        // Play/pause acts on key-up and pauses the playing video.
        key(surface, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());
        // Seeking keys act only while playing
        key(surface, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // While paused, fast-forward leaves the position at 0.
        assertAt(0);
        // HEADSETHOOK toggles like play/pause, so it resumes playback here.
        key(surface, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(player.isPlaying());
        key(surface, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        key(surface, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        key(surface, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND);
        // Two forward steps and one rewind, all made while playing, end at 10 s.
        assertAt(10000);

        // BACK acts on key-down and finishes the screen.
        key(surface, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewEndsAfterOneMinuteWithResultOk() throws Exception {
        PlayerTests.signIn(false);
        play();
        // Signed out, the controller's total shows the 60 s preview length instead of the 120 s
        // media.
        assertEquals("1:00", ((TextView) controller().findViewById(IdResources.time)).getText().toString());
        advance(58000);
        assertFalse(activity.isFinishing());
        advance(2000);
        TestBackend.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unauthorisedAnswerShowsErrorDialogThatCloses() throws Exception {
        activity = Robolectric.buildActivity(PlayerActivity.class, PlayerTests.intent(PlayerActivity.class, 101))
                .setup().get();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request failed: unauthorized", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private VideoFeedsContainer feeds(String url) throws Exception {
        // All four qualities point at the same URL, so whichever quality the player chooses, it
        // gets this URL. The stream is for asset 101 of type movie.
        return new VideoFeedsContainer(new JSONObject("{'type':'ViewAction','streamqualities':['a','b','c','d'],"
                + "'streambitrates':[1,2,3,4],'streamurls':['" + url + "','" + url + "','" + url + "','" + url + "']}"), 101, "movie");
    }

    /** Progress trackers polling now, in any player screen of this test run. */
    private static int trackersRunning() {
        // Counts threads, not frames: the break makes a thread with any ProgressTracker frame
        // count once.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(PlayerActivity.class.getName() + "$ProgressTracker")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void aStreamReplacingTheIntentsLeavesNoTrackerPollingAfterPause() throws Exception {
        PlayerTests.signIn(true);
        // One polling period lets trackers left by earlier screens in the run end before the
        // baseline count is taken.
        Thread.sleep(400);
        int before = trackersRunning();
        String stream = backend.getBaseUrl() + "/media/workout.mp4?bitrate=";
        // The intent carries a bitrate=1 stream under video_feeds_container. The asset's own
        // action later supplies the bitrate=3200 stream.
        play(PlayerTests.intent(PlayerActivity.class, 101).putExtra("video_feeds_container", (Parcelable) feeds(stream + "1")));
        // The asset action's stream replaces the intent's and is prepared a second time
        TestBackend.waitFor(() -> DataSource.toDataSource(stream + "3200").equals(shadowOf(player).getDataSource())
                && player.isPlaying());
        // pause() drives onPause. 700 ms is more than two polling periods, enough for every
        // tracker to notice and end.
        screen.pause();
        Thread.sleep(700);
        // The count is back to the baseline, so the trackers from both preparations have stopped
        // polling.
        assertEquals(before, trackersRunning());
    }

    @Test
    public void aStreamArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
        PlayerTests.signIn(true);
        ActivityController<PlayerActivity> gone = Robolectric.buildActivity(PlayerActivity.class,
                PlayerTests.intent(PlayerActivity.class, 101)).setup();
        // The host never created a surface, so no player exists when the screen goes
        gone.pause().stop().destroy();
        // A stream for the destroyed screen is delivered through update, from a thread other than
        // the main one.
        VideoFeedsContainer late = feeds(backend.getBaseUrl() + "/media/workout.mp4");
        Thread notifier = new Thread(() -> gone.get().update(null, late));
        notifier.start();
        // The 2 s join limit plus the isAlive check proves that update returns instead of blocking
        // on the destroyed screen.
        notifier.join(2000);
        assertFalse(notifier.isAlive());
        // Idling runs anything update posted to the main thread. No MediaPlayer may be created by
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player);
    }

    @Test
    public void regainedFocusResumesOnlyWhatTheLossPaused() throws Exception {
        PlayerTests.signIn(true);
        play();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses the player. The gain that follows resumes it because the loss
        // was what paused it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // Paused by the user later on, the video stays paused where it is
        advance(30000);
        controller().findViewById(IdResources.pause).performClick();
        // This loss finds the player already paused by the user, so the gain that follows has
        // nothing to resume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
        assertAt(30000);
    }
}
