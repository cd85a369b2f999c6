package com.google.android.exoplayer.drm;

/**
 * Stand-in for ExoPlayer 1.x's UnsupportedDrmException (not served by any registry): DRM content
 * the device cannot play, with the reason.
 */
public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
        this.reason = reason;
    }
}
