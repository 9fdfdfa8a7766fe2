/*
 * Describes a data store as a component with no credentials of its own. Its public URL, admin
 * user, password, read-only check and token all come from the server it is registered with. When
 * no server is set, these fall back to its admin URL, null or false. A Builder collects the values
 * and the private constructor copies them. toBuilder lets the update methods return a changed copy
 * while the original stays as it was.
 */
package com.esri.arcgis.webgis.component;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A data store registered with a server; it is reached through its server's token. Its values are
 * fixed at build; the update methods return changed copies.
 */
public class DataStore implements WebGISComponent {

  private final Server server;
  private final String adminUrl;
  /**
   * The set object is passed over from the builder without being copied, so every copy made by an
   * update method holds the same set.
   */
  private final Set<String> storeTypes;
  private final String backupLocation;
  private final BackupRestoreMode backupRestoreMode;

  public static class Builder {
    private final Server server;
    private String adminUrl;
    /**
     * If they are never set, the store types, backup location and mode stay an empty set, an empty
     * string and FULL.
     */
    private Set<String> storeTypes = new HashSet<>();
    private String backupLocation = "";
    private BackupRestoreMode backupRestoreMode = BackupRestoreMode.FULL;

    public Builder(Server server, String adminURL) {
      this.server = server;
      this.adminUrl = adminURL;
    }

    public Builder storeTypes(Set<String> storeTypes) {
      this.storeTypes = storeTypes;
      return this;
    }

    public Builder backupLocation(String backupLocation) {
      this.backupLocation = backupLocation;
      return this;
    }

    public Builder backupRestoreMode(BackupRestoreMode backupRestoreMode) {
      this.backupRestoreMode = backupRestoreMode;
      return this;
    }

    public DataStore build() {
      return new DataStore(this);
    }
  }

  private DataStore(Builder builder) {
    this.server = builder.server;
    this.adminUrl = builder.adminUrl;
    this.storeTypes = builder.storeTypes;
    this.backupLocation = builder.backupLocation;
    this.backupRestoreMode = builder.backupRestoreMode;
  }

  /**
   * Carries every field, so an update method that changes one value keeps all the others.
   */
  private Builder toBuilder() {
    return new Builder(server, adminUrl).storeTypes(storeTypes).backupLocation(backupLocation).backupRestoreMode(backupRestoreMode);
  }

  /**
   * @return the store type names of the array; empty for null
   */
  public static Set<String> fromJSONStoreTypes(JSONArray storeTypesJSON) {
    Set<String> storeTypes = new HashSet<>();
    // The null check is part of the loop condition, so a null array gives an empty set. Duplicate
    // names collapse into one entry, and optString stores a non-string element as its text.
    for (int i = 0; storeTypesJSON != null && i < storeTypesJSON.length(); i++) {
      storeTypes.add(storeTypesJSON.optString(i));
    }
    return storeTypes;
  }

  public Server getServer() {
    return server;
  }

  public Set<String> getStoreTypes() {
    return storeTypes;
  }

  @Override
  public long getBaseBackupTimeStamp(WebGISRequestType type) throws Exception {
    return WebGISUtil.getBaseBackupTimeStamp(backupLocation, type);
  }

  @Override
  public long getBaseBackupTimeStamp() throws Exception {
    // Without a request type the EXPORT timestamp is used; this is also the value toJSON reports.
    return getBaseBackupTimeStamp(WebGISRequestType.EXPORT);
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.DATASTORE;
  }

  @Override
  public String getBackupLocation() {
    return backupLocation;
  }

  @Override
  public BackupRestoreMode getBackupRestoreMode() {
    return backupRestoreMode;
  }

  @Override
  public String getAdminUrl() {
    return adminUrl;
  }

  // a data store is known by the URL of the server it is registered with
  @Override
  public String getPublicUrl() {
    return server == null ? adminUrl : server.getPublicUrl();
  }

  @Override
  public String getMappingUrl() {
    return getPublicUrl();
  }

  @Override
  public String getAdminUser() {
    return server == null ? null : server.getAdminUser();
  }

  @Override
  public String getPassword() {
    return server == null ? null : server.getPassword();
  }

  @Override
  public boolean isReadOnly() throws Exception {
    // Never read-only when no server is set; otherwise the server's own answer is returned.
    return server != null && server.isReadOnly();
  }

  @Override
  public JSONObject toJSON() throws Exception {
    JSONObject json = new JSONObject();
    json.put(WebGISConstants.WEBGIS_COMPONENT_TYPE, getComponentType().name());
    json.put(WebGISConstants.DATASTORE_ADMIN_URL_NAME, adminUrl);
    json.put(WebGISConstants.DATASTORE_REGISTERED_SERVER_URL_NAME, getPublicUrl());
    // The names are listed in the set's iteration order, which a HashSet does not fix.
    json.put(WebGISConstants.DATASTORE_STORE_TYPES, new JSONArray(storeTypes));
    // In org.json, putting a null value removes the key, so a null mode leaves this key out of the
    // JSON.
    json.put(WebGISConstants.WEBGIS_BACKUP_RESTORE_MODE, backupRestoreMode == null ? null : backupRestoreMode.name());
    // The EXPORT timestamp is read from the backup location each time toJSON runs.
    json.put(WebGISConstants.WEBGIS_TIMESTAMP, getBaseBackupTimeStamp());
    return json;
  }

  @Override
  public String getProductName() {
    return getComponentType().getName();
  }

  @Override
  public DataStore updateAdminUrl(String adminUrl) {
    Builder builder = toBuilder();
    // Builder has no setter for the admin URL, so the field is assigned directly. The server stays
    // the same, so the public URL follows the new admin URL only when there is no server.
    builder.adminUrl = adminUrl;
    return builder.build();
  }

  @Override
  public WebGISComponent updateBackupLocation(String backupLocation) {
    return toBuilder().backupLocation(backupLocation).build();
  }

  @Override
  public String generateToken(String referer) throws Exception {
    // With no server there is no token, and null is returned.
    return server == null ? null : server.generateToken(referer);
  }
}
