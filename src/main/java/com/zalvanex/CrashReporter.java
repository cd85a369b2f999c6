package com.zalvanex;

import static com.zalvanex.AppConfig.timestampFormat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON crash reports. It sends them when online, and otherwise keeps at most one pending
 * report in the "CJEventKit" preferences.
 */
public class CrashReporter {
    HttpClient httpClient = new DefaultHttpClient();
    PlatformInfo platformInfo = new AndroidPlatformInfo();

    // summarize the device for crash reports
    private String buildDeviceSummary() {
        // Fields are joined by '|', for example "brand|Android_14|Model_X|product".
        return platformInfo.getBrand() + '|' + platformInfo.getOsVersion() + '|' + platformInfo.getDeviceModel() +'|' + platformInfo.getProduct();
    }

    // convert an exception to a stack trace
    private String stackTraceToString(Exception ex) {
        ByteArrayOutputStream stackStream = new ByteArrayOutputStream();
        PrintWriter stackWriter = new PrintWriter(stackStream, false);
        ex.printStackTrace(stackWriter);
        // close flushes the writer; without it the byte array could be empty, since autoflush is
        // off.
        stackWriter.close();
        return new String(stackStream.toByteArray());
    }

    // send the report when online, else keep it if none is pending yet
    private void storeOrSendCrashReport(Activity activity, JSONObject crashReport) throws IOException {
        if (platformInfo.isNetworkConnected(activity)) {
            sendCrashReport(JSONObjectInstrumentation.toString(crashReport));
        } else {
            SharedPreferences preferences = activity.getSharedPreferences("CJEventKit", Context.MODE_PRIVATE);
            // Only the first offline report is kept; later ones are dropped while one is pending.
            if (preferences.getString("CrashReportsPending", "").isEmpty()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("CrashReportsPending",
                JSONObjectInstrumentation.toString(crashReport));
                editor.commit();
            }
        }
    }

    private void sendCrashReport(String crashReportString) {
        CrashReportSendTask task = new CrashReportSendTask(this, crashReportString);
        if (task instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(task, new Void[]{});
        } else {
            task.execute(new Void[]{});
        }

    }

    void sendPendingCrashReports(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("CJEventKit", Context.MODE_PRIVATE);
        String crashReport = preferences.getString("CrashReportsPending", "");
        if (!crashReport.isEmpty()) {

            if (platformInfo.isNetworkConnected(activity)) {
                // The pending report is cleared as soon as the send task is started, not when the
                // send completes. Nothing is sent or cleared while offline.
                sendCrashReport(crashReport);
                // clear out the crash reports pending
                preferences.edit().putString("CrashReportsPending", "").commit();
            }
        }
    }

    void reportCrash(Activity activity, Exception ex) {
        try {
            JSONObject crashReportHolder = new JSONObject();
            String stackTraceId = platformInfo.hashException(ex);
            Log.d("CJEventKit", "stack trace id is <" + stackTraceId + ">");
            crashReportHolder.put("id", stackTraceId);
            crashReportHolder.put("error", stackTraceToString(ex));
            crashReportHolder.put("sdkVersion", platformInfo.getSdkVersion());
            // The error time is written in UTC through the shared timestampFormat.
            crashReportHolder.put("errorTime", timestampFormat.format(platformInfo.getCurrentDate()));
            crashReportHolder.put("platform", buildDeviceSummary());
            storeOrSendCrashReport(activity, crashReportHolder);
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
