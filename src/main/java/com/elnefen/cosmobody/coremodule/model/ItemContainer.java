/*
 * Models one feed page or list entry parsed from JSON and remembers the page id it was loaded
 * under. Its own assets come from the "items" array, while child containers are supplied later
 * through setChildren, which also reorders assets under a "Trainers" container. getChildren lazily
 * creates an empty child list for feed types, so hasNoContent and toString may create that list as
 * a side effect.
 */
package com.elnefen.cosmobody.coremodule.model;

import com.elnefen.cosmobody.coremodule.utils.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ItemContainer extends MediaItem implements Serializable {
  /**
   * Set only after super(json) returns, so it is still 0 while parse runs and parse cannot use it.
   */
  protected int parentPageId;// Tells  from what feed this item was loaded

  protected String type;

  private ArrayList<MediaAsset> assets;

  protected volatile ArrayList<ItemContainer> children;

  public ItemContainer(JSONObject json, int parentPageId) {
    super(json);
    this.parentPageId = parentPageId;
  }

  public void setChildren(ArrayList<ItemContainer> children) {
    this.children = children;
    moveMeetAssetsFirst();
  }

  @Override
  protected void parse(JSONObject json) {
    id = JsonParser.optLong(json, "id");
    title = JsonParser.optString(json, "title");

    type = JsonParser.optString(json, "type");
    description = JsonParser.optString(json, "description");

    shortDescriptionLine1 = JsonParser.optString(json, "shortdescriptionline1");
    shortDescriptionLine2 = JsonParser.optString(json, "shortdescriptionline2");

    duration = JsonParser.optLong(json, "length");
    hdPosterUrl = JsonParser.optString(json, "hdposterurl");
    sdPosterUrl = JsonParser.optString(json, "sdposterurl");

    assets = JsonParser.parseMediaAssetList(json, "items");
  }

  @Override
  public String getDurationText() {
    String minString = null;
    String secString = null;
    String res = null;
    int min = 0;
    int sec = 0;

    if (duration > 0) {
      // The cast applies to duration before the division. 125000 ms gives min 2 and sec 5,
      // formatted as "2:05"; a zero or negative duration returns null.
      min = (int) duration / 60000;
      sec = (int) (duration % 60000) / 1000;
      minString = min + ":";

      secString = sec < 10 ? "0" + sec : sec + "";

      res = minString + secString;
    }

    return res;
  }

  public ArrayList<MediaAsset> getAssets() {
    return this.assets;
  }

  public ArrayList<ItemContainer> getChildren() {
    // A null type and "feed" in any letter case both count here; the asset count only sets the
    // capacity, and the list starts empty.
    if ((type == null || type.equalsIgnoreCase("feed")) && this.children == null) {
      int size = assets != null ? assets.size() : 0;
      this.children = new ArrayList<>(size);
    }
    return this.children;
  }

  public String getType() {
    return type;
  }

  /**
   * Acts only when this container's title is exactly "Trainers". In each child's asset list, the
   * first asset whose title starts with "Meet" moves to index 0, so [A, Meet X, B] becomes [Meet
   * X, A, B]. A match already at index 0 stays where it is, and the child's own list is changed in
   * place.
   */
  public void moveMeetAssetsFirst() {
    if (children != null) {
      if ("Trainers".equals(getTitle())) {
        for (ItemContainer child : children) {
          if (child != null) {
            int meetIndex = -1;
            ArrayList<MediaAsset> list = child.getAssets();
            if (list != null && !list.isEmpty()) {
              MediaAsset asset;
              for (int i = 0; i < list.size(); i++) {
                asset = list.get(i);
                if (asset != null && asset.getTitle() != null && asset.getTitle().startsWith("Meet")) {
                  meetIndex = i;
                  break;
                }
              }
              if (meetIndex > 0 && meetIndex < list.size()) {
                MediaAsset selectedAsset= list.remove(meetIndex);
                list.add(0, selectedAsset);
              }
            }
          }
        }
      }
    }
  }

  public int getParentPageId() {
    return parentPageId;
  }

  public boolean hasNoContent() {
    boolean res;
    // A non-feed reports true. A feed reports false as soon as one non-null child has neither
    // children nor assets, and true otherwise.
    if (!isFeed()) {
      res = true;
    } else if (getChildren() != null) {
      res = true;
      for (ItemContainer child : getChildren()) {
        if (child != null
            && (child.getChildren() == null || child.getChildren().isEmpty())
            && (child.getAssets() == null || child.getAssets().isEmpty())) {
          res = false;
          break;
        }
      }
    } else {
      res = false;
    }
    return res;
  }

  public boolean isFeed() {
    return getType() == null || getType().equals("feed");
  }
  public boolean isList(){
    return getType() !=null && getType().equals("list");
  }

  @Override
  public String toString() {
    return "ItemContainer{" +
            "ID=" + getId() +
            (getTitle() == null ? "" : ", title='" + getTitle() + '\'') +
            ", parentPageID=" + getParentPageId() +
            ", assets.size()=" + (getAssets() == null ? "0" : getAssets().size()) +
            ", containers.size()=" + (getChildren() == null ? "0" : getChildren().size()) +
            ", type='" + type + '\'' +
            '}';
  }
}
