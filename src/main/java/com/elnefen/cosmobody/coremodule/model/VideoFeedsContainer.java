/*
 * Holds the stream URLs for one asset keyed by quality, plus a playback URL, the asset id and the
 * asset type. AssetActionTask builds it from a JSON response, and it can be passed between Android
 * components as a Parcel.
 */
package com.elnefen.cosmobody.coremodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnefen.cosmobody.coremodule.utils.JsonParser;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoFeedsContainer implements Parcelable, Serializable {

  public enum VideoQuality {
    HDPlus, HD, SDPlus, SD
  }

  private static VideoQuality[] qualities = null;
  private Integer assetId;
  private String assetType;
  private HashMap<VideoQuality, String> streams = null;
  private String playbackUrl = null;

  public VideoFeedsContainer(JSONObject videoData, Integer assetId, String assetType) {
    if (videoData == null) {
      throw new IllegalArgumentException("Passed JSON node is null");
    }

    // A null map counts as unusable data and raises IllegalStateException, which AssetActionTask
    // catches and reports as "no video streams".
    streams = JsonParser.parseStreamUrls(videoData);

    if (streams == null) {
      throw new IllegalStateException("Video streams data is null. Check " +
              "passed JSON obj: \"" + videoData + "\"");
    }
    playbackUrl = JsonParser.optString(videoData, "playback_url");

    this.assetId = assetId;
    this.assetType = assetType;
  }

  public static VideoQuality[] getQualities() {
    // Built once and then shared by every caller, ordered from lowest to highest quality: SD,
    // SDPlus, HD, HDPlus.
    if (qualities == null) {
      qualities = new VideoQuality[] {
          VideoQuality.SD, VideoQuality.SDPlus,
              VideoQuality.HD, VideoQuality.HDPlus
      };
    }
    return qualities;
  }

  public Integer getAssetId() {
    return this.assetId;
  }

  public String getStreamUrl(VideoQuality key) {
    // Returns null for a null key or for a quality missing from the map.
    return key != null && streams != null ? streams.get(key) : null;
  }

  public String getAssetType() {
    return assetType;
  }

  public VideoFeedsContainer(Parcel in) {
    assetId = in.readInt();
    assetType = in.readString();
    playbackUrl = in.readString();

    // Reads must mirror writeToParcel exactly: id, type, playback URL, the pair count, then a name
    // and a URL for each pair.
    int size = in.readInt();
    if (streams == null) {
      streams = new HashMap<>(size);
    }
    for (int i = 0; i < size; i++) {
      String key = in.readString();
      String val = in.readString();
      // Keys are stored by enum name, so a name that is not one of the constants makes valueOf
      // throw IllegalArgumentException.
      streams.put(VideoFeedsContainer.VideoQuality.valueOf(key), val);
    }

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(assetId);
    parcel.writeString(assetType);
    parcel.writeString(playbackUrl);
    parcel.writeInt(streams.size());

    for (VideoFeedsContainer.VideoQuality key : streams.keySet()) {
      String keyName = key.name();
      String val = streams.get(key);
      parcel.writeString(keyName);
      parcel.writeString(val);
    }
  }

  public static final Parcelable.Creator<VideoFeedsContainer> CREATOR = new Parcelable.Creator()
  {
    @Override
    public VideoFeedsContainer createFromParcel(Parcel parcel) {
      return new VideoFeedsContainer(parcel);
    }

    @Override
    public VideoFeedsContainer[] newArray(int i) {
      return new VideoFeedsContainer[i];
    }
  };
}
