package com.elnefen.cosmobody.coremodule.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.elnefen.cosmobody.coremodule.R;

import java.util.HashMap;

/**
 * A class to manage analytics hits to support different trackers.
 * <p/>
 */
public class AnalyticsManager {
    public static final String TAG = AnalyticsManager.class.getSimpleName();
    /**
     * Stays null until init runs, and getInstance does not create it.
     */
    private static AnalyticsManager instance;
    private static AppController appContext;

    /**
     * Only read and written inside the synchronized getTracker.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    private AnalyticsManager() {
    }

    /**
     * Use AnalyticsManager.getInstance() from anywhere in the app to access the already
     * initialized instance of AnalyticsManager
     *
     * @return the (already initialized) instance of AnalyticsManager
     */
    public static synchronized AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Initialize the singleton instance of AnalyticsManager
     *
     * @param applicationContext the parameter to initialize with
     */
    public static void init(AppController applicationContext) {
        // Only the first call takes effect. Later calls are ignored, and so is the context they
        // pass.
        if (instance == null) {
            instance = new AnalyticsManager();
            appContext = applicationContext;
        }
    }

    /**
     * Used to identify a tracker before sending information (hits) to Google Analytics. A tracker
     * is responsible for collecting data related to a single Google Analytics property. Trackers
     * are created on first request and cached per key.
     *
     * @param trackerKey the desired tracker to be returned
     * @return tracker item
     */
    public synchronized Tracker getTracker(TrackerType trackerKey) {

        // Each tracker type is created once and reused for the life of the instance.
        if (!trackers.containsKey(trackerKey)) {

            GoogleAnalytics ga = GoogleAnalytics.getInstance(appContext);
            // Verbose GA logging is set again each time a new tracker is created.
            ga.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            Tracker tracker;
            if (trackerKey == TrackerType.APP_TRACKER) {
                // AppConfig.gaPropertyId is read only on the first request for this tracker. The
                // id in effect then is kept, so AppConfig.load has to run before the first
                // APP_TRACKER use.
                tracker = ga.newTracker(AppConfig.gaPropertyId);
            } else if (trackerKey == TrackerType.GLOBAL_TRACKER) {
                tracker = ga.newTracker(R.xml.global_tracker);
            } else {
                // ECOMMERCE_TRACKER and any type added later to the enum fall through to this
                // branch.
                tracker = ga.newTracker(R.xml.ecommerce_tracker);
            }
            tracker.enableAdvertisingIdCollection(true);
            trackers.put(trackerKey, tracker);

        }
        return trackers.get(trackerKey);
    }

    /** Utility Functions */

    /**
     * Default function for tracking screens
     *
     * @param id of the screen name id to be tracked
     */
    public void trackScreen(int id) {
        // Get tracker.
        Tracker t = getTracker(AnalyticsManager.TrackerType.APP_TRACKER);

        // Set screen name.
        t.setScreenName(appContext.getString(id));

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends an event message to the app tracker.
     *
     * @param category category id (R.string.id) to describe event
     * @param action   specific action that triggered the event
     * @param label    numeric event label, or -1 to send the event without a label
     * @param value    event value
     */
    public void trackEvent(int category, int action, int label, int value) {
        Tracker t = getTracker(AnalyticsManager.TrackerType.APP_TRACKER);

        // -1 is the sentinel for "no label". Any other value is sent as its decimal string, for
        // example 42 becomes "42".
        if (label != -1) {

            t.send(new HitBuilders.EventBuilder().setCategory(appContext.getString(category))
                    .setAction(appContext.getString(action))
                    .setLabel(Integer.toString(label))
                    .setValue(value).build());

        } else {
            t.send(new HitBuilders.EventBuilder().setCategory(appContext.getString(category))
                    .setAction(appContext.getString(action))
                    .setValue(value).build());
        }

    }

    /**
     * Sends an event message with a text label to the app tracker.
     *
     * @param category category id (R.string.id) to describe event
     * @param action   specific action that triggered the event
     * @param label    category label valued in string
     * @param value    event value
     */
    public void trackEventWithLabel(int category, int action, String label, int value) {
        Tracker t = getTracker(AnalyticsManager.TrackerType.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder().setCategory(appContext.getString(category))
                .setAction(appContext.getString(action))
                .setLabel(label)
                .setValue(value).build());
    }

    /**
     * GA utility function to store user ID (or other personalization targets) in the google
     * analytics tracker, such that the tracker can be used to do data processing on this particular
     * user's behavior after having all the tracker data collected
     *
     * @param user user identifier
     */
    public void setUserId(String user) {
        Tracker t = getTracker(AnalyticsManager.TrackerType.APP_TRACKER);
        // "&uid" is the GA user-id parameter. It stays set on the tracker, so every later hit from
        // it carries the id.
        t.set("&uid", user);
    }

    /**
     * Sends a screen view carrying the given value for a custom dimension.
     *
     * @param dimensionValue string for dimension set function
     * @param dimensionIndex integer for the reference of desired custom dimension value
     */
    public void setCustomDimension(String dimensionValue, int dimensionIndex) {
        // The dimension is attached only to this one screen-view hit, not stored on the tracker.
        Tracker tracker = getTracker(AnalyticsManager.TrackerType.APP_TRACKER);
        // Send a screen view.
        tracker.send(new HitBuilders
                .AppViewBuilder()
                .setCustomDimension(dimensionIndex, dimensionValue)
                .build());
    }

    /**
     * Utility Function to set the current login state: login status ( yes/no )
     *
     * @param loggedIn boolean that identifies user's login status
     */
    public void trackLoginState(boolean loggedIn, int customDimensionIndex) {
        Tracker tracker = getTracker(AnalyticsManager.TrackerType.APP_TRACKER);
        // The dimension value is always one of these two strings.
        String state = loggedIn ? "loggedIn" : "loggedOut";
        tracker.send(new HitBuilders
                .AppViewBuilder()
                .setCustomDimension(customDimensionIndex, state)
                .build());
    }

    public enum TrackerType {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }


}
