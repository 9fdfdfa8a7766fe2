/*
 * The three requests: read the configuration, back up, or restore.
 */
package com.esri.arcgis.webgis;

public enum WebGISRequestType {
  CONFIG, EXPORT, IMPORT
}
