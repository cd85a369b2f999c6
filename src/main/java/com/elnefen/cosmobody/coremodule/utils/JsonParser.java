/*
 * Static helpers that read org.json objects into model objects, strings, numbers and arrays. Every
 * helper catches JSONException, prints it, and returns what it has so far or a sentinel (null, or
 * -1 for numbers). The list helpers return null in place of an empty list; parseIds is the
 * exception and returns an empty array for a missing key. parseStreamUrls combines optString,
 * optStringArray, optIntArray and matchQualities to map stream qualities to URLs.
 */
package com.elnefen.cosmobody.coremodule.utils;

import com.elnefen.cosmobody.coremodule.model.AssetButton;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer;
import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer.VideoQuality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static AssetButton parseModel(JSONObject json) {
        if (json == null) {
            return null;
        }

        return new AssetButton(json);
    }

    /**
     * An absent key, a JSON null or a JSONException all give null.
     */
    public static String optString(JSONObject json, String name) {
        String result = null;

        if (json == null || name == null) {
            return result;
        }

        try {
            if (json.has(name) && !json.isNull(name)) {
                result = json.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * An element that is not an object throws mid-loop, and the assets parsed before it are kept.
     * An asset whose MediaAsset constructor throws NullPointerException is added as null. An empty
     * result becomes null.
     */
    public static ArrayList<MediaAsset> parseMediaAssets(JSONArray jsonArray) {
        ArrayList<MediaAsset> result = null;
        if (jsonArray == null) {
            return result;
        }

        result = new ArrayList<MediaAsset>();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                result.add(parseMediaAsset(jsonArray.getJSONObject(i), null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result.size() == 0) {
            result = null;
        }

        return result;
    }

    /**
     * The -1 sentinel cannot be told apart from a stored -1.
     */
    public static int optInt(JSONObject json, String name) {
        int result = -1;

        if (json == null || name == null) {
            return result;
        }

        try {
            if (json.has(name) && !json.isNull(name)) {
                result = json.getInt(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The labels are checked only for their length. All three arrays must have the same length,
     * otherwise the result is null.
     */
    private static VideoQuality[] matchQualities(String[] labels, Integer[] values) {
        VideoQuality[] result = null;

        if (labels == null || values == null) {
            return result;
        }

        VideoQuality[] qualities = VideoFeedsContainer.getQualities();

        if (labels.length != values.length
                || values.length != qualities.length) {
            return result;
        }

        // The values are sorted in a copy so that they keep their original order, which pairs them
        // with the URLs by position.
        Integer[] bitrates = Arrays.copyOf(values, values.length);
        Arrays.sort(bitrates);

        result = new VideoQuality[values.length];

        // A bitrate's rank among the sorted bitrates selects its quality
        int matchIndex;
        // The i-th lowest bitrate gets the i-th entry of getQualities. Example: values [800, 3000,
        // 1500] sort to [800, 1500, 3000], so 3000 has rank 2 and takes qualities[2], and the
        // result stays in the input order.
        for (int i = 0; i < values.length; ++i) {
            matchIndex = Arrays.binarySearch(bitrates, values[i]);
            result[i] = qualities[matchIndex];
        }

        return result;
    }

    /**
     * Only a "ViewAction" object that has all three stream arrays yields a map. A URL is paired
     * with the quality at the same position; a quality without a URL is left out. Returns null
     * when no pair was stored.
     */
    public static HashMap<VideoQuality, String> parseStreamUrls(JSONObject json) {
        HashMap<VideoQuality, String> result = null;

        // A JSON object without a "type" key also returns null.
        if (json != null && json.has("type")) {
            String type = optString(json, "type");
            if (type == null || !type.equals("ViewAction")) {
                return result;
            }
            if (json.has("streamqualities") && json.has("streambitrates") && json.has("streamurls")) {
                String[] labels = optStringArray(json, "streamqualities");
                Integer[] values = optIntArray(json, "streambitrates");
                String[] urls = optStringArray(json, "streamurls");

                VideoQuality[] qualities = matchQualities(labels, values);
                if (qualities == null || urls == null) {
                    return result;
                }

                result = new HashMap<VideoQuality, String>(qualities.length * 2);

                for (int i = 0; i < qualities.length; ++i) {
                    // If there are fewer URLs than qualities, the extra qualities are skipped.
                    if (qualities[i] == null || i >= urls.length) {
                        continue;
                    }
                    result.put(qualities[i], urls[i]);
                }

                if (result.isEmpty()) {
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Same contract as optInt, with -1 returned for a missing key, a JSON null or an error.
     */
    public static long optLong(JSONObject json, String name) {
        long result = -1;

        if (json == null || name == null) {
            return result;
        }

        try {
            if (json.has(name) && !json.isNull(name)) {
                result = json.getLong(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * With a null name, the object itself is parsed. With a name, the nested object is parsed, and
     * a missing or null nested object passes null to the MediaAsset constructor. A JSONException
     * or NullPointerException gives null.
     */
    public static MediaAsset parseMediaAsset(JSONObject json, String name) {
        MediaAsset result = null;

        if (json == null) {
            return result;
        }

        JSONObject jsonAsset = json;
        try {
            if (name != null) {
                if (json.has(name) && !json.isNull(name)) {
                    jsonAsset = json.getJSONObject(name);
                } else {
                    jsonAsset = null;
                }
            }

            result = new MediaAsset(jsonAsset);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static ArrayList<MediaAsset> parseMediaAssetList(JSONObject json, String name) {
        ArrayList<MediaAsset> result = null;

        if (json == null) {
            return result;
        }

        JSONArray jsonArray = null;
        try {
            // A null name is swapped for the key " " so that has() never receives null; if that
            // key is absent, the result is null.
            String nameMediaAssets = name != null ? name : " ";
            if (json.has(nameMediaAssets) && !json.isNull(nameMediaAssets)) {
                jsonArray = json.getJSONArray(nameMediaAssets);
            }

            result = parseMediaAssets(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result != null) {
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * A missing or null key gives an empty array, not null. An item without a "url" leaves a null
     * slot at its position, as does a url that does not end in a number. Example: a url ending
     * "/items/42" yields 42.
     */
    public static Integer[] parseIds(JSONObject json, String name) {
        Integer[] result = null;

        if (json == null || name == null) {
            return result;
        }

        try {
            JSONArray jsonArray = null;

            if (json.has(name) && !json.isNull(name)) {
                jsonArray = json.getJSONArray(name);
            }

            int itemCount = 0;
            if (jsonArray != null) {
                itemCount = jsonArray.length();
            }

            result = new Integer[itemCount];
            JSONObject jItem;
            for (int i = 0; i < itemCount; ++i) {
                jItem = jsonArray.getJSONObject(i);
                String urlLink = optString(jItem, "url");
                if (urlLink != null) {
                    // The id is the last path segment of the item's url
                    try {
                        // A url without "/" gives lastIndexOf -1, so the whole string is parsed;
                        // for example, "42" yields 42.
                        result[i] = Integer.parseInt(urlLink.substring(urlLink.lastIndexOf("/") + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each element goes through parseModel. A missing key, an empty array or an error before the
     * first element yields null.
     */
    public static ArrayList<AssetButton> parseModelList(JSONObject json, String name) {
        ArrayList<AssetButton> result = null;
        if (json == null || name == null) {
            return result;
        }

        result = new ArrayList<AssetButton>(2);

        JSONArray jsonArray = null;
        try {
            if (json.has(name) && !json.isNull(name)) {
                jsonArray = json.getJSONArray(name);
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    result.add(parseModel(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result.size() == 0) {
            result = null;
        }

        return result;
    }

    /**
     * A missing key or an empty array gives null. A value that is not an array throws before
     * allocation and also gives null. If an element fails to read, the later slots stay null.
     */
    public static String[] optStringArray(JSONObject json, String name) {
        String[] result = null;

        if (json == null || name == null || !json.has(name)) {
            return result;
        }

        try {
            JSONArray arrayJson = json.getJSONArray(name);

            if (arrayJson == null || arrayJson.length() == 0) {
                return result;
            }

            result = new String[arrayJson.length()];
            for (int i = 0; i < result.length; ++i) {
                result[i] = arrayJson.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same contract as optStringArray, with each element read through getInt.
     */
    public static Integer[] optIntArray(JSONObject json, String name) {
        Integer[] result = null;

        if (json == null || name == null || !json.has(name)) {
            return result;
        }

        try {
            JSONArray arrayJson = json.getJSONArray(name);

            if (arrayJson == null || arrayJson.length() == 0) {
                return result;
            }

            result = new Integer[arrayJson.length()];
            for (int i = 0; i < result.length; ++i) {
                result[i] = arrayJson.getInt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
