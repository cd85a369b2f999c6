package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1.x's GeobMetadata (not served by any registry): an encapsulated object
 * frame.
 */
public final class GeobMetadata {

    public final String mimeType;
    public final String filename;
    public final String description;

    /**
     * No data bytes here, unlike ExoPlayer's GeobMetadata, which also carries the object's data.
     */
    public GeobMetadata(String mimeType, String filename, String description) {
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}
