package com.esri.arcgis.webgis.storageservice.azureblob;

import com.esri.arcgis.webgis.WebGISException;

/**
 * The credential types of a blob store connection, as stored under its credentialType key.
 */
public enum CredentialType {
  ACCESS_KEY("accessKey"),
  SAS_TOKEN("sasToken"),
  USER_ASSIGNED_IDENTITY("userAssignedIdentity"),
  SERVICE_PRINCIPAL("servicePrincipal");

  private final String value;

  CredentialType(String value) {
    this.value = value;
  }

  /**
   * Either the stored value or the constant name matches, ignoring case, so "sasToken" and
   * "SAS_TOKEN" both give SAS_TOKEN. Anything else, null included, throws.
   */
  public static CredentialType fromValue(String value) {
    for (CredentialType type : values()) {
      if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
        return type;
      }
    }
    throw new WebGISException("Unknown credential type: " + value);
  }
}
