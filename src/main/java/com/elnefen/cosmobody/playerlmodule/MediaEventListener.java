package com.elnefen.cosmobody.playerlmodule;

import android.os.SystemClock;
import android.util.Log;

import com.elnefen.cosmobody.playerlmodule.player.ExoPlayerWrapper;

import java.util.Locale;

/**
 * Logs a playback session's events with the session time they happened at: loading, video size and
 * state changes. reset starts a session, release ends it; events outside a session are not logged.
 */
public class MediaEventListener implements ExoPlayerWrapper.VideoSizeListener,
        ExoPlayerWrapper.ProgressListener, ExoPlayerWrapper.DebugListener {

    private static final String TAG = "MediaEventListener";

    /**
     * -1 while no session is running.
     */
    private long sessionStartMs = -1;

    public void reset() {
        sessionStartMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0.00]");
    }

    public void release() {
        log("end");
        sessionStartMs = -1;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        log("videoSize " + width + "x" + height + " ratio " + pixelWidthHeightRatio);
    }

    @Override
    public void onLoadCompleted(long mediaDurationMs, long loadTimeMs) {
        log("loaded duration " + mediaDurationMs + " ms in " + loadTimeMs + " ms");
    }

    @Override
    public void onStateLogged(boolean playWhenReady, int playbackState, long positionMs) {
        log("state " + playWhenReady + ", " + playbackState + " at " + positionMs + " ms");
    }

    private void log(String event) {
        if (sessionStartMs >= 0) {
            Log.d(TAG, String.format(Locale.US, "%s [%.2f]", event,
                    (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f));
        }
    }
}
