/*
 * Defines a component that exposes admin, public and mapping URLs, credentials, backup settings, a
 * JSON form and token creation. Its one default method, getAdminToken, builds on getAdminUrl,
 * generateToken and getProductName, and turns an empty URL, a null token or any thrown exception
 * into an unchecked WebGISException.
 */
package com.esri.arcgis.webgis;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public interface WebGISComponent {
  public long getBaseBackupTimeStamp(WebGISRequestType type) throws Exception;
  public long getBaseBackupTimeStamp() throws Exception;
 
  public ComponentType getComponentType();
 
  public String getBackupLocation() ;
  public BackupRestoreMode getBackupRestoreMode();
  public String getAdminUrl() ;
  public String getPublicUrl();
  public String getMappingUrl();
  public String getAdminUser();
  public String getPassword();
  public boolean isReadOnly() throws Exception;
  public JSONObject toJSON() throws JSONException, Exception;
  public String getProductName();

  public WebGISComponent updateAdminUrl(String adminUrl);
  public WebGISComponent updateBackupLocation(String backupLocation); 
  public String generateToken(String referer) throws Exception;
  

  /**
   * The admin URL is checked first, so generateToken is not called when the URL is null or empty;
   * StringUtils.isEmpty treats both cases the same way.
   */
  default public String getAdminToken(String referer)  {
      
    String adminUrl = getAdminUrl();
    if(StringUtils.isEmpty(adminUrl)) {
      throw new WebGISException( Messages.URL_EMPTY.getMessage(getProductName()) );
    }
    String token;
    try {
      token = generateToken(referer);
      if(token == null) {
        throw new WebGISException( Messages.GENERATE_TOKEN_FAIL.getMessage(getProductName()));
      }
    } catch (Exception e) {
      // This catch also receives the WebGISException thrown above for a null token, because it is
      // an Exception too. Every failure inside the try therefore leaves as a new WebGISException
      // whose message is formatted from the caught exception's message.
      throw new WebGISException (Messages.GENERATE_TOKEN_FAIL.getMessage(e.getMessage()));
    }
    
    return token;
  }
  
}
