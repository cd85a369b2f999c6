/*
 * Describes one image found in a JSON object under a tag. The tag's value is the URL, and a
 * sibling object named after the tag plus "_metadata" gives width and height, from which an aspect
 * ratio is derived.
 */
package com.elnefen.cosmobody.coremodule.model;

import com.elnefen.cosmobody.coremodule.utils.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo implements Serializable {

  private class ImageMetadata implements Serializable {
    private int width;
    private int height;
    private float aspectRatio;

    public ImageMetadata(JSONObject data, String tag) {
      // Stays 1.0 when the metadata object is absent or cannot be read as an object.
      this.aspectRatio = 1.0f;

      if (data == null || tag == null || tag.isEmpty()) {
        throw new IllegalArgumentException("JSON Object or " +
                "image's tag name were null.");
      }

      try {
        if (data.has(tag)) {
          JSONObject metadata = data.getJSONObject(tag);

          height = JsonParser.optInt(metadata, "height");
          width = JsonParser.optInt(metadata, "width");

          if (width == 0 || height == 0) {
            throw new IllegalArgumentException("Width or height " +
                    "of the image were 0.");
          }
          // Height over width, so an image 1080 high and 1920 wide gives 0.5625.
          aspectRatio = height / (float) width;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private String url;
  private ImageMetadata metadata;

  public ImageInfo(JSONObject json, String tag) {
    if (json == null || tag ==null || tag.isEmpty()) {
      throw new IllegalArgumentException("JSON Object or " +
              "image's tag name were null.");
    }
    url = JsonParser.optString(json, tag);

    // For the tag "preview_image" this reads "preview_image_metadata"; a zero width or height
    // there throws IllegalArgumentException out of this constructor.
    metadata = new ImageMetadata(json, tag + "_metadata");
  }

  public String getUrl() {
    return url;
  }
}
