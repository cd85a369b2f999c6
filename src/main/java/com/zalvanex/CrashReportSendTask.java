/*
 * Runs on an AsyncTask background thread and builds a POST to the /m/crash path on the host that
 * AppConfig gives. The report string is the UTF-8 body with a JSON content type. The request is
 * sent through the CrashReporter's shared HTTP client, and the status code and answer body are
 * logged under the CJEventKit tag.
 */
package com.zalvanex;

import android.os.AsyncTask;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts one JSON crash report to the tracking host. A failed send is only logged; the report is
 * not kept again.
 */
class CrashReportSendTask extends AsyncTask<Void, Void, Void> {
    /**
     * Only its httpClient field is read, when the task runs.
     */
    final CrashReporter crashReporter;
    final String crashReport;

    CrashReportSendTask(CrashReporter crashReporter, String crashReport) {
        this.crashReporter = crashReporter;
        this.crashReport = crashReport;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The host is read in doInBackground, not in the constructor, so the host current at run
        // time is the one used.
        HttpPost post = new HttpPost("https://" + AppConfig.getInstance().getHost() + "/m/crash");
        try {
            StringEntity entity = new StringEntity(crashReport, "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            // HttpInstrumentation.execute runs the request on the given client. An IOException
            // from it, or from reading the body below, is caught and logged.
            HttpResponse response = HttpInstrumentation.execute(crashReporter.httpClient, post);
            Log.d("CJEventKit", "crash report sent, status " + response.getStatusLine().getStatusCode()
                    + ": " + EntityUtils.toString(response.getEntity()));
        } catch (IOException e) {
            Log.d("CJEventKit", "could not send the crash report: " + e.getMessage());
        }
        // Nothing is handed to onPostExecute.
        return null;
    }
}
