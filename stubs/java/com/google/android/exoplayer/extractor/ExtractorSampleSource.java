package com.google.android.exoplayer.extractor;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for ExoPlayer 1.x's extractor source (not served by any registry): opens the media at a
 * URI (http(s) with the given user agent, or anything the content resolver opens) and has the
 * extractor read its headers.
 */
public final class ExtractorSampleSource implements SampleSource {

    private final Context context;
    private final Uri uri;
    private final String userAgent;
    private final Mp4Extractor extractor;

    public ExtractorSampleSource(Context context, Uri uri, String userAgent, Mp4Extractor extractor) {
        this.context = context;
        this.uri = uri;
        this.userAgent = userAgent;
        this.extractor = extractor;
    }

    /**
     * Blocks on the calling thread until the headers are read, whereas ExoPlayer's source loads on
     * a background loader and its prepare(positionUs) returns false until ready.
     */
    @Override
    public void prepare() throws IOException {
        InputStream in;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            in = connection.getInputStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        try {
            extractor.read(in);
        } finally {
            in.close();
        }
    }

    @Override
    public long getDurationMs() {
        return extractor.getDurationMs();
    }

    @Override
    public int getVideoWidth() {
        return extractor.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return extractor.getHeight();
    }

    @Override
    public Map<String, Object> getMetadata() {
        return Collections.emptyMap();
    }
}
