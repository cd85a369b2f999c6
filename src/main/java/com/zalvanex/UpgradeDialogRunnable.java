package com.zalvanex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Shows the Play services error dialog, so it must run on the UI thread with the task's activity
 * set.
 */
class UpgradeDialogRunnable implements Runnable {
    final UpgradeCheckTask task;
    final int resultCode;
    final SharedPreferences preferences;

    UpgradeDialogRunnable(UpgradeCheckTask task, int resultCode, SharedPreferences preferences) {
        this.task = task;
        this.resultCode = resultCode;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        final Dialog dialog = task.eventKit.platformInfo.getPlayServicesErrorDialog(task.activity, resultCode);
        dialog.setOnCancelListener (new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.eventKit.debugLog("user has cancelled the dialog.  try to report again.");
                // record that the user cancelled the dialog
                preferences.edit().putBoolean("User cancelled the dialog", true).commit();
                // Starts the whole check again, which may show the dialog again.
                task.eventKit.checkForUpgradeOnResume(task.activity);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                task.eventKit.debugLog("user has dismissed the dialog.  either taking an action or cancelled.");
                task.eventKit.debugLog("if cancelled, then the cancel handler will take care of it.  if the user is taking an action, when the activity resumes we'll be called again.");
            }
        });

        // Stored before show so that dismissDialog can close it when the activity is destroyed.
        task.eventKit.dialog = dialog;
        dialog.show();
    }
}
