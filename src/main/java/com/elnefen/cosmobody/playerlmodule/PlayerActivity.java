/*
 * Plays one video stream full screen on a SurfaceView with MediaPlayer, with a MediaController2
 * overlay, audio focus handling, saved positions and analytics. onCreate reads the intent extras
 * and the login preferences. onResume requests audio focus, initSurface registers the surface
 * callback, surfaceCreated builds the player and calls prepareAsync, and onPrepared starts
 * playback, the controller and a ProgressTracker thread. That thread polls the player, reports
 * percent milestones, ends preview playback at one minute and posts a history update when stopped.
 * update (the Observer side) can show an error dialog or swap in a new stream. The player, feeds
 * and state fields are shared between the UI thread, the tracker thread and the thread calling
 * update.
 */
package com.elnefen.cosmobody.playerlmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elnefen.cosmobody.events.EventBus;
import com.elnefen.cosmobody.coremodule.pages.loader.AssetActionTask;
import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.HistoryUpdateTask;
import com.elnefen.cosmobody.playerlmodule.widget.MediaController2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The surface callbacks decide when the player is built or gets its display again, and the
 * Observer callback delivers error text or a replacement VideoFeedsContainer.
 */
public class PlayerActivity extends AppCompatActivity implements
        SurfaceHolder.Callback,
        Observer {

    /**
     * Stays null until onPause runs with a tracker alive, which sets STOPPED. onResume turns
     * STOPPED into RESTARTED. Nothing ever sets it back, so RESTARTED lasts for the rest of the
     * activity's life.
     */
    private enum PlaybackState {
        STOPPED, RESTARTED
    }

    /**
     * Set from the intent in onCreate and replaced in update only after the new source is set. Its
     * asset id keys the saved position and labels analytics, and the tracker thread reads it,
     * hence volatile.
     */
    private volatile VideoFeedsContainer feeds;

    private SurfaceView surfaceView;
    private ProgressBar progressBar;

    /**
     * Created in surfaceCreated and released and nulled in several places. It is volatile because
     * the tracker thread and update read it off the UI thread.
     */
    private volatile MediaPlayer mediaPlayer;
    private MediaController2 mediaController;
    /**
     * Last percent from the buffering callback, handed to the controller through
     * getBufferPercentage.
     */
    private int bufferPercent;
    private AudioManager audioManager;

    /**
     * Null when the intent carried no id (the -1 default). When set, it takes precedence over the
     * feeds asset id for the history post.
     */
    private volatile Integer videoId = null;
    /**
     * Last milestone reported. Several 300 ms polls can land on the same integer percent, and this
     * stops the same event from being sent each time.
     */
    private int lastProgressMilestone = -1;

    private volatile PlaybackState playbackState = null;

    /**
     * Decided once in onCreate from the login preferences. It caps the reported duration at 60000
     * and makes the tracker end playback after one minute.
     */
    private boolean isPreviewMode;

    /**
     * True while a transient focus loss holds playback paused; only then does regaining focus
     * resume it.
     */
    private boolean pausedForFocusLoss;

    /**
     * Lets the dialog runnable check whether the activity is finishing before it shows anything.
     */
    private WeakReference<PlayerActivity> activityRef;

    /**
     * Consumes only ACTION_DOWN, which toggles the controller. Before prepare, or after a
     * permanent focus loss clears the controller, touches are not consumed.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = false;
            if (mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mediaController.isShowing()) {
                    mediaController.hide();
                } else {
                    mediaController.show();
                }
                result = true;
            }
            return result;
        }
    };

    /**
     * Branch order matters. The second branch takes every ACTION_DOWN except volume and
     * headset-hook keys, so the media-key branches below only fire on ACTION_UP. For example,
     * MEDIA_PLAY_PAUSE down toggles the controller and up toggles playback.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean result = false;
            if (mediaController != null) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    result = true;
                } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                        keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                        keyCode != KeyEvent.KEYCODE_HEADSETHOOK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                    result = true;
                } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) && event.getAction() == KeyEvent.ACTION_UP) {
                    mediaController.togglePlayPause();
                    mediaController.show();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaController.seek(MediaController2.SeekDirection.REWIND);
                    }
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaController.seek(MediaController2.SeekDirection.FORWARD);
                    }
                    result = true;
                }
            }
            return result;
        }
    };

    /**
     * Paired with the request in onResume and the abandon calls in onDestroy and on permanent
     * loss.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focus) {
            // Focus regained with no player (torn down by a permanent loss) rebuilds it through
            // initSurface. Otherwise playback resumes only if the transient-loss pause set the
            // flag, and the volume is always restored from a possible duck.
            if (focus == AudioManager.AUDIOFOCUS_GAIN) {
                if (mediaPlayer == null) {
                    initSurface();
                } else {
                    if (!mediaPlayer.isPlaying() && pausedForFocusLoss) {
                        // Resumes what the focus loss paused from the position saved then; 0
                        // means nothing was saved and playback continues where it is.
                        int savedPosition = loadSavedPosition();
                        if (savedPosition > 0) {
                            mediaPlayer.seekTo(savedPosition);
                        }
                        mediaPlayer.start();
                    }
                    pausedForFocusLoss = false;
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
            } else if (focus == AudioManager.AUDIOFOCUS_LOSS) {
                audioManager.abandonAudioFocus(audioFocusListener);
                if (mediaPlayer != null) {
                    saveProgress();
                    if (mediaPlayer.isPlaying()) {
                        saveProgress();
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaController = null;
                }
            } else if (focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    saveProgress();
                    mediaPlayer.pause();
                    pausedForFocusLoss = true;
                }
            } else if (focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
            }
        }
    };

    /**
     * Skips callbacks from a player that is no longer current. Each prepare builds a new
     * controller anchored to the video container.
     */
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.i("PlayerActivity", "Media Player is prepared.");

            if (mp == mediaPlayer) {
                mediaController = new MediaController2(PlayerActivity.this);
                mediaController.setMediaPlayer(mediaControl);
                mediaController.setAnchorView((FrameLayout) findViewById(PlayerResourceIds.IdResources.videoSurfaceContainer));
                mediaController.setEnabled(true);

                // Always starts from zero. The saved position is only used when resuming after a
                // transient focus loss.
                mediaPlayer.seekTo(0);
                progressBar.setVisibility(View.GONE);
                mediaPlayer.start();
                mediaController.show();
                // onPause stops and clears the tracker; each successful prepare stops the old
                // one and starts a fresh one.
                if (progressTracker != null) {
                    progressTracker.requestStop();
                }
                progressTracker = new ProgressTracker();
                Thread progressThread = new Thread(progressTracker);
                progressThread.start();
                Log.i("PlayerActivity", "Media Player should start playing.");
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (progressTracker != null) {
                progressTracker.requestStop();
            }
            // finishPlayback posts its release, RESULT_OK and finish to the UI thread; that release
            // is skipped once the player is released below. A player that failed is not playing,
            // so stop() is not called in its error state.
            if (isPreviewMode) {
                finishPlayback();
            }
            // Releases here as well because finishPlayback is only called in preview mode and its
            // posted release runs later.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
        }
    };

    /**
     * Only logs the codes, mapped to names where known. Returning false makes MediaPlayer call the
     * completion listener next, so any error ends the activity through completionListener.
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String errorDescription;
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    errorDescription = "MEDIA_ERROR_UNKNOWN";
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    errorDescription = "MEDIA_ERROR_SERVER_DIED";
                    break;
                default:
                    errorDescription = String.valueOf(what);
                    break;
            }
            String extraInfoDescription;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    extraInfoDescription = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    extraInfoDescription = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    extraInfoDescription = "MEDIA_ERROR_UNSUPPORTED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    extraInfoDescription = "MEDIA_ERROR_TIMED_OUT";
                    break;
                default:
                    extraInfoDescription = String.valueOf(extra);
            }
            String message = "MediaPlayer had an error. " +
                    "Error description is \"" + errorDescription + "\"; " +
                    "extra info is \"" + extraInfoDescription + "\"";
            Log.i("PlayerActivity::OnError", message);

            return false;
        }
    };

    /**
     * Refits the surface whenever the player reports a new video size.
     */
    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            adjustVideoSize(mp, width, height);
        }
    };

    /**
     * Buffering updates are ignored until onPrepared has built the controller.
     */
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mediaController != null) {
                bufferPercent = percent;
                mediaController.updateProgress();
            }
        }
    };

    /**
     * Adapter the controller drives. Every method tolerates a null player, and seeks are ignored
     * unless playing, so seeking while paused does nothing.
     */
    private final MediaController2.MediaPlayerControl mediaControl = new MediaController2.MediaPlayerControl() {
        @Override
        public void start() {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        @Override
        public void seekTo(int i) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(i);
            }
        }

        @Override
        public void pause() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

        @Override
        public int getDuration() {
            // preview mode plays only the first minute
            return mediaPlayer != null ? (isPreviewMode ? 60000 : mediaPlayer.getDuration()) : 0;
        }

        @Override
        public int getCurrentPosition() {
            // Not capped in preview mode, unlike getDuration.
            return mediaPlayer != null ? (mediaPlayer.getCurrentPosition()) : 0;
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercent;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }
    };

    /**
     * Fits the surface to the screen width for landscape-shaped video and to the screen height
     * otherwise. On a 1920x1080 screen, a 1280x720 video gives 1920x1080 (1920*720/1280), and a
     * 720x1280 video gives 607x1080 (1080*720/1280, truncated). A 0x0 size falls into the else
     * branch and divides by zero; the catch logs it and leaves the layout unchanged.
     */
    private void adjustVideoSize(MediaPlayer mp, int width, int height) {
        if (mp != null) {
            Point windowSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(windowSize);
            Integer w = windowSize.x;
            Integer h = windowSize.y;

            // Get the SurfaceView layout parameters
            android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            try {
                if (width > height) {
                    lp.width = w;
                    lp.height = w * height / width;
                } else {
                    lp.width = h * width / height;
                    lp.height = h;
                }
                surfaceView.setLayoutParams(lp);
            } catch (ArithmeticException ae) {
                Log.e("PlayerActivity", "setFitToFillAspectRatio:DivisionByZero exception: " + ae);
            }
        }
    }

    /**
     * Does nothing unless there is an id or a stream to play. Any old player is released so that
     * surfaceCreated builds a fresh one; the player itself is only made once the surface exists.
     */
    private void initSurface() {

        if (videoId != null || feeds != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            surfaceView = findViewById(PlayerResourceIds.IdResources.videoSurface);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);

            surfaceView.setOnTouchListener(touchListener);
            surfaceView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Stores the current position in milliseconds in the "player" preferences under the asset id
     * string. apply writes asynchronously. The catch covers a null asset id.
     */
    private void saveProgress() {
        try {
            if (mediaPlayer != null && feeds != null) {
                SharedPreferences sp = getSharedPreferences("player", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String key = feeds.getAssetId().toString();
                editor.putInt(key, mediaPlayer.getCurrentPosition());
                editor.apply();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no player, no feeds or no stored entry for the asset, and callers
     * treat 0 as nothing saved.
     */
    private int loadSavedPosition() {
        int result = 0;
        try {
            if (mediaPlayer != null && feeds != null) {
                SharedPreferences sp = getSharedPreferences("player", MODE_PRIVATE);
                String key = feeds.getAssetId().toString();
                result = sp.getInt(key, 0);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Sets RESULT_OK so the caller can tell a preview that ran to its end from a user exit.
     */
    private void finishPlayback() {
        // May be called from the tracker thread, so the release, the result and finish are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The layout and navigation-hiding flags are always applied. Immersive mode adds FULLSCREEN to
     * hide the status bar, and API 19+ adds IMMERSIVE_STICKY so swiped-in bars hide again.
     */
    public void applyImmersiveMode(boolean isImmersive) {
        int mode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (isImmersive) {
            mode |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(mode);
    }

    @Override
    protected void onCreate(final Bundle instance) {
        super.onCreate(instance);

        setContentView(PlayerResourceIds.LayoutResources.activity_video_player);
        applyImmersiveMode(true);
        progressBar = findViewById(PlayerResourceIds.IdResources.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//not to turn off screen while playing
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Hides any soft keyboard left open by the previous screen.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        activityRef = new WeakReference<>(this);

        Intent intent = getIntent();
        feeds = intent.getParcelableExtra("video_feeds_container");
        // -1 is the sentinel for a missing id. Only a real id configures and posts an
        // AssetActionTask with the title and this activity.
        videoId = intent.getIntExtra("video_id_extra", -1);
        String title = intent.getStringExtra("video_title_extra");
        if (videoId == -1) {
            videoId = null;
        } else {
            AssetActionTask assetEvent = new AssetActionTask();
            assetEvent.configure(videoId, title, this);
            EventBus.post(assetEvent);
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        AnalyticsManager.getInstance().trackScreen(PlayerResourceIds.StringResources.play_video_screen);

        //select if it's necessary to play video in preview mode
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String loginPassword = sp.getString("password", null);
        String loginAuthenticator = sp.getString("authenticator", null);
        String loginLogout = sp.getString("logout", null);
        // Preview when neither a password nor an authenticator is stored, or when the logout flag
        // is "yes".
        isPreviewMode = (loginPassword == null && loginAuthenticator == null) || (loginLogout != null && loginLogout.contentEquals("yes"));
    }

    /**
     * Last chance to release a player that onPause only paused.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Records STOPPED only when a tracker is running, so a pause before the first prepare leaves
     * the state null. requestStop then snapshots that state for the history decision. The player
     * is paused but kept, so returning can reuse it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressTracker != null) {
            if (playbackState != PlaybackState.RESTARTED) {
                playbackState = PlaybackState.STOPPED;
            }
            progressTracker.requestStop();
            progressTracker = null;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * No controller means no prepare has completed or a focus loss tore it down. The spinner and
     * immersive mode come back while the player is rebuilt.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mediaController == null) {
            applyImmersiveMode(true);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns STOPPED into RESTARTED. If focus is denied, no player is created here, and the focus
     * listener's GAIN branch can do it later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playbackState != null && playbackState == PlaybackState.STOPPED) {
            playbackState = PlaybackState.RESTARTED;
        }
        if (audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mediaPlayer == null) {
                initSurface();
            }
        }
    }

    /**
     * Only logs. Size changes are handled by the video size listener.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("PlayerActivity", "surfaceChanged");
    }

    /**
     * The first creation builds and configures the player. Without feeds, no source is set and
     * nothing is prepared; the player waits for update to supply a stream, which update's wait
     * loop depends on. Later creations (after the surface was destroyed) only reattach the display
     * and reshow the controller.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (feeds != null) {
                // Always asks for the HDPlus stream.
                String streamUrl = feeds.getStreamUrl(VideoFeedsContainer.VideoQuality.HDPlus);
                Uri uri = Uri.parse(streamUrl);

                try {
                    // On failure the activity finishes before any listener is attached.
                    mediaPlayer.setDataSource(this, uri, null);
                } catch (IOException e) {
                    Log.d("PlayerActivity", "Setting data source failed.", e);
                    finish();
                    return;
                }
            }

            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            if (feeds != null) {
                mediaPlayer.prepareAsync();
            }
        } else {
            if (holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
                applyImmersiveMode(true);
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        }
    }

    /**
     * Only logs. The player keeps the old holder until surfaceCreated sets the display again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("PlayerActivity", "surfaceDestroyed");
    }

    /**
     * A String shows an error dialog whose button finishes the activity. A VideoFeedsContainer
     * blocks the calling thread, polling every 100 ms until surfaceCreated has made a player or
     * the activity is destroyed. The new stream is then loaded on the UI thread, and onPrepared
     * restarts playback and the tracker.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            if (data instanceof String) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Showing a dialog on a finishing activity would fail, so the alive check
                        // is repeated on the UI thread.
                        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int button) {
                                    dialog.dismiss();
                                    finish();
                                }
                            };
                            new AlertDialog.Builder(PlayerActivity.this)
                                    .setTitle("Error")
                                    .setMessage((String) data)
                                    .setPositiveButton(android.R.string.yes, dialogClickListener)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }
                });
            } else if (data instanceof VideoFeedsContainer) {
                {
                    // wait until the surface has created the player, or the activity is gone
                    while (mediaPlayer == null && !isDestroyed()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The wait can end because the activity was destroyed, or the player
                            // can be cleared before this runs, so it is checked again here.
                            if (mediaPlayer == null) {
                                return;
                            }
                            try {
                                String streamUrl = ((VideoFeedsContainer) data).getStreamUrl(VideoFeedsContainer.VideoQuality.HDPlus);

                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(PlayerActivity.this, Uri.parse(streamUrl));
                                mediaPlayer.prepareAsync();
                            } catch (IOException | IllegalStateException e) {
                                e.printStackTrace();
                                finish();
                                return;
                            }
                            // Assigned only after the new source was accepted, so analytics and
                            // saved positions keep the old asset until then.
                            feeds = (VideoFeedsContainer) data;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reports playback milestones to analytics, ends preview playback after one minute
     * and posts a history update when stopped.
     */
     private class ProgressTracker implements Runnable {
        /**
         * Read at the top of each poll and set either from the UI thread or by the tracker itself.
         */
        private final AtomicBoolean stopRequested = new AtomicBoolean(false);
        /**
         * The playback state when the stop was requested, which decides whether history is posted.
         */
        private volatile PlaybackState stateAtStop;

        /**
         * The state is captured before the flag is set, so the history check after the loop sees
         * the state at request time even if onResume changes it later.
         */
        public void requestStop() {
            this.stateAtStop = playbackState;
            this.stopRequested.set(true);
        }

        @Override
        public void run() {
            while (!stopRequested.get()) {
                // One read of the field, which the UI thread may clear at any time
                MediaPlayer mediaPlayer = PlayerActivity.this.mediaPlayer;
                // Polls every 300 ms while the player exists and the activity is not finishing.
                // Otherwise it just sleeps until stopped.
                if (mediaPlayer != null && !isFinishing()) {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentPosition = mediaPlayer.getCurrentPosition();
                    // Preview ends at 60000 ms of position. The rest of this iteration still runs,
                    // and the loop exits at the next check.
                    if (currentPosition >= TimeUnit.MINUTES.toMillis(1) && isPreviewMode) {
                        requestStop();
                        finishPlayback();
                    }

                    // Playback progress in percent
                    int progress = (int) (currentPosition * 100 / totalDuration);

                    AnalyticsManager analytics = AnalyticsManager.getInstance();
                    // With no feeds there is no label to report. The flag is set, and continue
                    // skips the sleep and exits at the loop check.
                    if (feeds == null) {
                        this.requestStop();
                        continue;
                    } else {
                        int assetId = feeds.getAssetId();
                        String label = feeds.getAssetType() + " " + assetId;
                        // Only 0, 25, 50, 75 and 100 are reported, each once per run of
                        // consecutive polls at that value.
                        switch (progress) {
                            case 0:
                                if (lastProgressMilestone != 0) {
                                    analytics.trackEventWithLabel(
                                            PlayerResourceIds.StringResources.video,
                                            PlayerResourceIds.StringResources.video_play_progress_0_percent,
                                            label,
                                            1
                                    );
                                }
                                lastProgressMilestone = 0;
                                break;
                            case 25:
                                if (lastProgressMilestone != 25) {
                                    analytics.trackEventWithLabel(
                                            PlayerResourceIds.StringResources.video,
                                            PlayerResourceIds.StringResources.video_play_progress_25_percent,
                                            label,
                                            1
                                    );
                                }
                                lastProgressMilestone = 25;
                                break;
                            case 50:
                                if (lastProgressMilestone != 50) {
                                    analytics.trackEventWithLabel(
                                            PlayerResourceIds.StringResources.video,
                                            PlayerResourceIds.StringResources.video_play_progress_50_percent,
                                            label,
                                            1
                                    );
                                }
                                lastProgressMilestone = 50;
                                break;
                            case 75:
                                if (lastProgressMilestone != 75) {
                                    analytics.trackEventWithLabel(
                                            PlayerResourceIds.StringResources.video,
                                            PlayerResourceIds.StringResources.video_play_progress_75_percent,
                                            label,
                                            1
                                    );
                                }
                                lastProgressMilestone = 75;
                                break;
                            case 100:
                                if (lastProgressMilestone != 100) {
                                    analytics.trackEventWithLabel(
                                            PlayerResourceIds.StringResources.video,
                                            PlayerResourceIds.StringResources.video_play_progress_100_percent,
                                            label,
                                            1
                                    );
                                }
                                lastProgressMilestone = 100;
                                break;
                            default:
                                break;
                        }
                    }
                }

                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    Log.e("PlayerActivity", "ex" + ex);
                }
            }
            // The unboxing comparison needs a non-null id from SessionStore.
            Long userId = SessionStore.getUserId();
            // Only the first stop in this activity's life posts history. Once onResume turns
            // STOPPED into RESTARTED it stays RESTARTED, because onPause never overwrites it; a
            // resume after the stop was requested does not change the state read here. Stops
            // from completion or preview, with the state still null, also post.
            if (userId > 0 && (stateAtStop == null || stateAtStop != PlaybackState.RESTARTED)) {
                // Prefers the id from the intent and falls back to the asset id of the current
                // feeds.
                int assetId = videoId == null ? feeds.getAssetId() : videoId;
                HistoryUpdateTask historyEvent = new HistoryUpdateTask(userId, assetId);
                EventBus.post(historyEvent);
            }
        }
    }

    /**
     * The running tracker. onPrepared replaces it, onPause stops and clears it, and completion
     * stops it.
     */
    private ProgressTracker progressTracker = null;
}
