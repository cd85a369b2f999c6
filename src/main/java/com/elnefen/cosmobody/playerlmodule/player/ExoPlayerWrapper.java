package com.elnefen.cosmobody.playerlmodule.player;

import android.os.SystemClock;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.text.Cue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer for the player screen: builds its source from a MediaSourceBuilder, keeps the
 * surface, and passes the player's events on to the added listeners on the UI thread.
 */
public class ExoPlayerWrapper implements ExoPlayer.Listener {

    /**
     * Builds the source the player is prepared with (HLS or MP4).
     */
    public interface MediaSourceBuilder {
        SampleSource buildSource();
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    /**
     * Playback state changes, and the captions and timed metadata that come with playback.
     */
    public interface StateListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onCues(List<Cue> cues);

        void onMetadata(Map<String, Object> metadata);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    /**
     * Loading progress: reported once the source is read, with how long that took.
     */
    public interface ProgressListener {
        void onLoadCompleted(long mediaDurationMs, long loadTimeMs);
    }

    /**
     * Every state change with the position it happened at.
     */
    public interface DebugListener {
        void onStateLogged(boolean playWhenReady, int playbackState, long positionMs);
    }

    /**
     * The controls' view of the player. A playback limit caps the duration shown and the seek
     * range, e.g. to the first minute for a preview.
     */
    public class PlayerControl implements MediaController.MediaPlayerControl {

        private long playbackLimitMs = -1;

        public void setPlaybackLimit(long limitMs) {
            playbackLimitMs = limitMs;
        }

        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            long duration = player.getDuration();
            if (playbackLimitMs >= 0 && (duration < 0 || duration > playbackLimitMs)) {
                duration = playbackLimitMs;
            }
            return (int) duration;
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getCurrentPosition();
        }

        @Override
        public void seekTo(int positionMs) {
            long target = playbackLimitMs >= 0 ? Math.min(positionMs, playbackLimitMs) : positionMs;
            setPlaybackPosition(target);
        }

        @Override
        public boolean isPlaying() {
            return player.getPlayWhenReady();
        }

        @Override
        public int getBufferPercentage() {
            int state = player.getPlaybackState();
            return state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED ? 100 : 0;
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

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }

    private final MediaSourceBuilder sourceBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;

    private final CopyOnWriteArrayList<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoSizeListener> videoSizeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DebugListener> debugListeners = new CopyOnWriteArrayList<>();

    private SampleSource source;
    private Surface surface;
    private boolean playWhenReady;
    private boolean suspended;
    private long prepareStartMs;
    private boolean loadReported;

    public ExoPlayerWrapper(MediaSourceBuilder sourceBuilder) {
        this.sourceBuilder = sourceBuilder;
        player = new ExoPlayer();
        player.addListener(this);
        playerControl = new PlayerControl();
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void addVideoSizeListener(VideoSizeListener listener) {
        videoSizeListeners.add(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void addDebugListener(DebugListener listener) {
        debugListeners.add(listener);
    }

    /**
     * Builds a fresh source and prepares the player with it; captions of an earlier source are
     * cleared.
     */
    public void prepare() {
        source = sourceBuilder.buildSource();
        loadReported = false;
        prepareStartMs = SystemClock.elapsedRealtime();
        dispatchCues(Collections.<Cue>emptyList());
        player.prepare(source);
    }

    /**
     * Keeps the surface for the video; it is not handed to the player.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void clearSurface() {
        surface = null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        player.setPlayWhenReady(playWhenReady && !suspended);
    }

    /**
     * Holds playback while suspended without forgetting whether it should play afterwards.
     */
    public void setPlaybackSuspended(boolean suspended) {
        this.suspended = suspended;
        player.setPlayWhenReady(playWhenReady && !suspended);
    }

    public void setPlaybackPosition(long positionMs) {
        dispatchCues(Collections.<Cue>emptyList());
        player.seekTo(positionMs);
    }

    /**
     * @return the duration in ms, or ExoPlayer.UNKNOWN_TIME until the source is read
     */
    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Stops the player; with reset the position goes back to the start.
     */
    public void stopPlayback(boolean reset) {
        player.stop();
        if (reset) {
            player.seekTo(0);
        }
    }

    public void release() {
        surface = null;
        player.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_READY && !loadReported && source != null) {
            loadReported = true;
            for (ProgressListener listener : progressListeners) {
                listener.onLoadCompleted(source.getDurationMs(), SystemClock.elapsedRealtime() - prepareStartMs);
            }
            if (source.getVideoWidth() > 0) {
                for (VideoSizeListener listener : videoSizeListeners) {
                    listener.onVideoSizeChanged(source.getVideoWidth(), source.getVideoHeight(), 1f);
                }
            }
            if (!source.getMetadata().isEmpty()) {
                for (StateListener listener : stateListeners) {
                    listener.onMetadata(source.getMetadata());
                }
            }
        }
        long position = player.getCurrentPosition();
        for (DebugListener listener : debugListeners) {
            listener.onStateLogged(playWhenReady, playbackState, position);
        }
        for (StateListener listener : stateListeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        for (ErrorListener listener : errorListeners) {
            listener.onError(error);
        }
    }

    private void dispatchCues(List<Cue> cues) {
        for (StateListener listener : stateListeners) {
            listener.onCues(cues);
        }
    }
}
