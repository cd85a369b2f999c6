/*
 * Base class for media entries built from JSON. The constructor rejects null with a
 * NullPointerException and then calls the subclass's parse, so subclass fields are set before the
 * subclass constructor body runs. The no-argument constructor skips parsing and leaves every field
 * at its default.
 */
package com.elnefen.cosmobody.coremodule.model;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class MediaItem implements Serializable {
  protected long id;

  protected String title;
  protected String description;
  protected String shortDescriptionLine1;
  protected String shortDescriptionLine2;

  protected long duration = 0;

  protected String hdPosterUrl;
  protected String sdPosterUrl;

  protected abstract void parse(JSONObject json);

  public MediaItem(JSONObject json) {
    if (json == null) {
      throw new NullPointerException("Passed JSON object is null");
    } else {
      parse(json);
    }
  }

  public long getId() {
    return id;
  }

  public long getDuration() {
    return duration;
  }

  public String getTitle() {
    return title;
  }

  public String getHdPosterUrl() {
    return hdPosterUrl;
  }

  public abstract String getDurationText();

  public MediaItem() {
  }
}
