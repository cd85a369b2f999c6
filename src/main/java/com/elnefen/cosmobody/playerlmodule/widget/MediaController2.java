package com.elnefen.cosmobody.playerlmodule.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnefen.cosmobody.playerlmodule.PlayerResourceIds;

import java.util.Locale;

/**
 * Playback controls laid over the bottom of an anchor view: play/pause, rewind, fast forward, a
 * seek bar with the buffered part, and the current and total times. It drives a
 * MediaPlayerControl. Shown controls hide themselves after three seconds.
 */
public class MediaController2 extends FrameLayout {

    /**
     * The player the controls act on.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();
    }

    public enum SeekDirection {
        FORWARD, REWIND
    }

    private static final int DEFAULT_TIMEOUT_MS = 3000;
    private static final int SEEK_STEP_MS = 10000;
    /**
     * The seek bar's range; its progress is the position in thousandths of the duration.
     */
    private static final int PROGRESS_MAX = 1000;

    private MediaPlayerControl player;
    private final ImageButton pauseButton;
    private final ImageButton ffwdButton;
    private final ImageButton rewButton;
    private final SeekBar progress;
    private final TextView endTime;
    private final TextView currentTime;
    private boolean showing;
    private boolean dragging;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Refreshes the seek bar and times every second while shown.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (showing && !dragging) {
                updateProgress();
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(PlayerResourceIds.LayoutResources.media_controller, this, true);
        pauseButton = findViewById(PlayerResourceIds.IdResources.pause);
        ffwdButton = findViewById(PlayerResourceIds.IdResources.ffwd);
        rewButton = findViewById(PlayerResourceIds.IdResources.rew);
        progress = findViewById(PlayerResourceIds.IdResources.mediacontroller_progress);
        endTime = findViewById(PlayerResourceIds.IdResources.time);
        currentTime = findViewById(PlayerResourceIds.IdResources.time_current);
        progress.setMax(PROGRESS_MAX);
        setVisibility(View.GONE);

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
                show();
            }
        });
        ffwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seek(SeekDirection.FORWARD);
                show();
            }
        });
        rewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seek(SeekDirection.REWIND);
                show();
            }
        });
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser && player != null) {
                    int position = (int) ((long) player.getDuration() * value / PROGRESS_MAX);
                    player.seekTo(position);
                    currentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stays up while the thumb is dragged.
                dragging = true;
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    /**
     * Adds the controls to the bottom of the anchor.
     */
    public void setAnchorView(ViewGroup anchor) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        show(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Shows the controls; a timeout of 0 keeps them up until hide().
     */
    public void show(int timeoutMs) {
        if (!showing) {
            setVisibility(View.VISIBLE);
            showing = true;
        }
        updateProgress();
        removeCallbacks(progressTask);
        post(progressTask);
        removeCallbacks(hideTask);
        if (timeoutMs > 0) {
            postDelayed(hideTask, timeoutMs);
        }
    }

    public void hide() {
        if (showing) {
            removeCallbacks(progressTask);
            removeCallbacks(hideTask);
            setVisibility(View.GONE);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
        updatePausePlay();
    }

    /**
     * Moves the position one step (10 s) forward or back, within the duration.
     */
    public void seek(SeekDirection direction) {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        if (direction == SeekDirection.FORWARD && player.canSeekForward()) {
            position = Math.min(position + SEEK_STEP_MS, player.getDuration());
        } else if (direction == SeekDirection.REWIND && player.canSeekBackward()) {
            position = Math.max(position - SEEK_STEP_MS, 0);
        }
        player.seekTo(position);
        updateProgress();
    }

    /**
     * Shows the position, buffered part and times from the player.
     */
    public void updateProgress() {
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            progress.setProgress((int) ((long) PROGRESS_MAX * position / duration));
        }
        progress.setSecondaryProgress(player.getBufferPercentage() * PROGRESS_MAX / 100);
        endTime.setText(formatTime(duration));
        currentTime.setText(formatTime(position));
        updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
        pauseButton.setEnabled(enabled);
        ffwdButton.setEnabled(enabled);
        rewButton.setEnabled(enabled);
        progress.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Formats ms as m:ss, or h:mm:ss from an hour on.
     */
    private static String formatTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
