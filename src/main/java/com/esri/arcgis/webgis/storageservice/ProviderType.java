/*
 * Names the backup store providers. fromValue matches a constant name ignoring case and throws
 * WebGISException for any other text, including null.
 */
package com.esri.arcgis.webgis.storageservice;

import com.esri.arcgis.webgis.WebGISException;

/**
 * The providers of a backup store.
 */
public enum ProviderType {
  FileSystem, AmazonS3, AzureBlob;

  public static ProviderType fromValue(String value) {
    for (ProviderType type : values()) {
      if (type.name().equalsIgnoreCase(value)) {
        return type;
      }
    }
    throw new WebGISException("Unknown backup store provider: " + value);
  }
}
