/*
 * Receives the install referrer broadcast, lets the parent receiver handle it first, then looks in
 * the referrer string for a parameter starting with "rqt". The value after "=" goes into a
 * PixelRequestTask that is handed to EventBus.post. When run, that task makes one HTTP request to
 * a fixed pixel URL with the value appended as the r parameter, and logs the response body. Only
 * the first parameter starting with "rqt" is considered; later ones are ignored.
 */
package com.renronor.cbpweb.campaign;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.elnefen.cosmobody.events.EventBus;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CampaignDataReceiver extends CampaignTrackingReceiver {

    /**
     * setRequestId returns the same task, so creating and filling it fits in one expression.
     */
    private void sendServerPixel(String requestId) {
        EventBus.post(new PixelRequestTask().setRequestId(requestId));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parent call comes first, so its own handling runs whether or not a referrer is
        // present.
        super.onReceive(context, intent);

        if (intent.hasExtra("referrer")) {

            Log.d(CampaignDataReceiver.class.getSimpleName(), "Received referrer data: " + intent.getStringExtra("referrer"));
            String referrerParams = intent.getStringExtra("referrer");
            if (referrerParams != null) {
                // rqt=123412341234
                String params[] = referrerParams.split("&");
                if (params.length == 0) {
                    Log.d(CampaignDataReceiver.class.getSimpleName(), "Referrer param has no valid value.");
                }
                else {
                    for (int i = 0; i < params.length; i++) {
                        String param = params[i];
                        // startsWith also matches names such as "rqtx=9". The loop breaks on the
                        // first match whether or not that match carried a value.
                        if (param.startsWith("rqt")) {
                            // "rqt=42" splits into ["rqt", "42"]. Both "rqt" and "rqt=" give
                            // length 1 and are skipped; "rqt=4=2" uses only "4".
                            String requestIdData[] = param.split("=");
                            if ((requestIdData.length > 1) && (requestIdData[1] != null)) {

                                Log.d(CampaignDataReceiver.class.getSimpleName(), "Received request id data: " + requestIdData[1]);
                                sendServerPixel(requestIdData[1]);
                            }
                            break;
                        }
                    }
                }
            }
            else {
                Log.d(CampaignDataReceiver.class.getSimpleName(), "No referrer data received.");
            }
        }
    }

    /**
     * A Runnable holding one request id; run does nothing when the id is null or was never set.
     */
    private final class PixelRequestTask implements Runnable {

        private String requestId;

        public PixelRequestTask setRequestId(final String requestId) {

            this.requestId = requestId;
            return this;
        }

        @Override
        public void run() {

            if (requestId != null) {

                Log.d(CampaignDataReceiver.class.getSimpleName(), "Received request ID for Server Pixel: \"" + requestId + "\"");
                HttpURLConnection urlConnection = null;
                try {

                    URL serverPixelUrl = new URL("http://afftracr.com/p.ashx?o=OFFER_ID&e=39&f=pb&r=" + requestId);
                    // The connection is passed through HttpInstrumentation.openConnection before
                    // the cast. getInputStream sends the request and throws IOException on a
                    // failed request.
                    urlConnection = (HttpURLConnection)HttpInstrumentation.openConnection(serverPixelUrl.openConnection());
                    InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line answer is logged joined with no
                    // separators.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.d(CampaignDataReceiver.class.getSimpleName(), "Server Pixel gave answer: \"" + result + "\"");
                }
                catch (MalformedURLException e) {
                    Log.d(CampaignDataReceiver.class.getSimpleName(), "Were not able to create URL from Server Pixel and Request ID: \"http://afftracr.com/p.ashx?o=OFFER_ID&e=39&f=pb&r=" + requestId + "\"", e);
                }
                catch (IOException e) {
                    Log.d(CampaignDataReceiver.class.getSimpleName(), "Were not able to perform request to Server Pixel or read it's response.", e);
                }
                finally {

                    // The connection is still null when creating the URL or opening the connection
                    // threw. Otherwise it is disconnected after success or after either caught
                    // failure.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }
    }
}
