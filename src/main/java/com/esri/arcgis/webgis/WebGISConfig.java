package com.esri.arcgis.webgis;

import org.json.JSONObject;

/**
 * The configuration of a site as the CONFIG request reads it: for each component type's JSON name,
 * the array of its components.
 */
public class WebGISConfig {

  private final JSONObject json;

  private WebGISConfig(JSONObject json) {
    this.json = json;
  }

  public static WebGISConfig fromJSONString(String json) {
    return new WebGISConfig(new JSONObject(json));
  }

  /**
   * The wrapped object itself is returned, so changing it changes this configuration.
   */
  public JSONObject toJSON() {
    return json;
  }
}
