/*
 * Describes a portal component that signs in with its own user name and password. Its admin URL is
 * also its public URL and its mapping URL. Tokens come from the sharing generateToken endpoint
 * under the admin URL. The read-only check asks portaladmin/mode using the admin token. The
 * Builder holds defaults for the optional values, and the update methods rebuild through toBuilder
 * so the original is never changed. toJSON gives the CONFIG view, which leaves out the password
 * and the blob connection object.
 */
package com.esri.arcgis.webgis.component;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.util.WebGISUtil;

import org.json.JSONObject;

/**
 * A portal, reached through its admin URL. Its values are fixed at build; the update methods return
 * changed copies.
 */
public class Portal implements WebGISComponent {

  /** Where the portal writes its own backup; the names are those of ProviderType. */
  public enum PortalProvider {
    FileSystem, AmazonS3, AzureBlob
  }

  private final String adminUrl;
  private final String adminUser;
  private final String password;
  private final String backupLocation;
  private final BackupRestoreMode backupRestoreMode;
  /**
   * The token expiration passed to generateToken; it is 60 unless the builder sets another value.
   */
  private final int expiration;
  private final String backupBucket;
  private final String portalBackupS3Region;
  private final String portalBlobUrl;
  /**
   * Held by reference, so every copy made by an update method shares the same JSONObject.
   */
  private final JSONObject portalBlobConnectionJSON;
  private final PortalProvider portalProvider;

  public static class Builder {
    private String adminUrl;
    private final String adminUser;
    private final String password;
    /**
     * Optional values start as empty strings, an empty connection object, FULL mode and the file
     * system provider. Because of this, toJSON writes empty strings instead of leaving keys out.
     */
    private String backupLocation = "";
    private BackupRestoreMode backupRestoreMode = BackupRestoreMode.FULL;
    private int expiration = 60;
    private String backupBucket = "";
    private String portalBackupS3Region = "";
    private String portalBlobUrl = "";
    private JSONObject portalBlobConnectionJSON = new JSONObject();
    private PortalProvider portalProvider = PortalProvider.FileSystem;

    /**
     * The user name and password are fixed when the builder is made; only the admin URL can still
     * be replaced, through the update method.
     */
    public Builder(String adminURL, String adminUser, String password) {
      this.adminUrl = adminURL;
      this.adminUser = adminUser;
      this.password = password;
    }

    public Builder backupLocation(String backupLocation) {
      this.backupLocation = backupLocation;
      return this;
    }

    public Builder backupRestoreMode(BackupRestoreMode backupRestoreMode) {
      this.backupRestoreMode = backupRestoreMode;
      return this;
    }

    public Builder expiration(int expiration) {
      this.expiration = expiration;
      return this;
    }

    public Builder backupBucket(String backupBucket) {
      this.backupBucket = backupBucket;
      return this;
    }

    public Builder portalBackupS3Region(String portalBackupS3Region) {
      this.portalBackupS3Region = portalBackupS3Region;
      return this;
    }

    public Builder portalBlobUrl(String portalBlobUrl) {
      this.portalBlobUrl = portalBlobUrl;
      return this;
    }

    public Builder portalBlobConnectionJSON(JSONObject portalBlobConnectionJSON) {
      this.portalBlobConnectionJSON = portalBlobConnectionJSON;
      return this;
    }

    public Builder portalProvider(PortalProvider portalProvider) {
      this.portalProvider = portalProvider;
      return this;
    }

    public Portal build() {
      return new Portal(this);
    }
  }

  private Portal(Builder builder) {
    this.adminUrl = builder.adminUrl;
    this.adminUser = builder.adminUser;
    this.password = builder.password;
    this.backupLocation = builder.backupLocation;
    this.backupRestoreMode = builder.backupRestoreMode;
    this.expiration = builder.expiration;
    this.backupBucket = builder.backupBucket;
    this.portalBackupS3Region = builder.portalBackupS3Region;
    this.portalBlobUrl = builder.portalBlobUrl;
    this.portalBlobConnectionJSON = builder.portalBlobConnectionJSON;
    this.portalProvider = builder.portalProvider;
  }

  /**
   * Copies every value, including the credentials, so a changed copy can still sign in.
   */
  private Builder toBuilder() {
    return new Builder(adminUrl, adminUser, password).backupLocation(backupLocation).backupRestoreMode(backupRestoreMode)
        .expiration(expiration).backupBucket(backupBucket).portalBackupS3Region(portalBackupS3Region).portalBlobUrl(portalBlobUrl)
        .portalBlobConnectionJSON(portalBlobConnectionJSON).portalProvider(portalProvider);
  }

  @Override
  public long getBaseBackupTimeStamp(WebGISRequestType type) throws Exception {
    return WebGISUtil.getBaseBackupTimeStamp(backupLocation, type);
  }

  @Override
  public long getBaseBackupTimeStamp() throws Exception {
    // Without a type the EXPORT timestamp is used; this is the value toJSON reports.
    return getBaseBackupTimeStamp(WebGISRequestType.EXPORT);
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.PORTAL;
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

  @Override
  public String getPublicUrl() {
    // The admin URL serves as the public URL, so replacing the admin URL also moves the public URL
    // and the mapping URL.
    return adminUrl;
  }

  @Override
  public String getMappingUrl() {
    return getPublicUrl();
  }

  @Override
  public String getAdminUser() {
    return adminUser;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  public boolean isReadOnly() throws Exception {
    // /portaladmin/mode is appended straight to the admin URL, so a trailing slash on the URL
    // gives a double slash. No extra headers are sent.
    return WebGISUtil.isReadOnly(adminUrl + "/portaladmin/mode", getAdminToken(adminUrl), null);
  }

  @Override
  public JSONObject toJSON() throws Exception {
    JSONObject json = new JSONObject();
    json.put(WebGISConstants.WEBGIS_COMPONENT_TYPE, getComponentType().name());
    json.put(WebGISConstants.PORTAL_ADMIN_URL_NAME, adminUrl);
    json.put(WebGISConstants.PUBLIC_PORTAL_URL_NAME, getPublicUrl());
    // The user name is written but the password is not.
    json.put(WebGISConstants.PORTAL_USENAME, adminUser);
    // The provider is written by its enum name, such as AmazonS3.
    json.put(WebGISConstants.PORTAL_PROVIDER_TYPE, portalProvider.name());
    json.put(WebGISConstants.PORTAL_BACKUP_BUCKET_NAME, backupBucket);
    json.put(WebGISConstants.PORTAL_BACKUP_REGION_NAME, portalBackupS3Region);
    json.put(WebGISConstants.PORTAL_BACKUP_BLOB_URL, portalBlobUrl);
    json.put(WebGISConstants.PORTAL_TOKEN_EXPIRATION, expiration);
    // In org.json, putting a null value removes the key, so a null mode leaves this key out.
    json.put(WebGISConstants.WEBGIS_BACKUP_RESTORE_MODE, backupRestoreMode == null ? null : backupRestoreMode.name());
    json.put(WebGISConstants.WEBGIS_TIMESTAMP, getBaseBackupTimeStamp());
    return json;
  }

  @Override
  public String getProductName() {
    return getComponentType().getName();
  }

  @Override
  public WebGISComponent updateAdminUrl(String adminUrl) {
    Builder builder = toBuilder();
    // Assigned directly because Builder has no setter for the admin URL.
    builder.adminUrl = adminUrl;
    return builder.build();
  }

  @Override
  public WebGISComponent updateBackupLocation(String backupLocation) {
    return toBuilder().backupLocation(backupLocation).build();
  }

  @Override
  public String generateToken(String referer) throws Exception {
    // Signs in with the portal's own user and password for the configured expiration. Unlike a
    // server, it sends no web tier headers.
    return WebGISUtil.generateToken(adminUrl + "/sharing/rest/generateToken", adminUser, password, referer, expiration, null);
  }

  public String getBackupBucket() {
    return backupBucket;
  }

  public String getPortalBackupS3Region() {
    return portalBackupS3Region;
  }

  public String getPortalBlobUrl() {
    return portalBlobUrl;
  }

  public JSONObject getPortalBlobConnectionJSON() {
    return portalBlobConnectionJSON;
  }

  public PortalProvider getPortalProvider() {
    return portalProvider;
  }
}
