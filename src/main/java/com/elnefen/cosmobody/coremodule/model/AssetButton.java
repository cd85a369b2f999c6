/*
 * Holds one button's display strings, read from a JSON object: its name, three colours, a type and
 * a target.
 */
package com.elnefen.cosmobody.coremodule.model;

import com.elnefen.cosmobody.coremodule.utils.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class AssetButton implements Serializable {

  private String name;
  private String backgroundColor;
  private String borderColor;
  private String foregroundColor;
  private String type;
  private String target;

  public AssetButton(JSONObject jsonObject) {
    // A null object gives a button with every field left null instead of an exception; the keys
    // are snake_case, so "bg_color" feeds backgroundColor.
    if (jsonObject != null) {
      name = JsonParser.optString(jsonObject, "name");
      backgroundColor = JsonParser.optString(jsonObject, "bg_color");
      borderColor = JsonParser.optString(jsonObject, "border_color");
      foregroundColor = JsonParser.optString(jsonObject, "fg_color");
      type = JsonParser.optString(jsonObject, "type");
      target = JsonParser.optString(jsonObject, "target");
    }
  }
}
