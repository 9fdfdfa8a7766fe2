/*
 * Describes a server component. The admin URL is where the server is managed, and the service URL
 * is its public and mapping URL; registered data stores take their URL, credentials and tokens
 * from it. Token requests and the read-only check both carry the web tier's basic authentication
 * when a user name and password are configured for it. The Builder, the private constructor and
 * toBuilder work as in the other components, so the update methods return changed copies.
 */
package com.esri.arcgis.webgis.component;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebAuthConfiguration;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A server, reached through its admin URL, behind a web tier that may ask for basic authentication.
 * Its values are fixed at build; the update methods return changed copies.
 */
public class Server implements WebGISComponent {

  private final String adminUrl;
  /**
   * The public URL; registered data stores report it as their own.
   */
  private final String serviceUrl;
  /**
   * May be null, in which case no Authorization header is sent.
   */
  private final WebAuthConfiguration webAuthConfiguration;
  private final String adminUser;
  private final String password;
  private final String backupLocation;
  private final BackupRestoreMode backupRestoreMode;
  private final int expiration;

  public static class Builder {
    private String adminUrl;
    /**
     * Final in the builder, so no update method can change the service URL or the web tier
     * credentials.
     */
    private final String serviceUrl;
    private final WebAuthConfiguration webAuthConfiguration;
    /**
     * Unlike the portal's, the user and password are optional and stay null until they are set.
     */
    private String adminUser;
    private String password;
    private String backupLocation = "";
    private BackupRestoreMode backupRestoreMode = BackupRestoreMode.FULL;
    /**
     * The token expiration passed to generateToken; it is 60 unless set.
     */
    private int expiration = 60;

    public Builder(String adminURL, String serviceURL, WebAuthConfiguration webAuthConfiguration) {
      this.adminUrl = adminURL;
      this.serviceUrl = serviceURL;
      this.webAuthConfiguration = webAuthConfiguration;
    }

    public Builder adminUser(String adminUser) {
      this.adminUser = adminUser;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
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

    public Builder expiration(int expiration) {
      this.expiration = expiration;
      return this;
    }

    public Server build() {
      return new Server(this);
    }
  }

  private Server(Builder builder) {
    this.adminUrl = builder.adminUrl;
    this.serviceUrl = builder.serviceUrl;
    this.webAuthConfiguration = builder.webAuthConfiguration;
    this.adminUser = builder.adminUser;
    this.password = builder.password;
    this.backupLocation = builder.backupLocation;
    this.backupRestoreMode = builder.backupRestoreMode;
    this.expiration = builder.expiration;
  }

  private Builder toBuilder() {
    return new Builder(adminUrl, serviceUrl, webAuthConfiguration).adminUser(adminUser).password(password)
        .backupLocation(backupLocation).backupRestoreMode(backupRestoreMode).expiration(expiration);
  }

  // the basic authentication of the web tier, when one is set
  private Map<String, String> webAuthHeaders() {
    // A new map on each call, so a caller can add to it without affecting other calls. It stays
    // empty when there is no web tier configuration or it lacks a user or a password.
    Map<String, String> headers = new HashMap<>();
    String authorization = webAuthConfiguration == null ? null : webAuthConfiguration.getBasicAuthorization();
    if (authorization != null) {
      headers.put("Authorization", authorization);
    }
    return headers;
  }

  @Override
  public long getBaseBackupTimeStamp(WebGISRequestType type) throws Exception {
    return WebGISUtil.getBaseBackupTimeStamp(backupLocation, type);
  }

  @Override
  public long getBaseBackupTimeStamp() throws Exception {
    return getBaseBackupTimeStamp(WebGISRequestType.EXPORT);
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.SERVER;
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
    return serviceUrl;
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
    // Appends /admin/mode to the admin URL and sends the admin token together with the web tier
    // header.
    return WebGISUtil.isReadOnly(adminUrl + "/admin/mode", getAdminToken(adminUrl), webAuthHeaders());
  }

  @Override
  public JSONObject toJSON() throws Exception {
    JSONObject json = new JSONObject();
    json.put(WebGISConstants.WEBGIS_COMPONENT_TYPE, getComponentType().name());
    json.put(WebGISConstants.SERVER_ADMIN_URL_NAME, adminUrl);
    // The service URL is written as the public URL. The user name is included, but the password
    // and the web tier credentials are not.
    json.put(WebGISConstants.PUBLIC_SERVER_URL_NAME, serviceUrl);
    json.put(WebGISConstants.SERVER_USENAME, adminUser);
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
    // Assigned directly. The service URL is unchanged, so registered data stores keep the same
    // public URL.
    builder.adminUrl = adminUrl;
    return builder.build();
  }

  @Override
  public WebGISComponent updateBackupLocation(String backupLocation) {
    return toBuilder().backupLocation(backupLocation).build();
  }

  @Override
  public String generateToken(String referer) throws Exception {
    // Signs in at /admin/generateToken with the server's user and password, adding the web tier
    // header when one is set.
    return WebGISUtil.generateToken(adminUrl + "/admin/generateToken", adminUser, password, referer, expiration, webAuthHeaders());
  }
}
