package com.zalvanex;

import android.content.Intent;

/**
 * Starts the intent from the task's activity when run.
 */
class SendDataRunnable implements Runnable {
    final SendDataTask task;
    final Intent intent;

    SendDataRunnable(SendDataTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void run() {
        task.activity.startActivity(intent);
    }
}
