package com.elnefen.cosmobody.playerlmodule.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

/**
 * Builds the source for an MP4 file, read over http(s) with the app's user agent or through the
 * content resolver.
 */
public class Mp4SourceFactory implements ExoPlayerWrapper.MediaSourceBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    private final Mp4Extractor extractor;

    public Mp4SourceFactory(Context context, String userAgent, Uri uri, Mp4Extractor extractor) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.extractor = extractor;
    }

    @Override
    public SampleSource buildSource() {
        return new ExtractorSampleSource(context, uri, userAgent, extractor);
    }
}
