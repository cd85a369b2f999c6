/*
 * Posts one viewing-history update: the constructor stores a user id and a viewing id, and run()
 * calls send(), which builds the URL and posts an empty JSON body.
 */
package com.elnefen.cosmobody.coremodule.utils;

import android.util.Log;

import com.elnefen.cosmobody.background.tasks.BaseLoader;
import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;

import java.net.UnknownHostException;
import java.util.Formatter;

import org.json.JSONObject;

/**
 * Task that sends a user's viewing history update to the backend
 */
public class HistoryUpdateTask extends BaseLoader {
    /**
     * Built once, when this class is initialized, from AppConfig.baseUrl, so it keeps whatever
     * value load() had set by then.
     */
    private static final String HISTORY_URL_FORMAT =
            AppConfig.baseUrl + "/users/%s/viewings/%d";
    private Long userId;
    private int viewingId;

    public HistoryUpdateTask(Long userId, int viewingId) {
        this.userId = userId;
        this.viewingId = viewingId;
    }

    private String formatUrl(String urlFormat, long userId, int viewingId) {
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);
        // A negative id becomes the literal "null"; for example userId -1 and viewingId 42 give
        // base + "/users/null/viewings/42".
        String placeholderId = userId < 0 ? "null" : Long.toString(userId);
        formatter.format(urlFormat, placeholderId, viewingId);

        formatter.flush();

        return builder.toString();
    }

    public void send() {
        // userId is unboxed here, so it must not be null.
        String updateUrl = formatUrl(HISTORY_URL_FORMAT, userId, viewingId);

        Log.d("HistoryUpdateRunnable", "History update URL is \"" + updateUrl + "\"");

        try {
			HttpHelper.post(updateUrl, new JSONObject());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        send();
    }
}
