package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1.x's PrivMetadata (not served by any registry): a private frame.
 */
public final class PrivMetadata {

    public final String owner;

    /**
     * No private data bytes here, unlike ExoPlayer's PrivMetadata, which also carries them.
     */
    public PrivMetadata(String owner) {
        this.owner = owner;
    }
}
