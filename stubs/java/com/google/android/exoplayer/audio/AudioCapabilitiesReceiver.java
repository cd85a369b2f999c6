package com.google.android.exoplayer.audio;

import android.content.Context;
import android.media.AudioFormat;

/**
 * Stand-in for ExoPlayer 1.x's AudioCapabilitiesReceiver (not served by any registry). There is no
 * HDMI output to watch here: register reports the built-in output's capabilities (16-bit PCM,
 * stereo) to the listener once, at once; unregister stops further reports.
 */
public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private boolean registered;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        registered = true;
        listener.onAudioCapabilitiesChanged(
                new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2));
    }

    /**
     * @throws IllegalStateException if not registered
     */
    public void unregister() {
        if (!registered) {
            throw new IllegalStateException("Not registered with " + context.getPackageName());
        }
        registered = false;
    }
}
