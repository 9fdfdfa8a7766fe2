/*
 * Result status values; the lowercase names are the text that goes into JSON.
 */
package com.esri.arcgis.webgis;

public enum ResponseStatus {
  success, failure;

  public String getName() {
    return name();
  }
}
