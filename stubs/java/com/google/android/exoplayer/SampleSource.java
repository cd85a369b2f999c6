/*
 * Narrower than the library's SampleSource, which hands out tracks and samples, not sizes or
 * metadata.
 */
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1.x (not served by any registry): the media an {@link ExoPlayer} is
 * prepared with. {@link #prepare()} reads what playback needs from the media itself.
 */
public interface SampleSource {

    /**
     * Reads the media's headers; blocks, so the player calls it off the UI thread.
     */
    void prepare() throws IOException;

    /**
     * The media's duration in ms, known after {@link #prepare()}.
     */
    long getDurationMs();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Timed metadata found while preparing, keyed by frame id ("TXXX", "PRIV", "GEOB").
     */
    java.util.Map<String, Object> getMetadata();
}
