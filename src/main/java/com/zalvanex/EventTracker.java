package com.zalvanex;

import static com.zalvanex.AppConfig.dateFormat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Entry point for the host app. The upgrade check and the track request run on background tasks,
 * and the shown dialog is kept so it can be closed when the activity is destroyed.
 */
public class EventTracker {
    Activity activity;
    Dialog dialog;
    final static Set<Integer> validResultCodes = new HashSet<>(Arrays.asList(
            ConnectionResult.SERVICE_DISABLED, ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED));
    private static EventTracker instance = null;
    String playServicesFlagKey = "FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES";
    PlatformInfo platformInfo = new AndroidPlatformInfo();
    CrashReporter crashReporter = new CrashReporter();
    private boolean debugLogging = false;
    private HttpClient httpClient = new DefaultHttpClient();

    EventTracker() {

    }

    static EventTracker getInstance() {
        // Lazily created single instance, with no locking.
        if (instance == null) instance = new EventTracker();
        return instance;
    }

    private String buildTrackUrl(TrackPayload payload, Boolean skipNullValues) {
        return "https://" + AppConfig.getInstance().getHost() + "/m/v" + payload.buildQuery(skipNullValues);
    }

    /**
     * The values come from the current device; ScreenSize is the rounded diagonal in inches as
     * text, or "null" when absent.
     */
    private static Map<String, String> buildDeviceParams(final Activity activity, final PlatformInfo platformInfo) {
        return new HashMap<String, String>() { {
            put("MANUFACTURER", platformInfo.getManufacturer());
            put("PRODUCT", platformInfo.getProduct());
            put("BRAND", platformInfo.getBrand());
            put("DEVICE", platformInfo.getDevice());
            put("DISPLAY", platformInfo.getDisplay());
            put("ScreenSize", "" + platformInfo.getScreenSize(activity));
        } };
    }

    public static void onActivityDestroyed(Activity activity) {
        EventTracker.getInstance().handleActivityDestroyed(activity);
    }

    public static void startUpgradeCheck(Activity activity, PromptMode promptMode) {
        EventTracker.getInstance().checkForUpgrade(activity, promptMode);
    }

    void saveInstallTime(SharedPreferences preferences, Long firstInstallTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("Install time", firstInstallTime);
        editor.commit();
        debugLog("recorded that we reported.  install time is " + firstInstallTime);
    }

    private void logEvent(String text) {
        platformInfo.logDebug("CJEventKit", text);
    }


    boolean isIntegrationSuccessful(SharedPreferences preferences) {
        // Only the presence of the key is tested, not its stored value.
        return preferences.contains("CJ integration success");
    }


    /**
     * Returns false only on an IOException or a body of exactly "1". Any other body counts as
     * success whatever the HTTP status, and a body starting with "http" is kept as the redirect
     * URL.
     */
    boolean sendTrackRequest(TrackPayload payload) {
        String url = buildTrackUrl(payload, true);
        HttpGet storeTrackRequest = new HttpGet(url);
        storeTrackRequest.setHeader("Accept-Language", payload.language);
        Integer statusCode = 0;
        try {
            if (httpClient instanceof HttpClient) {
                HttpResponse response = HttpInstrumentation.execute(httpClient, storeTrackRequest);
                statusCode = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                platformInfo.logDebug("CJEventKit", "got as a result: " + responseBody);
                if (responseBody.startsWith("http")) {
                    payload.redirectUrl = responseBody;
                } else if ("1".equals(responseBody)) {
                    return false;
                }
            } else {
                HttpResponse response = httpClient.execute(storeTrackRequest);
                statusCode = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                platformInfo.logDebug("CJEventKit", "got as a result: " + responseBody);
                if (responseBody.startsWith("http")) {
                    payload.redirectUrl = responseBody;
                } else if ("1".equals(responseBody)) {
                    return false;
                }
            }
        } catch (IOException io) {
            platformInfo.logDebug("CJEventKit", "sendToServer: something bad: " + io.getMessage());
            return false;
        }
        platformInfo.logDebug("CJEventKit", "status is " + statusCode);
        return true;
    }

    // send data asynchronously
    void sendDataAsync(Activity activity, SharedPreferences preferences) {
        debugLog("entering the getAndSendDataAsynchronously(...)");
        SendDataTask task = new SendDataTask(this, activity, preferences);

        if (task instanceof AsyncTask) {
            // Runs the task off the main thread through the instrumentation wrapper.
            AsyncTaskInstrumentation.execute(task, new Context[]{});
        } else {
            task.execute(new Context[]{});
        }
    }
    void markUpgradePending(SharedPreferences preferences) {
        // Written with dateFormat so that getUpgradePendingDate can parse it back with the same
        // pattern.
        preferences.edit().putString("Google upgrade pending", dateFormat.format(platformInfo.getCurrentDate())).commit();
    }

    void debugLog(String text) {
        if (debugLogging) Log.d(getClass().getName(), text);
    }

    private void startUpgradeTask(Activity activity, PromptMode promptMode) {
        // Stored so that the upgrade dialog can be shown for this activity later; the task keeps
        // its own reference, as this one is cleared when the activity is destroyed.
        this.activity = activity;
        UpgradeCheckTask task = new UpgradeCheckTask(this, promptMode);
        if (task instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(task, new Void[]{});
        } else {
            task.execute(new Void[]{});
        }
    }

    void clearUpgradePending(SharedPreferences preferences) {
        preferences.edit().remove("Google upgrade pending").commit();
    }

    /**
     * Returns null when no upgrade is pending or the stored text cannot be parsed.
     */
    Date getUpgradePendingDate(SharedPreferences preferences) {
        String upgradePendingDateString = preferences.getString("Google upgrade pending", "");
        Date pendingDate = null;
        if (!upgradePendingDateString.isEmpty()) {
            try {
                pendingDate = dateFormat.parse(upgradePendingDateString);
            } catch (ParseException e) {
                pendingDate = null;
            }
        }
        return pendingDate;
    }

    TrackPayload buildPayload(Activity activity, SharedPreferences preferences) {
        TrackPayload payload = new TrackPayload();
        // Falls back to UNSET when the package lookup fails.
        payload.installTime = platformInfo.getFirstInstallTime(activity);
        payload.appId = activity.getPackageName();
        payload.language = Locale.getDefault().getLanguage();
        payload.sdkVersion = platformInfo.getSdkVersion();
        // The advertising id is read only while the flag key is absent. If reading it fails, aaid
        // and isTrackingEnabled stay null and are left out of the query, and the flag is set.
        if (!preferences.contains(playServicesFlagKey)) {
            debugLog( "accessing google play info");
            try {
                platformInfo.initAdvertisingId(activity);
                payload.aaid = platformInfo.getAdvertisingId();
                payload.isTrackingEnabled = platformInfo.isAdTrackingEnabled();
            } catch (GooglePlayInitException e) {
                debugLog("initializing google play failed!  registering this install as untrackable");
                // record that this install cannot be tracked
                preferences.edit().putBoolean(playServicesFlagKey, true).commit();
            }
        } else {
            debugLog( "skipping google play info");
        }
        payload.hardware = platformInfo.getDeviceModel();
        payload.os = platformInfo.getOsVersion();
        payload.extraParams = buildDeviceParams(activity, platformInfo);
        // A null parser gives an empty list.
        payload.deepLinks = parseIntentFilters(platformInfo.getManifestParser(activity));
        return payload;
    }

    /**
     * Collects the data attributes of each intent-filter in the manifest. Any parse error discards
     * every filter found so far and returns an empty list.
     */
    List<DeepLinkFilter> parseIntentFilters(XmlPullParser parser) {
        if (parser == null) return Collections.emptyList();
        else {
            Boolean errorOccurredParsing  = false;
            ArrayList<DeepLinkFilter> filterList = new ArrayList<>();
            try {
                // look for deep links and 3rd party URLs
                int eventType = parser.getEventType();
                // Placeholder so that data tags before the first intent-filter have somewhere to
                // go; it is added to the list only when an intent-filter closes.
                DeepLinkFilter currentFilter = new DeepLinkFilter();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("intent-filter")) {
                        currentFilter = new DeepLinkFilter();
                    }
                    if (eventType == XmlPullParser.END_TAG && parser.getName().equals("intent-filter")) {
                        // A filter with no data tags is still added; it contributes nothing to the
                        // query.
                        filterList.add(currentFilter);
                    }
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("data")) {
                        for (int i = 0; i < parser.getAttributeCount(); ++i) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            // endsWith matches prefixed names such as "android:scheme". The checks
                            // are independent, so one attribute can match more than one set.
                            if (attributeName.endsWith("scheme")) {
                                currentFilter.schemes.add(attributeValue);
                            }
                            if (attributeName.endsWith("host")) {
                                currentFilter.hosts.add(attributeValue);
                            }
                            if (attributeName.endsWith("port")) {
                                currentFilter.ports.add(attributeValue);
                            }
                            if (attributeName.endsWith("path")) {
                                currentFilter.paths.add(attributeValue);
                            }
                            if (attributeName.endsWith("pathPattern")) {
                                currentFilter.pathPatterns.add(attributeValue);
                            }
                            if (attributeName.endsWith("pathPrefix")) {
                                currentFilter.pathPrefixes.add(attributeValue);
                            }
                        }
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                errorOccurredParsing = true;
            }
            if (errorOccurredParsing) return new ArrayList<>();
            else return filterList;
        }
    }

    /**
     * Any exception becomes a crash report instead of reaching the caller. The single instance
     * lets go of the destroyed activity and its dialog.
     */
    void handleActivityDestroyed(Activity activity) {
        try {
            logEvent("activity being destroyed");
            dismissDialog(activity);
            if (this.activity == activity) {
                this.activity = null;
                dialog = null;
            }
        } catch (Exception e) {
            crashReporter.reportCrash(activity, e);
        }
    }

    void checkForUpgrade(Activity activity, PromptMode promptMode) {
        // before the upgrade task, send any pending crash report
        crashReporter.sendPendingCrashReports(activity);
        try {
            // Exceptions from sendPendingCrashReports above are not caught here, only those from
            // starting the task.
            startUpgradeTask(activity, promptMode);
        } catch (Exception e) {
            crashReporter.reportCrash(activity, e);
        }

    }

    void dismissDialog(Activity activity) {
        // dismiss the dialog if it is showing
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Always asks the user when an upgrade is needed.
     */
    void checkForUpgradeOnResume(Activity activity) {
        try {
            checkForUpgrade(activity, PromptMode.ASK_USER_TO_UPGRADE_IF_NEEDED);
        } catch (Exception e) {
            crashReporter.reportCrash(activity, e);
        }
    }
}
