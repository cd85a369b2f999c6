/*
 * Sends blocking HTTP GET and POST requests with JSON headers and returns the reply body as a
 * string, and reports whether a Wi-Fi, WiMAX or mobile network is connected. Both request methods
 * build a fresh client for each call and read the session access token from SessionStore each
 * time. They add it as a Token authorization header only when it is non-null and non-empty. Most
 * errors are printed and turn into an empty-string result rather than being thrown.
 */
package com.elnefen.cosmobody.coremodule.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * Returns the reply body, or the empty string when the reply has no entity or when any
     * exception occurs, since every exception is caught and printed here; callers cannot tell a
     * failed call from an empty body.
     */
    public static String get(String url) {

        String responseString = "";

        try {

            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.useragent", "android");
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Content-Type", "application/json; charset=utf-8");
            httpGet.setHeader("Accept", "application/json");

            if(SessionStore.getAccessToken() != null && !SessionStore.getAccessToken().isEmpty()) {
                httpGet.setHeader("Authorization", "Token " + SessionStore.getAccessToken());
            }

            HttpResponse response = HttpInstrumentation.execute(httpclient, httpGet);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                responseString = EntityUtils.toString(entity);
            }

        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return responseString;

    }

    /**
     * Same flow as get, but sends body serialized to JSON as a UTF-8 string entity.
     * UnknownHostException is the one failure passed back to the caller, so an unresolvable host
     * can be told apart from other errors, which yield the empty string.
     */
    public static String post(String url, JSONObject body) throws UnknownHostException {

        String responseString = "";

        try {

            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.useragent", "android");
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
            httpPost.setHeader("Accept", "application/json");

            if(SessionStore.getAccessToken() != null && !SessionStore.getAccessToken().isEmpty()) {
                httpPost.setHeader("Authorization", "Token " + SessionStore.getAccessToken());
            }

            StringEntity entity = new StringEntity(JSONObjectInstrumentation.toString(body), "UTF8");

            httpPost.setEntity(entity);
            HttpResponse response = HttpInstrumentation.execute(httpclient, httpPost);
	        HttpEntity responseEntity = response.getEntity();

            if (responseEntity != null) {
                responseString = EntityUtils.toString(responseEntity);
	            // Every reply that carries an entity is written to the info log under this tag.
	            Log.i("POST RESPONSE", responseString);
            }

        }
        catch (RuntimeException e) {
            e.printStackTrace();
        } catch (UnknownHostException uh) {
            throw uh;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return responseString;
    }

    /**
     * Returns true as soon as any Wi-Fi, WiMAX or mobile network reports itself connected. A null
     * context, or no such connected network, yields false; only the connected flag is checked, not
     * whether a server answers.
     */
    public static boolean isNetworkAvailable(Context c) {

        if (c != null) {
            ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(c.CONNECTIVITY_SERVICE);

            NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    if (networkInfo.isConnected())
                        return true;
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX)
                    if (networkInfo.isConnected())
                        return true;
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    if (networkInfo.isConnected())
                        return true;
            }
        }
        return false;
    }



}
