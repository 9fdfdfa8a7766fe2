package com.esri.arcgis.webgis;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * The web tier credentials of a server, sent as HTTP basic authentication.
 */
public class WebAuthConfiguration {

  private final String username;
  private final String password;

  private WebAuthConfiguration(String username, String password) {
    this.username = username;
    this.password = password;
  }

  public static WebAuthConfiguration fromJSONString(String json) {
    JSONObject config = new JSONObject(json);
    String username = config.optString(WebGISConstants.WebAuthUsername);
    String domain = config.optString(WebGISConstants.WebAuthDomain);
    if (StringUtils.isNotEmpty(domain) && StringUtils.isNotEmpty(username)) {
      username = domain + "\\" + username;
    }
    return new WebAuthConfiguration(username, config.optString(WebGISConstants.WebAuthPassword));
  }

  /**
   * @return the Authorization header value, or null when no user name or password is set
   */
  public String getBasicAuthorization() {
    if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
      return null;
    }
    // User "user" and password "pass" give "user:pass", which as UTF-8 then Base64 is "Basic
    // dXNlcjpwYXNz".
    String credentials = username + ":" + password;
    return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
  }
}
