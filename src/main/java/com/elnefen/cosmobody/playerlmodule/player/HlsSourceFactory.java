package com.elnefen.cosmobody.playerlmodule.player;

import android.content.Context;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.hls.HlsSampleSource;

/**
 * Builds the source for an HLS stream from its playlist URL, fetched with the app's user agent.
 * The context and audio capabilities are taken but not passed on.
 */
public class HlsSourceFactory implements ExoPlayerWrapper.MediaSourceBuilder {

    private final String userAgent;
    private final String url;

    public HlsSourceFactory(Context context, String userAgent, String url, AudioCapabilities audioCapabilities) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public SampleSource buildSource() {
        return new HlsSampleSource(url, userAgent);
    }
}
