/*
 * Runs one search request in the background. It URL-encodes the query, appends it to
 * AppConfig.searchUrl with optional paging, fetches the result with HttpHelper.get, and parses the
 * JSON array into MediaAssets. run sends the list to a Handler as a Message. setQuery, and
 * optionally setStartIndex and setHandler, must be called before run. Without a handler the search
 * still runs, but its result is dropped.
 */
package com.elnefen.cosmobody.coremodule.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnefen.cosmobody.background.tasks.BaseLoader;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRunnable extends BaseLoader {

    /**
     * Each search keeps its own paging. A negative value means no paging parameters.
     */
    private int startIndex = -1;
    private String query;
    /**
     * setHandler ignores null, so once a handler is set it cannot be cleared.
     */
    private Handler handler;

    public String getQuery() {
        return query;
    }

    public void setStartIndex(int index) {
        startIndex = index;
    }

    public void setHandler(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Returns null for a missing query, an encoding failure, an empty response, JSON that is not
     * an array, or an array with no assets; otherwise it returns the parsed list.
     */
    public ArrayList<MediaAsset> search() {
        if (query == null) {
            return null;
        }

        String searchQuery;
        try {
            // Encoding keeps spaces and "&" in the query from breaking the URL. UTF-8 is a charset
            // that every Java platform must support.
            searchQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        String searchURL;
        if (startIndex < 0) {
            searchURL = AppConfig.searchUrl + searchQuery;
        } else {
            // searchUrl is used as a plain prefix, and the encoded query is appended with no
            // separator. Example: startIndex 24 adds "&start_index=24&records_count=12", so a page
            // always requests 12 records.
            searchURL = AppConfig.searchUrl + searchQuery + "&start_index=" + String.valueOf(startIndex) + "&records_count=12";
        }

        ArrayList<MediaAsset> assets = null;

        Log.d("WebSearchRunnable", "Search URL supposed to be \"" + searchURL + "\"");

        String response = HttpHelper.get(searchURL);

        if (response == null || response.isEmpty()) {
            Log.d("WebSearchRunnable", "Got an empty response for search URL \"" + searchURL + "\"");
        } else {
            JSONArray json = null;

            try {
                json = JSONArrayInstrumentation.init(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json == null) {
                Log.d("WebSearchRunnable", "Search results JSON Array is null.");
            } else {
                Log.d("WebSearchRunnable", "Received search results");
                assets = JsonParser.parseMediaAssets(json);
                if (assets == null) {
                    Log.d("WebSearchRunnable", "Search results has no MediaAssets objects.");
                } else {
                    Log.d("WebSearchRunnable", "Search results has \"" + assets.size() + "\" MediaAssets objects.");
                }
            }
        }

        return assets;
    }

    @Override
    public void run() {
        ArrayList<MediaAsset> results = search();
        if (results == null) {
            Log.d("WebSearchRunnable", "Search results has no MediaAssets objects.");
        } else {
            Log.d("WebSearchRunnable", "Search results has \"" + results.size() + "\" MediaAssets objects.");
        }

        // The list, even when null, goes in both the bundle and the message object; the bundle
        // also names the query.
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_RUNNABLE_RESULT_RAW_DATA", results);
        bundle.putString("SEARCH_RUNNABLE_QUERY", query);

        if (handler != null) {
            // The constant becomes message.what, which the receiving handler matches on; the list
            // also rides along as message.obj.
            Message message = Message.obtain(handler, 267233553, results);
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
