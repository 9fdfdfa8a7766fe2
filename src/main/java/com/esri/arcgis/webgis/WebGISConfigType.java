/*
 * Labels a configuration as current or incoming; getName gives the lowercase label.
 */
package com.esri.arcgis.webgis;

public enum WebGISConfigType {
  CURRENT("current"), INCOMING("incoming");

  private final String name;

  WebGISConfigType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
