/*
 * Drives LandingActivity under Robolectric against the local TestBackend and TrackerServer, and
 * checks what the tracking kit sends and what it stores in the "CJEventKit" preferences. setUp
 * starts both servers and resets the tracker before each test, so the request lists start empty
 * and the counts asserted below are absolute. The kit answers asynchronously after the activity
 * resumes, so tests wait with TestBackend.waitFor on a preference or a recorded request instead of
 * asserting at once. Preferences written before the activity is built choose the path: the
 * cancelled-dialog flag skips the Play services dialog, and the integration-success flag skips the
 * install report. The last two tests call EventTracker directly on a created but never resumed
 * activity.
 */
package com.zalvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Xml;

import com.renronor.cbpweb.LandingActivity;
import com.renronor.cbpweb.TestBackend;

import java.io.StringReader;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import standin.tracking.TrackerServer;

/**
 * The install report the launcher starts on resume. Robolectric has no Google Play services
 * package, so GooglePlayServicesUtil answers SERVICE_MISSING (1), a status the user can resolve.
 */
@RunWith(TrackingTestRunner.class)
public class EventTrackerTest {

    /**
     * Registered with the tracker and expected back as the "app" parameter; it is also the package
     * whose firstInstallTime is compared with "when-installed".
     */
    private static final String APP = "com.renronor.cbpweb";

    private TrackerServer tracker;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        tracker = TrackerServer.start();
        // Empties what earlier tests recorded, so assertions such as size() == 1 count only this
        // test's requests.
        tracker.reset();
        // Same name and application as the kit's store, so values the kit writes are read back
        // here.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CJEventKit", Context.MODE_PRIVATE);
    }

    /**
     * Returns the latest dialog only while it is still showing, so after a cancel or a destroyed
     * activity it gives null and the waits keep polling for a visible one.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void missingPlayServicesAsksToInstallAndCancellingReportsTheInstallWithoutThem() throws Exception {
        tracker.registerApp(APP);
        // setup() runs create, start and resume; resuming starts the check, which shows the dialog
        // because Play services answer SERVICE_MISSING.
        ActivityController<LandingActivity> first = Robolectric.buildActivity(LandingActivity.class).setup();
        TestBackend.waitFor(() -> shownDialog() != null);
        Dialog firstDialog = shownDialog();
        // Kept to the second, so that the one-day wait reads back the time it was written
        long pending = AppConfig.dateFormat.parse(prefs.getString("Google upgrade pending", "")).getTime();
        // The 2000 ms margin covers the second lost to the format plus the time between the write
        // and this read.
        assertTrue(Math.abs(System.currentTimeMillis() - pending) < 2000);

        // Leaving the screen closes the dialog; the next screen asks again.
        first.pause().stop().destroy();
        assertFalse(firstDialog.isShowing());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // A dialog other than firstDialog proves the second screen asked again, rather than the
        // first dialog still counting.
        TestBackend.waitFor(() -> shownDialog() != null && shownDialog() != firstDialog);
        // Nothing is reported while the dialog waits for an answer.
        assertTrue(tracker.getTrackRequests().isEmpty());

        // cancel() runs the dialog's cancel listener as well as closing it; the flags checked
        // below follow from that answer.
        shownDialog().cancel();
        // Written last, after the install time
        TestBackend.waitFor(() -> prefs.getBoolean("CJ integration success", false));
        assertTrue(prefs.getBoolean("User cancelled the dialog", false));
        assertTrue(prefs.getBoolean("FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES", false));

        // Exactly one request: the first screen's dialog was closed without an answer and sent
        // nothing.
        assertEquals(1, tracker.getTrackRequests().size());
        Map<String, String> query = tracker.getTrackRequests().get(0);
        long installed = landing.getPackageManager().getPackageInfo(APP, 0).firstInstallTime;
        assertEquals(APP, query.get("app"));
        assertEquals("install", query.get("event"));
        assertEquals(Locale.getDefault().getLanguage(), query.get("lang"));
        // Expected values come from the same platform fields, so the test holds on any device; a
        // model "Pixel 5" would be sent as "Pixel_5".
        assertEquals(Build.MODEL.replace(' ', '_'), query.get("hw"));
        assertEquals("Android_" + Build.VERSION.RELEASE, query.get("os"));
        assertEquals(new AndroidPlatformInfo().getSdkVersion(), query.get("sdk-version"));
        // Sent as decimal milliseconds and stored under "Install time"; the default -2 differs
        // from AppConfig.UNSET (-1), so a stored unset time also fails.
        assertEquals(String.valueOf(installed), query.get("when-installed"));
        assertEquals(installed, prefs.getLong("Install time", -2));
        assertEquals(Build.MANUFACTURER, query.get("MANUFACTURER"));
        assertEquals(Build.BRAND, query.get("BRAND"));
        assertEquals(Build.DEVICE, query.get("DEVICE"));
        // One decimal place, for example "4.6".
        assertTrue(query.get("ScreenSize").matches("\\d+\\.\\d"));
        // Without Play services there is no advertising id.
        assertFalse(query.containsKey("aaid"));
    }

    @Test
    public void anUpgradePendingForMoreThanADayIsGivenUpAndTheInstallReported() throws Exception {
        tracker.registerApp(APP);
        // Twice the wait in the past, e.g. two days when the wait is one day, so second precision
        // cannot bring it back under the limit.
        prefs.edit().putString("Google upgrade pending",
                AppConfig.dateFormat.format(new Date(System.currentTimeMillis() - 2 * UpgradeCheckTask.UPGRADE_WAIT_MILLIS))).commit();
        Robolectric.buildActivity(LandingActivity.class).setup();
        // "Install time" appears only once the report was accepted; no dialog may have been shown
        // on the way.
        TestBackend.waitFor(() -> prefs.contains("Install time"));
        assertTrue(prefs.getBoolean("FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES", false));
        assertEquals(null, shownDialog());
    }

    @Test
    public void aRefusedReportIsNotRecordedAndIsSentAgainOnTheNextCheck() throws Exception {
        // With the cancelled flag already set, no dialog is shown and the report is sent as soon
        // as the activity resumes.
        prefs.edit().putBoolean("User cancelled the dialog", true).commit();
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        // The tracker does not know the app yet and answers "1".
        TestBackend.waitFor(() -> tracker.getTrackRequests().size() == 1);

        tracker.registerApp(APP);
        // pause and resume run the check again; two requests in total show the first refusal was
        // not stored as success.
        landing.pause().resume();
        TestBackend.waitFor(() -> prefs.contains("Install time"));
        assertEquals(2, tracker.getTrackRequests().size());
    }

    @Test
    public void aLandingUrlInTheAnswerIsOpened() throws Exception {
        prefs.edit().putBoolean("User cancelled the dialog", true).commit();
        tracker.registerApp(APP);
        // The tracker's answer for APP will carry this URL, which the kit opens with ACTION_VIEW.
        tracker.addClick(APP, "https://www.cbpweb.example/workouts/42");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // LandingActivity also starts the purchase restore.
        Intent[] opened = new Intent[1];
        TestBackend.waitFor(() -> {
            // getNextStartedActivity removes each intent from the queue, so every poll drains all
            // intents started so far and keeps the view intent among them.
            for (Intent next; (next = shadowOf(landing).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        assertEquals(Uri.parse("https://www.cbpweb.example/workouts/42"), opened[0].getData());
    }

    @Test
    public void aCrashReportKeptOfflineIsSentWithTheNextCheck() throws Exception {
        // Marks the install as reported, so only the crash upload is exercised.
        prefs.edit().putBoolean("CJ integration success", true).commit(); // install already reported
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) landing.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore later; a null active network makes the kit see the device as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        new CrashReporter().reportCrash(landing.get(), new IllegalStateException("boom"));
        // The check runs offline, so the report has to stay in "CrashReportsPending".
        landing.pause().resume();
        assertTrue(prefs.getString("CrashReportsPending", "").contains("boom"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the next resume sends the kept report.
        landing.pause().resume();
        TestBackend.waitFor(() -> tracker.getCrashReports().size() == 1);
        JSONObject report = tracker.getCrashReports().get(0);
        assertTrue(report.getString("error").contains("IllegalStateException: boom"));
        assertTrue(report.getString("id").matches("\\d+"));
        // The pending list is emptied to "" rather than removed; the null default would fail here.
        assertEquals("", prefs.getString("CrashReportsPending", null));
    }

    @Test
    public void parseIntentFiltersCollectsTheDataOfEachFilter() throws Exception {
        // create() only, so no resume starts the tracking flow in this test.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).create().get();
        EventTracker eventTracker = new EventTracker();
        // The app's own manifest is read (its filters have no data).
        assertFalse(eventTracker.parseIntentFilters(new AndroidPlatformInfo().getManifestParser(landing)).isEmpty());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<manifest xmlns:android='http://schemas.android.com/apk/res/android'><application><activity>"
                + "<intent-filter><data android:scheme='cbp' android:host='video'/><data android:scheme='cbp' android:pathPrefix='/w'/></intent-filter>"
                + "<intent-filter><data android:scheme='https' android:port='8443'/></intent-filter>"
                + "</activity></application></manifest>"));
        TrackPayload payload = new TrackPayload();
        payload.deepLinks = eventTracker.parseIntentFilters(parser);
        // Filters are numbered from 1, each data attribute is named by its local name and values
        // are URL-encoded: both data elements of the first filter go to number 1, and '/w' becomes
        // %2Fw.
        assertEquals("&scheme1=cbp&host1=video&pathPrefix1=%2Fw&scheme2=https&port2=8443", payload.appendDeepLinks());

        // A broken document gives no filters at all, not the ones read before the error.
        parser.setInput(new StringReader("<manifest xmlns:android='http://schemas.android.com/apk/res/android'><intent-filter><data android:scheme='x'/></intent-filter><broken"));
        assertTrue(eventTracker.parseIntentFilters(parser).isEmpty());
    }

    @Test
    public void aFailedAdvertisingIdMarksTheInstallUntrackableNotReported() throws Exception {
        // Created but not resumed, so only the direct call below touches the preferences.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).create().get();
        EventTracker eventTracker = new EventTracker();
        // Without Play services reading the advertising id fails
        TrackPayload payload = eventTracker.buildPayload(landing, prefs);
        assertEquals(null, payload.aaid);
        assertTrue(prefs.getBoolean("FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES", false));
        // A failed id sets the cannot-use flag but not success, so the install remains to be
        // reported.
        assertFalse(eventTracker.isIntegrationSuccessful(prefs));
    }
}
