/*
 * Only records the key and logs a line; Flurry's own init starts session and event reporting,
 * which never happens here.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent (an analytics service that can't be had here): the two
 * calls the app makes. It keeps the settings and logs, and sends nothing.
 */
public final class FlurryAgent {

    private static boolean logEnabled = true;
    private static String apiKey;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
        if (logEnabled) {
            Log.d("FlurryAgent", "initialized for " + context.getPackageName());
        }
    }
}
