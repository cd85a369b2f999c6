/*
 * Models a single asset parsed from JSON: its images, text, counters, buttons, a numeric day, a
 * type enum and taxonomies parsed with Gson. The MediaItem constructor calls parse before any code
 * in this class runs, so parse fills every field straight from the JSON object. getDurationText
 * formats the "duration" value, not the inherited "length" value.
 */
package com.elnefen.cosmobody.coremodule.model;

import com.google.gson.Gson;
import com.elnefen.cosmobody.coremodule.utils.JsonParser;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaAsset extends MediaItem implements Serializable {
  private String externalId;

  public enum MediaAssetType {
    /**
     * CHALLENGE is chosen for the JSON type "challenge_episode"; each other constant matches its
     * own name, ignoring case.
     */
    MOVIE, PAGE, INSTAGRAM, CHALLENGE
  }

  public boolean hasMobilePreviewImage() {
    // True only when "mobile_preview_image" was present and not JSON null at parse time.
    return mobilePreviewImage != null;
  }

  private String collection;
  private MediaAssetType type;
  private ImageInfo previewImage;
  private ImageInfo previewImageRetina;
  private ImageInfo modalImage;
  private ImageInfo modalImageRetina;
  private ImageInfo mobilePreviewImage;
  private ImageInfo mobilePreviewImageRetina;

  private String url;
  private String teaser;
  private long durationMillis;
  private String userName;

  private ImageInfo imageLowUrl;
  private ImageInfo imageStdUrl;
  private ImageInfo profilePicture;

  private int comments;
  private int likes;

  private ArrayList<AssetButton> buttons;

  private String secondaryDescription;
  private long createdTime;
  private int position;
  private ImageInfo backgroundImage;
  private ImageInfo backgroundImageRetina;
  private String function;
  private Taxonomies taxonomies;
  private long day;

  public ImageInfo getPreviewImageRetina() {
    return previewImageRetina;
  }

  public long getDay() {
    return day;
  }

  public Taxonomies getTaxonomies() {
    return taxonomies;
  }

  public boolean hasDay() {
    // Zero is stored when the "day" key is absent, so an explicit day of 0 also reads as having no
    // day.
    return day != 0;
  }

  /**
   * Gson fills this from the "taxonomies" string. With Gson's default naming, the capitalized
   * field names such as Lifestyle, Workout and BodyPart must match the JSON keys exactly, so
   * renaming a field changes what gets read.
   */
  public class Taxonomies implements Serializable {

    private Lifestyle Lifestyle;
    private Workout Workout;

    public Lifestyle getLifestyle() {
      return Lifestyle;
    }

    public Workout getWorkout() {
      return Workout;
    }

    public class Lifestyle implements Serializable {
      private List<String> Application = new ArrayList<String>();
    }

    public class Workout implements Serializable {
      private List<String> Level = new ArrayList<String>();
      private List<String> Goals = new ArrayList<>();
      private List<String> BodyPart = new ArrayList<String>();
      private List<String> Style = new ArrayList<String>();
      private Integer FeaturedWorkouts;

      public List<String> getBodyPart() {
        return BodyPart;
      }

      public Integer getFeaturedWorkouts() {
        return FeaturedWorkouts;
      }

      public List<String> getGoals() {
        return Goals;
      }

      public List<String> getLevel() {
        return Level;
      }

      public List<String> getStyle() {
        return Style;
      }
    }
  }

  /**
   * Returns null when the tag is null or empty, missing from the object or mapped to JSON null, so
   * each image field set through this method may hold null.
   */
  private ImageInfo createImage(JSONObject json, String tag) {
    ImageInfo imageInfo = null;
    if (json != null && tag != null && !tag.isEmpty()) {
      if (json.has(tag) && !json.isNull(tag)) {
        imageInfo = new ImageInfo(json, tag);
      }
    }
    return imageInfo;
  }

  @Override
  protected void parse(JSONObject json) {
    id = JsonParser.optInt(json, "id");

    // The has check keeps day at 0 for a missing key and does not depend on optLong's default.
    day = !json.has("day") ? 0 : JsonParser.optLong(json, "day");
    title = JsonParser.optString(json, "title");
    previewImage = createImage(json, "preview_image");
    collection = JsonParser.optString(json, "collection");


    modalImage = createImage(json, "modal_image");
    mobilePreviewImage = createImage(json, "mobile_preview_image");
    previewImageRetina = createImage(json, "preview_image_retina");
    modalImageRetina = createImage(json, "modal_image_retina");
    mobilePreviewImageRetina = createImage(json, "mobile_preview_image_retina");

    url = JsonParser.optString(json, "url");
    teaser = JsonParser.optString(json, "teaser");
    userName = JsonParser.optString(json, "user_name");
    durationMillis = JsonParser.optLong(json, "duration");
    description = JsonParser.optString(json, "description");

    imageLowUrl = createImage(json, "image_low_url");
    imageStdUrl = createImage(json, "image_std_url");
    profilePicture = createImage(json, "profile_picture");

    comments = JsonParser.optInt(json, "comments");
    likes = JsonParser.optInt(json, "likes");

    externalId = JsonParser.optString(json, "external_id");
    createdTime = JsonParser.optLong(json, "created");
    position = JsonParser.optInt(json, "position");
    secondaryDescription = JsonParser.optString(json, "secondary_description");

    buttons = JsonParser.parseModelList(json, "buttons");

    backgroundImage = createImage(json, "background_image");
    backgroundImageRetina = createImage(json, "background_image_retina");

    shortDescriptionLine1 = JsonParser.optString(json, "shortdescriptionline1");
    shortDescriptionLine2 = JsonParser.optString(json, "shortdescriptionline2");

    // "length" fills the inherited duration, while durationMillis above comes from "duration"; the
    // two values are kept separately.
    duration = JsonParser.optLong(json, "length");

    hdPosterUrl = JsonParser.optString(json, "hdposterurl");
    sdPosterUrl = JsonParser.optString(json, "sdposterurl");

    function = JsonParser.optString(json, "function");


    String typeString = JsonParser.optString(json, "type");
    // A type string that matches none of the four cases leaves type null.
    if (typeString != null) {
      if (typeString.equalsIgnoreCase("instagram")) {
        type = MediaAssetType.INSTAGRAM;
      } else if (typeString.equalsIgnoreCase("movie")) {
        type = MediaAssetType.MOVIE;
      } else if (typeString.equalsIgnoreCase("page")) {
        type = MediaAssetType.PAGE;
      } else if (typeString.equalsIgnoreCase("challenge_episode")) {
        type = MediaAssetType.CHALLENGE;
      }
    }

    String taxonomiesString = JsonParser.optString(json, "taxonomies");
    if (taxonomiesString != null) {
      // The value is first read as a string, then Gson parses it through the New Relic
      // instrumentation wrapper.
      this.taxonomies = GsonInstrumentation.fromJson(new Gson(), taxonomiesString, Taxonomies.class);
    }
  }

  public MediaAsset(JSONObject json) {
    // parse runs inside this call, so any field initializer added to this class would run
    // afterwards and overwrite the parsed value.
    super(json);
  }

  @Override
  public String getDurationText() {
    String minString = null;
    String secString = null;
    String res = null;
    int min = 0;
    int sec = 0;

    if (durationMillis > 0) {
      // Same arithmetic as in ItemContainer but applied to durationMillis: 61500 ms gives min 1
      // and sec 1, shown as "1:01".
      min = (int) durationMillis / 60000;
      sec = (int) (durationMillis % 60000) / 1000;
      minString = min + ":";

      secString = sec < 10 ? "0" + sec : sec + "";

      res = minString + secString;
    }

    return res;
  }

  @Override
  public String toString() {
    return "MediaAsset{" +
            "id=" + id +
            ", collection='" + collection + '\'' +
            ", type=" + type +
            ", url='" + url + '\'' +
            ", external_id='" + externalId + '\'' +
            '}';
  }

}
