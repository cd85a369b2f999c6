/*
 * Fetches playback data for one asset and reports the outcome to observers. configure or
 * configureRequest must run first to build the request URL and register an observer. run then does
 * an HTTP GET, takes the first element of the returned JSON array, and passes either a
 * VideoFeedsContainer or a "Request failed: ..." string to notifyObservers.
 */
package com.elnefen.cosmobody.coremodule.pages.loader;

import android.util.Log;

import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.Formatter;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetActionTask extends Observable implements Runnable {

  private static final String ACTIONS_URL_FORMAT = AppConfig.baseUrl +
      "/users/%s/actions/%s?device_type=" + "roku&account_id=%s";

  private Integer assetId = null;
  private String assetType = null;
  private Long userId = null;
  private String requestUrl = null;

  public void configure(Integer assetId, String assetType, Observer observer) {
    // The user and account ids are read from SessionStore at the moment of this call.
    configureRequest(SessionStore.getUserId(), assetId, SessionStore.getAccountId(), assetType, observer);
  }

  public void configureRequest(Long userId, Integer assetId,
    String accountId, String assetType, Observer observer)
  {
    this.assetId = assetId;
    this.assetType = assetType;
    this.userId = userId;
    // preparing request URL
    StringBuilder out = new StringBuilder();
    Formatter formatter = new Formatter(out);

    // A negative user id is written into the path as the literal text "null".
    String userIdString = userId >= 0 ? Long.toString(userId) : "null";

    // For user 42, asset 7 and account "abc", this yields baseUrl +
    // "/users/42/actions/7?device_type=roku&account_id=abc".
    formatter.format(ACTIONS_URL_FORMAT, userIdString, Integer.toString(assetId), accountId);
    formatter.flush();

    requestUrl = out.toString();

    if (observer != null) {
      // Observable ignores an observer that is already registered, so configuring again with the
      // same one does not double its notifications.
      this.addObserver(observer);
    }
  }

  @Override
  public void run() {
    // Calling run before configuring throws here instead of requesting an empty URL.
    if (requestUrl == null || requestUrl.isEmpty()) {
      throw new IllegalStateException("URL was not set up.");
    }

    Log.i("VAIProc::run", "URL to request JSON data is \"" + requestUrl + "\"");

    String responseJson = HttpHelper.get(requestUrl);

    Log.i("VAIProc::run", "Asset JSON response is \"" + responseJson + "\"");

    JSONArray response = null;
    JSONObject videoObjectJson = null;

    // assuming that no content assigned to user is an indicator that
    // the user session was unauthorized
    if (responseJson != null && !responseJson.trim().isEmpty()) {
      try {
        response = JSONArrayInstrumentation.init(responseJson);
        // An empty array ends the task without notifying anyone, so observers cannot count on
        // getting a callback.
        if (response.length() <= 0) {
          return;
        }
        videoObjectJson = response.getJSONObject(0);
      } catch (JSONException e) {
        e.printStackTrace();
        // Observable delivers notifications only after setChanged, so every notify call in this
        // method comes right after one.
        setChanged();
        notifyObservers("Request failed: invalid response");
        return;
      }

      try {
        String type = this.assetType != null ? this.assetType : "";
        VideoFeedsContainer out = new VideoFeedsContainer(videoObjectJson, assetId, type);
        setChanged();
        notifyObservers(out);
      } catch (IllegalStateException ise) {
        Log.e("VAIProc::doInBackground",
                "Error occurred during parsing video data. \n\t\tAssetID is \"" + assetId + "\", " +
                "UserID is \"" + userId + "\".\n\t\tPassed request to the server is \"" + requestUrl + "\". ", ise);
        setChanged();
        notifyObservers("Request failed: no video streams");
      }
    } else {
      // Reached for a null, empty or whitespace-only body.
      setChanged();
      notifyObservers("Request failed: unauthorized");
    }
  }
}
