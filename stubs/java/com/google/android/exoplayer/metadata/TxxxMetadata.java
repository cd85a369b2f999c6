package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1.x's TxxxMetadata (not served by any registry): a user-defined text frame.
 */
public final class TxxxMetadata {

    public final String description;
    public final String value;

    public TxxxMetadata(String description, String value) {
        this.description = description;
        this.value = value;
    }
}
