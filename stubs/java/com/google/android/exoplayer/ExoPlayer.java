/*
 * Position is a held base plus clock time since the base was set; every state or play change holds
 * the position, restarts the clock and reposts the ENDED task.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 1.x's player (not served by any registry), written from what
 * ExoPlayerWrapper and ExoPlayerActivity call. It renders nothing: prepare reads the source on a
 * background thread and leads to READY, the position follows the system clock while playing, and
 * ENDED comes when the position reaches the source's duration. Listeners hear every change on the
 * thread that created the player.
 */
public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    /**
     * Never entered here; the library's player buffers after preparing, after seeks and whenever
     * playback outruns loaded media.
     */
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * Reported by {@link #getDuration()} while the duration is not known yet.
     */
    public static final long UNKNOWN_TIME = -1;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** Position when the clock was last read into it, and the clock time of that reading. */
    private long basePositionMs;
    private long baseClockMs;
    /** Bumped by every prepare, stop and release, so a late prepare result is dropped. */
    private int generation;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ExoPlayer.this) {
                basePositionMs = durationMs;
                setState(STATE_ENDED);
            }
        }
    };

    /**
     * A class created directly here; the library's ExoPlayer is an interface obtained from
     * ExoPlayer.Factory.newInstance.
     */
    public ExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void prepare(final SampleSource source) {
        final int token = ++generation;
        durationMs = UNKNOWN_TIME;
        setState(STATE_PREPARING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.prepare();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ExoPlayer.this) {
                                if (token == generation) {
                                    durationMs = source.getDurationMs();
                                    setState(STATE_READY);
                                }
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ExoPlayer.this) {
                                if (token == generation) {
                                    setState(STATE_IDLE);
                                    for (Listener listener : listeners) {
                                        listener.onPlayerError(e);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, "ExoPlayer:Prepare").start();
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            holdPosition();
            this.playWhenReady = playWhenReady;
            restartClock();
            notifyState();
        }
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Seeking keeps the current state, whereas the library's player returns to buffering before
     * playing on.
     */
    public synchronized void seekTo(long positionMs) {
        basePositionMs = Math.max(0, durationMs >= 0 ? Math.min(positionMs, durationMs) : positionMs);
        if (state == STATE_ENDED && basePositionMs < durationMs) {
            state = STATE_READY;
            notifyState();
        }
        restartClock();
    }

    public synchronized long getDuration() {
        return durationMs;
    }

    public synchronized long getCurrentPosition() {
        long position = basePositionMs;
        if (isClockRunning()) {
            position += SystemClock.elapsedRealtime() - baseClockMs;
        }
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    public synchronized int getPlaybackState() {
        return state;
    }

    public synchronized void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    public synchronized void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private boolean isClockRunning() {
        return playWhenReady && state == STATE_READY;
    }

    private void holdPosition() {
        basePositionMs = getCurrentPosition();
    }

    /**
     * Restarts the clock from the held position and schedules ENDED for when it reaches the end.
     */
    private void restartClock() {
        baseClockMs = SystemClock.elapsedRealtime();
        handler.removeCallbacks(endTask);
        if (isClockRunning() && durationMs >= 0) {
            handler.postDelayed(endTask, durationMs - basePositionMs);
        }
    }

    private void setState(int newState) {
        holdPosition();
        state = newState;
        restartClock();
        notifyState();
    }

    private void notifyState() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
                }
            }
        });
    }
}
