package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer 1.x's Cue (not served by any registry): one caption's text.
 */
public final class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
