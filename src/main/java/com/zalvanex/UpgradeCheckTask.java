/*
 * Runs on a background thread and ends in one of three ways. If the install is already reported,
 * it stops. If Play services answer SUCCESS, it clears the pending-upgrade state and the fallback
 * flag, then sends. If the status is in validResultCodes, prompting is allowed and the user has
 * not cancelled, it shows the upgrade dialog or, after UPGRADE_WAIT_MILLIS, falls back. Every
 * other status sets the fallback flag and sends. The pending date kept in preferences ties
 * repeated checks together.
 */
package com.zalvanex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;

import java.util.Date;

/**
 * Decides from the Play services status whether to ask the user to upgrade or to send the track
 * request. Runs once per check; an install already reported is left alone.
 */
class UpgradeCheckTask extends AsyncTask<Void, Void, Void> {
    /**
     * How long the user is asked to upgrade, counted from the first request, before the install
     * is reported without Play services.
     */
    static final long UPGRADE_WAIT_MILLIS = 24L * 60 * 60 * 1000;

    final EventTracker eventKit;
    final PromptMode promptMode;
    final Activity activity;

    UpgradeCheckTask(EventTracker eventKit, PromptMode promptMode) {
        this.eventKit = eventKit;
        this.promptMode = promptMode;
        // Copied at construction, so later changes to eventKit.activity do not reach this task.
        this.activity = eventKit.activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // This private CJEventKit file holds every value the branches below read and write:
            // the cancel flag, the pending date and the fallback flag.
            SharedPreferences preferences = activity.getSharedPreferences("CJEventKit", Context.MODE_PRIVATE);
            if (eventKit.isIntegrationSuccessful(preferences)) {
                eventKit.debugLog("this install has already been reported");
                return null;
            }
            int resultCode = eventKit.platformInfo.getPlayServicesStatus(activity);
            eventKit.debugLog("google play services status is " + resultCode);
            if (resultCode == ConnectionResult.SUCCESS) {
                // Play services work (again): report with the advertising id.
                eventKit.clearUpgradePending(preferences);
                // The fallback flag from an earlier reportWithoutPlayServices is removed before
                // sending, so it does not outlive a later success.
                preferences.edit().remove(eventKit.playServicesFlagKey).commit();
                eventKit.sendDataAsync(activity, preferences);
            } else if (EventTracker.validResultCodes.contains(resultCode)
                    && promptMode == PromptMode.ASK_USER_TO_UPGRADE_IF_NEEDED
                    && !preferences.getBoolean("User cancelled the dialog", false)) {
                Date pendingDate = eventKit.getUpgradePendingDate(preferences);
                if (pendingDate != null
                        && eventKit.platformInfo.getCurrentDate().getTime() - pendingDate.getTime() > UPGRADE_WAIT_MILLIS) {
                    eventKit.debugLog("the upgrade has been pending since " + pendingDate + "; reporting without google play");
                    reportWithoutPlayServices(preferences);
                } else {
                    // Ask the user (again); the date of the first request is kept. The dialog
                    // needs the UI thread.
                    if (pendingDate == null) {
                        eventKit.markUpgradePending(preferences);
                    }
                    // The dialog runnable gets the status code and preferences and runs on the UI
                    // thread after this method has returned.
                    activity.runOnUiThread(new UpgradeDialogRunnable(this, resultCode, preferences));
                }
            } else {
                // The user declined, may not be asked, or the error cannot be fixed by the user.
                reportWithoutPlayServices(preferences);
            }
        } catch (Exception e) {
            // Any exception, including one from the status lookup, ends the check without sending
            // and is reported as a crash.
            eventKit.crashReporter.reportCrash(activity, e);
        }
        return null;
    }

    /**
     * commit() stores the fallback flag synchronously, before sendDataAsync starts the send.
     */
    private void reportWithoutPlayServices(SharedPreferences preferences) {
        preferences.edit().putBoolean(eventKit.playServicesFlagKey, true).commit();
        eventKit.sendDataAsync(activity, preferences);
    }
}
