package com.zalvanex;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Process-wide settings reached through one eagerly created instance; the tracking host is fixed
 * at construction.
 */
class AppConfig {
    /**
     * Marks an install time that could not be read; it is sent as -1 in the query.
     */
    public static final Long UNSET = -1L;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Crash report timestamps are always written in UTC, whatever the device time zone.
     */
    static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
    static {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private static final AppConfig instance = new AppConfig();
    private String host = "www.tracker.example";
    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }
    public String getHost() {
        return host;
    }
}
