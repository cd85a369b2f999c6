/*
 * Robolectric tests of the parsing rules, with no network. They cover JsonParser's id,
 * optional-value and stream rules, VideoFeedsContainer construction and parcelling, MediaAsset and
 * ItemContainer fields, title overrides, the typed content cache and duration formatting. The JSON
 * inputs use single quotes, which org.json's lenient tokenizer accepts. VIEW_ACTION is the shared
 * stream fixture; broken variants are derived from it with String.replace, so its exact text
 * matters to those tests.
 */
package com.elnefen.cosmobody.coremodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer;
import com.elnefen.cosmobody.coremodule.model.VideoFeedsContainer.VideoQuality;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.ContentSparseArray;
import com.elnefen.cosmobody.coremodule.utils.DeviceUtils;
import com.elnefen.cosmobody.coremodule.utils.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The pure parsing rules that the feeds, search and players rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreParsingTest {

    /**
     * Four qualities whose bitrates are out of order (800, 200, 1600, 400), each paired by index
     * with a URL named after its bitrate.
     */
    private static final String VIEW_ACTION = "{'type':'ViewAction','playback_url':'p',"
            + "'streamqualities':['a','b','c','d'],'streambitrates':[800,200,1600,400],"
            + "'streamurls':['u800','u200','u1600','u400']}";

    @Test
    public void jsonParserReadsIdsAndMarksMissingKeys() throws Exception {
        JSONObject json = new JSONObject("{'items':[{'url':'/feeds/42'},{'title':'x'},{'url':'/feeds/5/'},"
                + "{'url':'a/b/7'}],'n':null}");
        // Each id is the last path segment of an item's url: /feeds/42 gives 42 and a/b/7 gives 7.
        // An item with no url and /feeds/5/ with its trailing slash both give null, so the array
        // keeps one slot per item.
        assertEquals(Arrays.asList(42, null, null, 7), Arrays.asList(JsonParser.parseIds(json, "items")));
        // A missing array key gives an empty array, not null.
        assertEquals(0, JsonParser.parseIds(json, "missing").length);
        // A JSON null and a missing key both come back as -1 for numbers and as null for strings.
        assertEquals(-1, JsonParser.optInt(json, "n"));
        assertEquals(-1, JsonParser.optLong(json, "missing"));
        assertNull(JsonParser.optString(json, "n"));
        // An empty array gives null, not an empty list.
        assertNull(JsonParser.parseMediaAssets(new org.json.JSONArray()));
    }

    @Test
    public void streamUrlsOnlyForViewActionWithMatchingArrays() throws Exception {
        HashMap<VideoQuality, String> streams = JsonParser.parseStreamUrls(new JSONObject(VIEW_ACTION));
        // Qualities follow ascending bitrate: 200 is SD, 400 SDPlus, 800 HD and 1600 HDPlus,
        // whatever their order in the arrays.
        assertEquals("u200", streams.get(VideoQuality.SD));
        assertEquals("u400", streams.get(VideoQuality.SDPlus));
        assertEquals("u800", streams.get(VideoQuality.HD));
        assertEquals("u1600", streams.get(VideoQuality.HDPlus));

        // Any type other than ViewAction gives null.
        assertNull(JsonParser.parseStreamUrls(new JSONObject(VIEW_ACTION.replace("ViewAction", "Other"))));
        // Removing 1600 leaves three bitrates against four qualities and four URLs, and arrays of
        // different lengths give null.
        assertNull(JsonParser.parseStreamUrls(new JSONObject(VIEW_ACTION.replace(",1600", ""))));
        // Qualities without a URL are left out; with no URL at all there are no streams
        streams = JsonParser.parseStreamUrls(new JSONObject(VIEW_ACTION.replace(",'u1600','u400'", "")));
        // Only u800 and u200, at index 0 and 1, keep a URL, so just their two qualities remain,
        // with 200 still mapping to SD.
        assertEquals(2, streams.size());
        assertEquals("u200", streams.get(VideoQuality.SD));
        // With every URL gone the result is null, not an empty map.
        assertNull(JsonParser.parseStreamUrls(new JSONObject(VIEW_ACTION.replace("'u800','u200','u1600','u400'", ""))));
        try {
            // A container whose parse yields no streams throws IllegalStateException from its
            // constructor.
            new VideoFeedsContainer(new JSONObject("{'type':'Other'}"), 1, "movie");
            fail("no streams must throw");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void videoFeedsContainerSurvivesAParcel() throws Exception {
        VideoFeedsContainer feeds = new VideoFeedsContainer(new JSONObject(VIEW_ACTION), 9, "movie");
        Parcel parcel = Parcel.obtain();
        feeds.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets CREATOR read from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        VideoFeedsContainer copy = VideoFeedsContainer.CREATOR.createFromParcel(parcel);
        assertEquals(Integer.valueOf(9), copy.getAssetId());
        assertEquals("movie", copy.getAssetType());
        // Every quality must read the same URL after the round trip, including qualities with no
        // URL.
        for (VideoQuality quality : VideoQuality.values()) {
            assertEquals(feeds.getStreamUrl(quality), copy.getStreamUrl(quality));
        }
    }

    @Test
    public void mediaAssetParsesTypeTaxonomiesAndDuration() throws Exception {
        MediaAsset asset = new MediaAsset(new JSONObject("{'id':5,'type':'challenge_episode','day':3,"
                + "'duration':125000,'taxonomies':'{\"Workout\":{\"Level\":[\"Beginner\"]}}'}"));
        assertTrue(asset.toString().contains("type=CHALLENGE"));
        assertEquals(3, asset.getDay());
        assertEquals("Beginner", asset.getTaxonomies().getWorkout().getLevel().get(0));
        assertEquals("2:05", asset.getDurationText());

        MediaAsset plain = new MediaAsset(new JSONObject("{'id':6,'type':'unknown'}"));
        // An unknown type string maps to no type. Without day, taxonomies and duration, hasDay is
        // false and the other two are null.
        assertTrue(plain.toString().contains("type=null"));
        assertTrue(!plain.hasDay());
        assertNull(plain.getTaxonomies());
        assertNull(plain.getDurationText());
    }

    @Test
    public void trainersPageMovesMeetAssetsFirst() throws Exception {
        ItemContainer trainers = new ItemContainer(new JSONObject("{'id':1,'title':'Trainers','type':'feed'}"), -1);
        ItemContainer child = new ItemContainer(new JSONObject("{'id':2,'title':'Anna','items':"
                + "[{'id':10,'title':'Leg day'},{'id':11,'title':'Arms'},{'id':12,'title':'Meet Anna'}]}"), 1);
        ItemContainer other = new ItemContainer(new JSONObject("{'id':3,'title':'Yoga','items':"
                + "[{'id':20,'title':'Flow'},{'id':21,'title':'Meet Bo'}]}"), 1);
        // Under a parent titled Trainers, a child's asset titled Meet Anna moves to the front and
        // Leg day follows it.
        trainers.setChildren(new ArrayList<>(Arrays.asList(child)));
        assertEquals("Meet Anna", child.getAssets().get(0).getTitle());
        assertEquals("Leg day", child.getAssets().get(1).getTitle());

        ItemContainer yoga = new ItemContainer(new JSONObject("{'id':4,'title':'Yoga','type':'feed'}"), -1);
        yoga.setChildren(new ArrayList<>(Arrays.asList(other)));
        // Under a parent titled Yoga nothing is reordered, so Meet Bo stays behind Flow.
        assertEquals("Flow", other.getAssets().get(0).getTitle());
        // A length of 65000 ms is 65 s, shown as 1:05.
        assertEquals("1:05", new ItemContainer(new JSONObject("{'length':65000}"), -1).getDurationText());
    }

    @Test
    public void titlesCacheAndDurationsFollowTheirRules() throws Exception {
        // titleOverrides is static, so these entries remain for any later test in the same run.
        AppConfig.titleOverrides.put("Challenges", "Programs");
        AppConfig.titleOverrides.put("Welcome", "");
        assertEquals("Programs", AppConfig.translateTitle("Challenges"));
        // An override to the empty string makes translateTitle return null. A title with no entry
        // comes back unchanged.
        assertNull(AppConfig.translateTitle("Welcome"));
        assertEquals("Yoga", AppConfig.translateTitle("Yoga"));

        ContentSparseArray cache = new ContentSparseArray();
        ItemContainer page = new ItemContainer(new JSONObject("{'id':7}"), 3);
        cache.put(7, page);
        assertSame(page, cache.get(7));
        try {
            // put accepts an Object, but a value that is not an ItemContainer throws
            // ClassCastException and nothing is stored under 8.
            cache.put(8, "not a container");
            fail("only containers may be cached");
        } catch (ClassCastException expected) {
        }
        assertNull(cache.get(8));

        // formatDuration takes seconds and never rolls over into hours: 3725 s is 62 min 5 s,
        // giving 62:05. Seconds are padded to two digits, so 7 gives 0:07.
        assertEquals("2:05", DeviceUtils.formatDuration(125));
        assertEquals("62:05", DeviceUtils.formatDuration(3725));
        assertEquals("0:07", DeviceUtils.formatDuration(7));
    }
}
