package com.elnefen.cosmobody.coremodule.utils;

import android.os.Build;
import android.util.Log;

/**
 * Utility class with convenience methods useful when working on devices.
 */
public class DeviceUtils {

    /**
     * Wraps up the platform detection logic based on whether it's an Amazon Fire TV device
     *
     * @return the platform
     */
    public static String getPlatform() {
		/* This detects whether we're running on an Amazon Fire device */
        String platform = "android";
        Log.i("DevicePlatform", "Build.MANUFACTURER: " + Build.MANUFACTURER);

        // The match is exact and case-sensitive. Any other manufacturer string gives "android".
        if (Build.MANUFACTURER.contentEquals("Amazon")) {
            platform = "amazon";
        }

        return platform;
    }

    /**
     * A helper method to format a number of seconds to "0:00" format
     *
     * @param secondsRemaining time in seconds
     * @return string formatted time
     */
    public static String formatDuration(int secondsRemaining) {
        // Minutes are not rolled into hours: 125 gives "2:05" and 3725 gives "62:05".
        int minuteColSegment = secondsRemaining / 60;
        int remainder = secondsRemaining % 60;
        String secColSegment = Integer.toString(remainder);
        // Pads single-digit seconds, so 7 becomes "07".
        secColSegment = secColSegment.length() == 1 ? "0" + secColSegment : secColSegment;
        return (minuteColSegment + ":" + secColSegment);
    }

}
