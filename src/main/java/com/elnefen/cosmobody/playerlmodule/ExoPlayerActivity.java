/*
 * Plays one video full screen with ExoPlayer and reports how much of it was watched. onCreate
 * reads the intent and, when a video id is given, posts an AssetActionTask configured with this
 * activity; update then receives either an error message, shown in a dialog, or a feeds container
 * whose HD stream URL becomes an MP4 source, and it registers the audio capabilities receiver
 * whose listener, onAudioCapabilitiesChanged, is the only caller of initializePlayer.
 * initializePlayer builds the wrapper and media controller and starts a PlaybackProgressTracker
 * thread that polls the player every 300 ms, logs percentage milestones and, once stopped, may
 * post a watch history task. Pausing releases the player and stops the tracker, and playbackState,
 * which the tracker reads from its own thread, records whether the activity has come back from a
 * pause.
 */
package com.elnefen.cosmobody.playerlmodule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.elnefen.cosmobody.events.EventBus;
import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer;
import com.elnefen.cosmobody.coremodule.pages.loader.AssetActionTask;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.HistoryUpdateTask;
import com.elnefen.cosmobody.playerlmodule.player.ExoPlayerWrapper;
import com.elnefen.cosmobody.playerlmodule.player.HlsSourceFactory;
import com.elnefen.cosmobody.playerlmodule.player.Mp4SourceFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is its own surface callback, audio capabilities listener and player error, state
 * and video size listener, and it is passed to the AssetActionTask posted in onCreate; update
 * handles the Observer notifications.
 */
public class ExoPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        AudioCapabilitiesReceiver.Listener, ExoPlayerWrapper.ErrorListener,
        ExoPlayerWrapper.StateListener, ExoPlayerWrapper.VideoSizeListener, Observer {

    private static final String TAG = "ExoPlayerActivity";

    /**
     * Lifecycle marker read by the tracker: null until the first pause, STOPPED after a pause that
     * stops a running tracker, and RESTARTED once onResume follows that pause; nothing shown moves
     * it back from RESTARTED.
     */
    private enum PlaybackState {
        STOPPED, RESTARTED,
    }

    /**
     * Weak reference to this activity, checked together with isFinishing before controls or
     * dialogs are shown.
     */
    private WeakReference<ExoPlayerActivity> activityRef;
    private AspectRatioFrameLayout videoFrame;
    private MediaController mediaController;
    private SurfaceView surfaceView;

    private SubtitleLayout subtitleLayout;

    private View shutterView;

    /**
     * Set when a new wrapper is built and again by onError; initializePlayer prepares the player
     * only while it is true and then clears it.
     */
    private boolean needsPrepare;
    /**
     * Position in ms saved by releasePlayer and handed to the next wrapper, so a player rebuilt
     * after a pause or an audio change resumes where the old one stopped.
     */
    private long playbackPosition;

    /**
     * Boxed flag, true from onCreate or onResume until onPause or onDestroy; showControls and
     * toggleControls do nothing while it is false.
     */
    private Boolean isActive;
    /**
     * Set by onRestart and never cleared, so every onResume after the first restart registers the
     * audio receiver again.
     */
    private boolean restarted = false;
    private Handler handler;

    /**
     * Volatile because the tracker thread reads it while the UI thread releases and clears it.
     */
    private volatile ExoPlayerWrapper player;

    /**
     * 1 selects an HLS source and 2 an MP4 source in buildMediaSource; update sets 2.
     */
    private int videoType;
    private Uri videoUri;
    /**
     * Id from the launching intent, or null when the extra was absent and came back as -1; the
     * tracker reports this id to history in preference to the feed's asset id.
     */
    private volatile Integer videoId = null;

    /**
     * Set from the intent and replaced by update; the tracker stops itself while it is null.
     */
    private volatile VideoFeedsContainer videoFeeds;

    /**
     * Last percentage milestone reported by the tracker; starting at -1 lets the first 0 percent
     * sample be reported.
     */
    private int lastProgressMilestone = -1;

    private volatile PlaybackState playbackState = null;
    private PlaybackProgressTracker progressTracker = null;

    private MediaEventListener mediaListener;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private AudioCapabilities audioCapabilities;

    private ProgressBar progressBar;
    private boolean isPreview;

    /**
     * Shared by every instance of the activity; onCreate installs it as the process-wide default
     * cookie handler, and the static block sets it to accept cookies only from the server that set
     * them.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Compares the usable display size with the full screen size; when the usable height is
     * smaller it returns the usable width and the height difference, otherwise (0, 0). Example:
     * 1080x1794 usable and 1080x1920 real give (1080, 126). If the real size could not be read it
     * stays (0, 0), the comparison fails and no height is reported.
     */
    private static Point getNavigationBarHeight(Context ctx) {
        Point smallerDimensions = getDisplaySize(ctx);
        Point largerDimensions = getRealScreenSize(ctx);
        Point toReturn = new Point();
        if (smallerDimensions.y < largerDimensions.y) {
            toReturn = new Point(smallerDimensions.x, largerDimensions.y
                    - smallerDimensions.y);
        }
        return toReturn;
    }

    /**
     * Builds a fresh controller anchored to the given view; on API 19 and later it is padded at
     * the bottom by the height from getNavigationBarHeight, which is 0 when no difference is
     * found.
     */
    private void attachMediaController(View anchorView) {
        mediaController = new MediaController(this);
        mediaController.setAnchorView(anchorView);
        if (Build.VERSION.SDK_INT >= 19) {
            Point navigationBarHeight = getNavigationBarHeight(this);
            int heightInPixels = navigationBarHeight.y;
            mediaController.setPadding(0, 0, 0, heightInPixels);
        }
    }

    /**
     * Usable display size, which the platform reports without system decorations such as the
     * navigation bar.
     */
    private static Point getDisplaySize(Context ctx) {
        Display d = ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        return p;
    }

    /**
     * Walks down through the controller and any LinearLayout children and tints every SeekBar
     * found, both its progress and its thumb, with the pink colour using SRC_IN. Views inside
     * other container types are not visited.
     */
    private void applyPinkTint(View view) {

        if (view instanceof MediaController) {
            MediaController t = (MediaController) view;
            final int numChildren = t.getChildCount();
            for (int i = 0; i < numChildren; ++i) {
                applyPinkTint(t.getChildAt(i));
            }
        } else if (view instanceof LinearLayout) {
            LinearLayout l = (LinearLayout) view;
            final int numChildren = l.getChildCount();
            for (int i = 0; i < numChildren; ++i) {
                applyPinkTint(l.getChildAt(i));
            }
        } else if (view instanceof SeekBar) {
            final int color = this.getResources().getColor(
                    PlayerResourceIds.ColorResources.pink_color);

            SeekBar s = (SeekBar) view;

            Drawable d = s.getProgressDrawable();
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            Drawable dr = s.getThumb();
            dr.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        }
    }

    /**
     * Full physical screen size: getRealSize from API 17, the getRawWidth and getRawHeight methods
     * by reflection on API 14 to 16, and (0, 0) below that. A failed reflective call is logged and
     * leaves the point with whatever was set before the failure.
     */
    private static Point getRealScreenSize(Context ctx) {
        Display d = ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point p = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(p);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                p.x = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(d);
                p.y = (Integer) Display.class.getMethod("getRawHeight").invoke(
                        d);
            } catch (IllegalAccessException e) {
                Log.e(TAG,
                        "Unable to get real screen size due to illegal access ",
                        e);
            } catch (InvocationTargetException e) {
                Log.e(TAG,
                        "Unable to get real screen size due to invocation target exception ",
                        e);
            } catch (NoSuchMethodException e) {
                Log.e(TAG,
                        "Unable to get real screen size due to non-existent method ",
                        e);
            }
        }

        return p;
    }

    /**
     * Picks the source factory by videoType; any value other than 1 or 2, including the default 0
     * before update has run, throws IllegalStateException. The user agent comes from ExoPlayer's
     * Util, built from this context and the given app name.
     */
    private ExoPlayerWrapper.MediaSourceBuilder buildMediaSource() {
        ExoPlayerWrapper.MediaSourceBuilder toPlay = null;

        String userAgent = Util.getUserAgent(this, "CosmoBody");
        switch (videoType) {

            // HLS stream
            case 1:
                toPlay = new HlsSourceFactory(this, userAgent,
                        videoUri.toString(), audioCapabilities);
                break;

            // MP4 file
            case 2:
                toPlay = new Mp4SourceFactory(this, userAgent, videoUri,
                        new Mp4Extractor());
                break;
            default:
                throw new IllegalStateException("Unsupported type: "
                        + videoType);
        }

        return toPlay;
    }

    /**
     * Builds a wrapper only when none exists and reuses it otherwise. A new wrapper gets its
     * listeners, the saved position, a controller (rebuilt on the root view when releasePlayer
     * cleared it) and a fresh MediaEventListener. Each call then prepares if needed, attaches the
     * surface, applies the preview limit, replaces the tracker thread and starts playback.
     */
    private void initializePlayer() {

        if (player == null) {
            player = new ExoPlayerWrapper(buildMediaSource());
            player.addVideoSizeListener(this);
            player.addErrorListener(this);
            player.addStateListener(this);

            player.setPlaybackPosition(playbackPosition);
            needsPrepare = true;

            if (mediaController == null) {
                View root = findViewById(PlayerResourceIds.IdResources.root);
                attachMediaController(root);
            }

            mediaController.setMediaPlayer(player.getPlayerControl());
            mediaController.setEnabled(true);
            // The tint is applied to each new controller, since releasePlayer discards the old
            // one.
            applyPinkTint(mediaController);

            mediaListener = new MediaEventListener();
            mediaListener.reset();

            player.addVideoSizeListener(mediaListener);
            player.addProgressListener(mediaListener);
            player.addDebugListener(mediaListener);
        }

        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        // The surface is set on every call; surfaceCreated and surfaceDestroyed keep it in step
        // when the surface itself changes later.
        player.setSurface(surfaceView.getHolder().getSurface());

        if (isPreview) {
            // Preview users may only watch the first minute
            player.getPlayerControl().setPlaybackLimit(60 * 1000);
        } else {
            player.getDuration();
        }

        // Stopping the old tracker lets its loop end and possibly post watch history with the
        // state captured now, before the replacement starts.
        if (progressTracker != null) {
            progressTracker.requestStop();
            progressTracker = null;
        }

        // The tracker runs on a plain thread that is never joined; it ends only through
        // requestStop.
        progressTracker = new PlaybackProgressTracker();
        Thread progressThread = new Thread(progressTracker);
        progressThread.start();
        player.setPlayWhenReady(true);
    }

    /**
     * Saves the position for the next initializePlayer, releases the wrapper, and drops the
     * controller and media listener so both are rebuilt with the next player. The tracker is not
     * stopped here; onPause and onDestroy do that after calling this.
     */
    private void releasePlayer() {

        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
            mediaListener.release();
            mediaController = null;
            mediaListener = null;

        }
    }

    /**
     * On a touch down: hides a showing controller and returns to full screen, or shows it, lets
     * the status bar appear and schedules hideControls after 3000 ms on the UI handler. Nothing
     * happens once the activity is finishing, inactive or without a controller.
     */
    private void toggleControls() {
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (mediaController != null && isActive) {

                if (mediaController.isShowing()) {
                    mediaController.hide();
                    setSystemUiVisible(true);
                } else {
                    showControls();
                    setSystemUiVisible(false);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideControls();
                        }

                    }, 3000);
                }
            }
        }
    }

    /**
     * show(0) keeps the controller up with no timeout of its own; the 3 second hide comes from
     * toggleControls. Exceptions thrown while showing are logged and the controls stay as they
     * were.
     */
    private void showControls() {
        try {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (mediaController != null && isActive) {
                    if (!mediaController.isShowing()) {
                        mediaController.show(0);
                    }

                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException while displaying media controls"
                    + e.getMessage());
        }
    }

    /**
     * Hides a showing controller and returns to full screen; when the delayed call from
     * toggleControls arrives after the user already hid the controller, nothing changes.
     */
    private void hideControls() {
        try {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                        setSystemUiVisible(true);
                    }

                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 19 and later the subtitles follow the system captioning style and font scale; earlier
     * versions get ExoPlayer's default style at scale 1. Called from each onResume, so changes
     * made in system settings apply on return.
     */
    private void updateCaptionStyle() {
        CaptionStyleCompat captionStyle;
        float captionFontScale;
        if (Util.SDK_INT >= 19) {
            captionStyle = getCaptionStyle();
            captionFontScale = getCaptionFontScale();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            captionFontScale = 1;
        }
        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFontScale(captionFontScale);
    }

    @TargetApi(19)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager = (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private CaptionStyleCompat getCaptionStyle() {
        CaptioningManager captioningManager = (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat
                .createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * Stops and releases the player, sets the result and finishes, all on the UI thread, since the
     * tracker thread also calls this.
     */
    private void finishWithResult() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The player may already be gone when this runs, since onPlayerStateChanged and
                // releasePlayer also clear the field on the UI thread.
                if (player != null) {
                    player.stopPlayback(true);
                    player.release();
                    player = null;
                }
                Intent intent = new Intent();

                // The result intent carries no extras; only the RESULT_OK code reaches the caller.
                setResult(Activity.RESULT_OK, intent);
                ExoPlayerActivity.this.finish();
            }
        });
    }

    /**
     * Hides the shutter once a size is known and sets the frame's aspect ratio to width times
     * pixel ratio over height. Example: 1280x720 with a pixel ratio of 1 gives about 1.78; a
     * height of 0 falls back to 1.
     */
    @Override
    public void onVideoSizeChanged(int width, int height,
            float pixelWidthHeightRatio) {
        shutterView.setVisibility(View.GONE);
        videoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio)
                / height);
    }

    /**
     * DRM failures show a toast whose text depends on the SDK level (below 18 DRM is reported as
     * unsupported) and on the failure reason. Other errors open a dialog whose button finishes the
     * activity, but only while the activity is live. In both cases the next initializePlayer
     * prepares again, and the controls are shown.
     */
    @Override
    public void onError(Exception e) {

        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            int stringId = Util.SDK_INT < 18 ? PlayerResourceIds.StringResources.drm_error_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? PlayerResourceIds.StringResources.drm_error_unsupported_scheme
                            : PlayerResourceIds.StringResources.drm_error_unknown;
            Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_LONG)
                    .show();
        } else if (activityRef.get() != null
                && !activityRef.get().isFinishing()) {

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    ExoPlayerActivity.this.finish();
                }
            };
            new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage(e.getLocalizedMessage())
                    .setPositiveButton(android.R.string.yes, listener)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
        needsPrepare = true;
        showControls();
    }

    @Override
    public void onCues(List<Cue> cues) {
        subtitleLayout.setCues(cues);
    }

    /**
     * Logs each ID3 frame; the value is cast to the type that matches its key (TXXX, PRIV or
     * GEOB), and any other key is logged by name only.
     */
    @Override
    public void onMetadata(Map<String, Object> metadata) {
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            if ("TXXX".equals(entry.getKey())) {
                TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
                Log.i(TAG, String.format(
                        "ID3 TimedMetadata %s: description=%s, value=%s",
                        "TXXX", txxxMetadata.description,
                        txxxMetadata.value));
            } else if ("PRIV".equals(entry.getKey())) {
                PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
                Log.i(TAG, String.format(
                        "ID3 TimedMetadata %s: owner=%s", "PRIV",
                        privMetadata.owner));
            } else if ("GEOB".equals(entry.getKey())) {
                GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
                Log.i(TAG,
                        String.format(
                                "ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                                "GEOB", geobMetadata.mimeType,
                                geobMetadata.filename,
                                geobMetadata.description));
            } else {
                Log.i(TAG,
                        String.format(
                                "ID3 TimedMetadata %s",
                                entry.getKey()));
            }
        }
    }

    /**
     * Passing true adds SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar; false leaves it
     * out, so toggleControls passes false to show the status bar with the controls. On API 19 and
     * later the navigation bar is hidden in sticky immersive mode and the layout extends behind
     * both bars. Below 19 the argument is ignored and the same two full screen flags are set.
     */
    public void setSystemUiVisible(boolean visible) {
        if (Build.VERSION.SDK_INT >= 19) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (visible) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            View view = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        // On end the tracker is stopped first so it reports history. A preview also finishes with
        // a result, and its posted release is skipped once the player is released below.
        if (state == ExoPlayer.STATE_ENDED) {
            if (progressTracker != null) {
                progressTracker.requestStop();
                progressTracker = null;
            }
            if (isPreview) {
                finishWithResult();
            }
            if (player != null) {
                player.release();
                player = null;
            }
            // finish runs here for every ended video, previews included, and the logging below
            // still runs for the ended state.
            this.finish();
        }

        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                // The spinner shown in onCreate, and again in onResume after a restart, is hidden
                // once the player is ready.
                progressBar.setVisibility(View.GONE);

                break;
            default:
                text += "unknown";
                break;
        }
        Log.i(TAG, "playbackState:" + text);
    }

    /**
     * On the first call this.audioCapabilities is still null, so equals fails and the player is
     * built. Later calls rebuild the player, saving and restoring its position, only when the
     * capabilities differ or no player exists; otherwise the existing player's suspension is
     * lifted.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        boolean audioCapabilitiesChanged = !audioCapabilities
                .equals(this.audioCapabilities);

        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            releasePlayer();
            initializePlayer();
        } else if (player != null) {
            player.setPlaybackSuspended(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PlayerResourceIds.LayoutResources.player_activity);

        progressBar = findViewById(PlayerResourceIds.IdResources.progressBar);
        // The spinner is tinted pink and stays visible until onPlayerStateChanged sees READY.
        progressBar.setVisibility(View.VISIBLE);
        int color = this.getResources().getColor(
                PlayerResourceIds.ColorResources.pink_color);
        progressBar.getIndeterminateDrawable().setColorFilter(color,
                PorterDuff.Mode.SRC_IN);

        // Starts in full screen with the status bar hidden.
        setSystemUiVisible(true);

        activityRef = new WeakReference<ExoPlayerActivity>(this);
        handler = new Handler();

        isActive = true;
        Intent intent = getIntent();
        // The feeds container may be absent; a missing id arrives as -1 and becomes null below.
        videoFeeds = intent.getParcelableExtra("video_feeds_container");
        videoId = intent.getIntExtra("video_id_extra", -1);
        String videoTitle = intent.getStringExtra("video_title_extra");

        ActionBar actionBar = this.getSupportActionBar();
        // The back arrow is tinted white and installed only when a title was passed.
        Drawable upArrow = ContextCompat.getDrawable(this, PlayerResourceIds.DrawableResources.abc_ic_ab_back_mtrl_am_alpha);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (videoTitle != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(videoTitle);
                if (upArrow != null) {
                    upArrow.setColorFilter(getResources().getColor(PlayerResourceIds.ColorResources
                            .white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }

        }
        // With an id, an AssetActionTask configured with this activity is posted on the event bus;
        // without one, nothing shown here sets the stream URI, which only update does.
        if (videoId == -1) {
            videoId = null;
        } else {
            AssetActionTask mTask = new AssetActionTask();
            mTask.configure(videoId, videoTitle, this);

            EventBus.post(mTask);
        }

        final View root = findViewById(PlayerResourceIds.IdResources.root);
        // Every touch is consumed: a down toggles the controls and an up is passed to performClick
        // so click and accessibility handling still see it.
        root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            }
        });

        // Only the media play/pause key is forwarded to the controller; other keys return false
        // and go on to normal handling.
        root.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    return mediaController.dispatchKeyEvent(event);
                }
                return false;
            }
        });

        // The receiver reports to onAudioCapabilitiesChanged; it is registered only in update and
        // in onResume after a restart.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(
                getApplicationContext(), this);

        shutterView = findViewById(PlayerResourceIds.IdResources.shutter);
        videoFrame = findViewById(PlayerResourceIds.IdResources.video_frame);

        surfaceView = findViewById(PlayerResourceIds.IdResources.surface_view);
        surfaceView.getHolder().addCallback(this);

        subtitleLayout = findViewById(PlayerResourceIds.IdResources.subtitles);
        attachMediaController(root);
        // Installed once per process; later instances find it already set and leave it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        AnalyticsManager.getInstance().trackScreen(PlayerResourceIds.StringResources.play_video_screen);
        // Preview mode applies when neither "password" nor "authenticator" is stored, or when
        // "logout" is exactly "yes". Example: a stored authenticator with logout "no" gives full
        // playback, while logout "yes" gives a preview whatever else is stored.
        SharedPreferences settings = this.getSharedPreferences(
                "login", Activity.MODE_PRIVATE);
        String id = settings.getString("password", null);
        String key = settings.getString("authenticator", null);

        String logout = settings.getString("logout", null);
        isPreview = (id == null && key == null)
                || (logout != null && logout.contentEquals("yes"));
    }

    /**
     * Stops the tracker after releasing the player; the tracker records the current playbackState
     * for its history decision.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

        releasePlayer();
        if (progressTracker != null) {
            progressTracker.requestStop();
            progressTracker = null;
        }
    }

    /**
     * The up button hides the controls and behaves like back, and the superclass still handles the
     * item afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {

        int id = mi.getItemId();
        boolean retValue;

        switch (id) {

            case android.R.id.home:
                if (mediaController != null) {
                    mediaController.hide();
                }
                onBackPressed();
                retValue = super.onOptionsItemSelected(mi);
                break;

            default:
                retValue = super.onOptionsItemSelected(mi);
                break;

        }

        return retValue;
    }

    /**
     * releasePlayer runs before unregister inside the same try, so an unregister failure, which is
     * logged, never leaves the player alive. The state is marked STOPPED before requestStop so the
     * tracker captures it.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            releasePlayer();
            audioCapabilitiesReceiver.unregister();
            if (mediaController != null) {
                mediaController.hide();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Could not unregister audioCapabilitiesReceiver due to illegal argument" + e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Could not unregister audioCapabilitiesReceiver due to illegal state" + e);
        }

        if (progressTracker != null) {
            // Once a resume after a pause has set RESTARTED it stays, so every tracker stopped
            // from then on posts no history.
            if (playbackState != PlaybackState.RESTARTED) {
                playbackState = PlaybackState.STOPPED;
            }

            progressTracker.requestStop();
            progressTracker = null;

        }

        isActive = false;
    }

    /**
     * The platform calls onRestart only after onStop, so a pause that leaves the activity visible
     * does not set the flag.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCaptionStyle();
        isActive = true;

        // Turning STOPPED into RESTARTED here is what later trackers capture in requestStop.
        if (playbackState != null && playbackState == PlaybackState.STOPPED) {
            playbackState = PlaybackState.RESTARTED;
        }

        setSystemUiVisible(true);

        // On first launch restarted is false and update registers the receiver instead. After a
        // restart the receiver is registered again so its listener can rebuild the player released
        // in onPause, and the spinner shows until READY; a registration failure finishes the
        // activity.
        if (restarted) {
            try {
                audioCapabilitiesReceiver.register();
                progressBar.setVisibility(View.VISIBLE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                finish();
            }
        }

    }

    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // do nothing
    }

    /**
     * Attaches a new surface to an existing player; a player built later takes the surface in
     * initializePlayer.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    /**
     * Detaches the surface while it is being destroyed, leaving the player itself alive.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.clearSurface();
        }
    }

    /**
     * Observer callback. A String argument is an error message shown in a dialog whose button
     * finishes the activity; a VideoFeedsContainer supplies the HD stream to play. Both are
     * handled on the UI thread, and null or any other type is ignored.
     */
    @Override
    public void update(Observable observable, final Object arg) {
        if (arg != null) {

            if (arg instanceof String) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (activityRef.get() != null
                                && !activityRef.get().isFinishing()) {

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    ExoPlayerActivity.this.finish();
                                }
                            };
                            new AlertDialog.Builder(ExoPlayerActivity.this)
                                    .setTitle("Error")
                                    .setMessage((String) arg)
                                    .setPositiveButton(android.R.string.yes,
                                            listener)
                                    .setIcon(
                                            android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }
                });

            } else if (arg instanceof VideoFeedsContainer) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String stream = ((VideoFeedsContainer) arg)
                                    .getStreamUrl(VideoFeedsContainer.VideoQuality.HD);
                            // 2 makes buildMediaSource use the MP4 factory for this URI.
                            videoType = 2;
                            videoUri = Uri.parse(stream);
                            videoFeeds = (VideoFeedsContainer) arg;
                            // Registering the receiver hands capability reports to
                            // onAudioCapabilitiesChanged, the only place the player is built; if
                            // registration throws, the activity finishes.
                            audioCapabilitiesReceiver.register();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });

            }
        }
    }

    /**
     * Started by initializePlayer on its own thread. Each pass, every 300 ms, reads duration and
     * position, applies the one minute preview cutoff, and reports the 0, 25, 50, 75 and 99
     * percent milestones to the analytics manager and the Facebook AppEventsLogger. After its loop
     * ends it may post a watch history update.
     */
    private class PlaybackProgressTracker implements Runnable {

        /**
         * Set from either thread; the loop checks it once per pass, so a stop takes effect after
         * at most the current pass and one 300 ms sleep.
         */
        private final AtomicBoolean stopRequested = new AtomicBoolean(false);
        /**
         * The playback state when the stop was requested, which decides whether history is posted.
         */
        private volatile PlaybackState stateAtStop;

        /**
         * Captures playbackState before raising the flag; called from the UI thread and from the
         * loop itself, and a second call overwrites the captured state with the later one.
         */
        public void requestStop() {
            stateAtStop = playbackState;
            stopRequested.set(true);
        }

        @Override
        public void run() {
            while (!stopRequested.get()) {

                // One read of the field, which the UI thread may clear at any time
                ExoPlayerWrapper player = ExoPlayerActivity.this.player;
                if (player != null && !isFinishing()) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();

                    // Backs up the controller's limit: once a preview reaches 60000 ms the tracker
                    // stops itself and posts finishWithResult, but this pass still goes on to the
                    // milestone checks.
                    if (position >= TimeUnit.MINUTES.toMillis(1)
                            && isPreview) {
                        requestStop();
                        finishWithResult();
                    }
                    // Integer percent, truncated. Example: 45000 ms of 180000 ms gives 4500000 /
                    // 180000 = 25. A milestone is caught only if a sample lands on that exact
                    // percent; in a 30 s video one percent lasts 300 ms, the same as the sleep, so
                    // in shorter videos a milestone may be skipped.
                    int playedPercent = (int) ((position * 100L) / duration);
                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance();

                    // A new logger is created on every pass, whether or not a milestone is
                    // reached.
                    AppEventsLogger fbEventLogger = AppEventsLogger.newLogger(ExoPlayerActivity.this);

                    // Without feeds there is no asset id or type to label events with, so the
                    // tracker ends; the history step after the loop still runs.
                    if (videoFeeds == null) {
                        requestStop();
                        continue;
                    } else {
                        int videoId = videoFeeds.getAssetId();
                        // Label is the asset type and id joined by a space, so a type "clip" with
                        // id 42 gives "clip 42".
                        String videoTitle = videoFeeds.getAssetType() + " " + videoId;
                        // Only these five values report, and 99 is sent with the 100 percent
                        // label. Each case compares with the last milestone only, so several
                        // samples on the same percent report once, but returning to a milestone
                        // after another one was reached reports it again.
                        switch (playedPercent) {
                            case 99:
                                if (lastProgressMilestone != 99) {
                                    analyticsManager.trackEventWithLabel(PlayerResourceIds.StringResources.video, PlayerResourceIds.
                                            StringResources.video_play_progress_100_percent, videoTitle, 1);
                                    Bundle params = new Bundle();
                                    params.putInt("Video Id", videoId);
                                    params.putString("Video Title", videoTitle);
                                    params.putString("Video Completion", getResources().getString(PlayerResourceIds.
                                            StringResources.video_play_progress_100_percent));
                                    fbEventLogger.logEvent(getResources().getString(PlayerResourceIds.StringResources.
                                            video_completion), params);
                                }
                                lastProgressMilestone = 99;
                                break;
                            case 75:
                                if (lastProgressMilestone != 75) {
                                    analyticsManager.trackEventWithLabel(PlayerResourceIds.StringResources.video, PlayerResourceIds.
                                            StringResources.video_play_progress_75_percent, videoTitle, 1);
                                    Bundle params = new Bundle();
                                    params.putInt("Video Id", videoId);
                                    params.putString("Video Title", videoTitle);
                                    params.putString("Video Completion", getResources().getString(PlayerResourceIds.
                                            StringResources.video_play_progress_75_percent));
                                    fbEventLogger.logEvent(getResources().getString(PlayerResourceIds.StringResources.
                                            video_completion), params);
                                }
                                lastProgressMilestone = 75;
                                break;
                            case 50:
                                if (lastProgressMilestone != 50) {

                                    analyticsManager.trackEventWithLabel(PlayerResourceIds.StringResources.video, PlayerResourceIds.
                                            StringResources.video_play_progress_50_percent, videoTitle, 1);
                                    Bundle params = new Bundle();
                                    params.putInt("Video Id", videoId);
                                    params.putString("Video Title", videoTitle);
                                    params.putString("Video Completion", getResources().getString(PlayerResourceIds.
                                            StringResources.video_play_progress_50_percent));
                                    fbEventLogger.logEvent(getResources().getString(PlayerResourceIds.StringResources.
                                            video_completion), params);
                                }
                                lastProgressMilestone = 50;
                                break;
                            case 25:
                                if (lastProgressMilestone != 25) {

                                    analyticsManager.trackEventWithLabel(PlayerResourceIds.StringResources.video, PlayerResourceIds.
                                            StringResources.video_play_progress_25_percent, videoTitle, 1);
                                    Bundle params = new Bundle();
                                    params.putInt("Video Id", videoId);
                                    params.putString("Video Title", videoTitle);
                                    params.putString("Video Completion", getResources().getString(PlayerResourceIds.
                                            StringResources.video_play_progress_25_percent));
                                    fbEventLogger.logEvent(getResources().getString(PlayerResourceIds.StringResources.
                                            video_completion), params);
                                }
                                lastProgressMilestone = 25;
                                break;
                            case 0:
                                if (lastProgressMilestone != 0) {

                                    analyticsManager.trackEventWithLabel(PlayerResourceIds.StringResources.video, PlayerResourceIds.
                                            StringResources.video_play_progress_0_percent, videoTitle, 1);
                                    Bundle params = new Bundle();
                                    params.putInt("Video Id", videoId);
                                    params.putString("Video Title", videoTitle);
                                    params.putString("Video Completion", getResources().getString(PlayerResourceIds.
                                            StringResources.video_play_progress_0_percent));
                                    fbEventLogger.logEvent(getResources().getString(PlayerResourceIds.StringResources.
                                            video_completion), params);
                                }
                                lastProgressMilestone = 0;
                                break;
                        }
                    }

                }
                // The sleep sets the polling rate; an interrupt is only logged and the loop goes
                // on until the flag is set.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    Log.e("PlayerActivity", "ex" + ex);
                }
            }

            // Update the watch history
            Long androidUserId = SessionStore.getUserId();
            // Reports only for a signed-in user id above zero, and not once the activity has come
            // back from a pause. onResume turns STOPPED into RESTARTED, and nothing shown resets
            // it; a resume after the stop was requested does not change the state read here.
            if (androidUserId > 0 && (stateAtStop == null || stateAtStop != PlaybackState.RESTARTED)) {
                // Prefers the id from the intent; when that extra was absent, the asset id of the
                // current feeds is reported.
                int videoIdToReport = (videoId == null) ? videoFeeds.getAssetId() : videoId;
                HistoryUpdateTask hTask = new HistoryUpdateTask(androidUserId, videoIdToReport);
                EventBus.post(hTask);

            }

        }
    }
}
