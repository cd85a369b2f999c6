/*
 * Runs on a background thread. The Context passed to execute is not used; the activity and
 * preferences come from the constructor. EventTracker builds the payload and sendTrackRequest
 * decides whether the report was accepted. Only an accepted report writes the install time and the
 * success flag and may open a redirect. Any exception is sent to the crash reporter instead of
 * ending the thread.
 */
package com.zalvanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Builds the payload and sends the track request. A successful report records the install time
 * and the integration success; a redirect URL in the answer is opened on the UI thread.
 */
class SendDataTask extends AsyncTask<Context, Void, Void> {
    final EventTracker eventKit;
    final Activity activity;
    final SharedPreferences preferences;

    SendDataTask(EventTracker eventKit, Activity activity, SharedPreferences preferences) {
        this.eventKit = eventKit;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    protected Void doInBackground(Context... params) {
        try {
            TrackPayload payload = eventKit.buildPayload(activity, preferences);
            // Set after buildPayload returns, so this value replaces whatever event the payload
            // was built with.
            payload.event = "install";
            eventKit.debugLog(payload.toString());
            if (eventKit.sendTrackRequest(payload)) {
                eventKit.saveInstallTime(preferences, payload.installTime);
                // commit() writes synchronously, so the flag is stored before a redirect intent is
                // handed to the UI thread.
                preferences.edit().putBoolean("CJ integration success", true).commit();
                if (payload.redirectUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.redirectUrl));
                    // The Intent goes to SendDataRunnable, which runs on the activity's UI thread
                    // after this background method has moved on.
                    activity.runOnUiThread(new SendDataRunnable(this, intent));
                }
            } else {
                eventKit.debugLog("the track request was not accepted; it is sent again on the next check");
            }
        } catch (Exception e) {
            // An exception thrown before the commits leaves neither the install time nor the flag
            // written.
            eventKit.crashReporter.reportCrash(activity, e);
        }
        return null;
    }
}
