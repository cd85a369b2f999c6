/*
 * Downloads one numbered feed page and turns it into an ItemContainer. When the page is a feed, it
 * also posts an ItemLoader for the page's item ids to the EventBus, carrying the stored observer
 * and the page index, so the children are loaded separately from this call.
 */
package com.elnefen.cosmobody.coremodule.pages.loader;

import android.util.Log;
import android.util.Pair;

import com.elnefen.cosmobody.events.EventBus;
import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.ItemLoader;
import com.elnefen.cosmobody.coremodule.utils.JsonParser;
import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class RokuJsonParser {

  private static final String FEED_URL_BASE = AppConfig.baseUrl + "/v2/roku/feeds/";
  private Observer observer = null;
  /**
   * Passed to each parsed container as the page it came from.
   */
  private int parentPageId = -1;

  public RokuJsonParser(Observer parentObserver, int parentPageId) {
    observer = parentObserver;
    this.parentPageId = parentPageId;
  }

  private ItemContainer parsePage(String response, int index) {
    ItemContainer result = null;
    JSONObject parsedResponse = null;

    try {
      try {
        parsedResponse = JSONObjectInstrumentation.init(response);
        result = new ItemContainer(parsedResponse, parentPageId);
      } catch (NullPointerException | IllegalArgumentException | JSONException e) {
        Log.e("RokuJSNParser::response", "Exception for page with index \"" + index + "\"");
        e.printStackTrace();
        return null;
      }
    } finally {
      // The finally block runs even after the catch returns null, so a page whose JSON parsed but
      // whose container failed still gets its sub-feed loader posted.
      String type = JsonParser.optString(parsedResponse, "type");

      if (type != null && type.equalsIgnoreCase("feed")) {
        Log.d("RokuJSONParser", "Running parsing for sub-feed at index \"" + index + "\".");

        Integer[] itemIds = JsonParser.parseIds(parsedResponse, "items");

        ItemLoader itemLoader = new ItemLoader(itemIds, observer);
        itemLoader.setIndex(index);

        EventBus.post(itemLoader);
      } else if (type == null) {
        Log.d("RokuJSONParser", "can't determine type of null JSON object.");
      }
    }
    return result;
  }

  public Pair<Integer, ItemContainer> fetchPage(int index) {
    // The index is appended straight to the base path, so index 3 requests FEED_URL_BASE + "3".
    String response = HttpHelper.get(FEED_URL_BASE + index);
    ItemContainer content = null;

    if (response != null && !response.isEmpty()) {
      content = parsePage(response, index);
    }

    // The index is always returned, paired with null content when the body was null or empty or
    // failed to parse.
    return new Pair<>(index, content);
  }

}
