/*
 * Robolectric tests that open ExoPlayerActivity on asset 101 against the BackendServer that
 * PlayerTests.start() returns. Each playback test waits for the progress bar to hide and then
 * reads the private player field by reflection. Time moves forward by idling the main looper's
 * clock and then sleeping in real time, so the background progress tracker sees each new position.
 * A signed-in user gets the whole stream, the progress events and a history post; a signed-out
 * user gets a one-minute preview; with no sign-in the request fails and an error dialog closes the
 * screen.
 */
package com.elnefen.cosmobody.playerlmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elnefen.cosmobody.playerlmodule.PlayerResourceIds.IdResources;
import com.elnefen.cosmobody.playerlmodule.player.ExoPlayerWrapper;
import com.renronor.cbpweb.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import standin.backend.BackendServer;

/** The phone player over ExoPlayerWrapper: the backend's MP4 stream, progress, preview, history. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

    private BackendServer backend;
    private ExoPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The expected stream URIs are built from this backend's base URL.
        backend = PlayerTests.start();
    }

    /** Opens asset 101 and waits until its stream is ready. */
    private ExoPlayerWrapper play() throws Exception {
        activity = Robolectric.buildActivity(ExoPlayerActivity.class, PlayerTests.intent(ExoPlayerActivity.class, 101))
                .setup().get();
        // The progress bar turning GONE marks the stream as prepared.
        TestBackend.waitFor(() -> activity.findViewById(IdResources.progressBar).getVisibility() == View.GONE);
        // The field is private, so ReflectionHelpers reads it without an accessor.
        return ReflectionHelpers.getField(activity, "player");
    }

    /** Moves the clock on, then gives the progress tracker (polling every 300 ms) time to look. */
    private void advance(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // 400 ms is longer than one 300 ms poll, so at least one tracker check sees the moved
        // clock.
        Thread.sleep(400);
    }

    @Test
    public void playsTheHdStreamForItsMp4DurationReportsMilestonesAndPostsHistory() throws Exception {
        PlayerTests.signIn(true);
        ExoPlayerWrapper player = play();
        // Signed in, this player picks the 1600 bitrate stream.
        assertEquals(Uri.parse(backend.getBaseUrl() + "/media/workout.mp4?bitrate=1600"),
                ReflectionHelpers.getField(activity, "videoUri"));
        // The duration the stream's MP4 gives in its mvhd box
        assertEquals(120000, player.getDuration());
        // Three 30 s steps bring the clock to 90 s of the 120 s the MP4 declares.
        for (int i = 0; i < 3; i++) {
            advance(30000);
        }
        // The position follows the clock (other code sleeping on it may move it a little further)
        long position = player.getCurrentPosition();
        assertTrue("at " + position, position >= 90000 && position < 91000);
        // The fourth step reaches 120 s, the end. The screen finishes and the viewing of asset 101
        // by user 1001 is posted.
        advance(30000);
        TestBackend.waitFor(() -> activity.isFinishing() && backend.getViewings().contains("1001/101"));
        TestBackend.waitFor(() -> PlayerTests.events().size() >= 4);
        // Milestones every 25% of 120 s fall at 0, 30, 60 and 90 s, one per step.
        assertEquals(Arrays.asList("Video Play Progress 0%", "Video Play Progress 25%",
                "Video Play Progress 50%", "Video Play Progress 75%"), PlayerTests.events().subList(0, 4));
    }

    @Test
    public void previewEndsAfterOneMinuteWithResultOk() throws Exception {
        PlayerTests.signIn(false);
        ExoPlayerWrapper player = play();
        // Signed out, the control reports the 60 s preview length instead of the stream's 120 s.
        assertEquals(60000, player.getPlayerControl().getDuration());
        // 58 s is short of the preview length, so the screen stays open. 2 s more reaches 60 s and
        // it finishes with RESULT_OK.
        advance(58000);
        assertFalse(activity.isFinishing());
        advance(2000);
        TestBackend.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unauthorisedAnswerShowsErrorDialogThatCloses() throws Exception {
        // No signIn call here, so the backend answers the stream request as unauthorized.
        activity = Robolectric.buildActivity(ExoPlayerActivity.class, PlayerTests.intent(ExoPlayerActivity.class, 101))
                .setup().get();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request failed: unauthorized", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
