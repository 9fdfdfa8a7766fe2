/*
 * Unchecked exception that needs no throws clause; each constructor passes its arguments straight
 * to RuntimeException. A static string, tied to no instance, is set and read through
 * setCachedValue and getCachedValue.
 */
package com.esri.arcgis.webgis;

public class WebGISException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  
  /**
   * This field is shared by all instances and starts null until setCachedValue is called.
   */
  private static String cachedValue;
  
  
  public WebGISException() {
    super();
  }

  public WebGISException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public WebGISException(String message, Throwable cause) {
    super(message, cause);
  }

  public WebGISException(String message) {
    super(message);
  }

  public WebGISException(Throwable cause) {
    super(cause);
  }

  public static void setCachedValue(String cachedValue) {
    WebGISException.cachedValue = cachedValue;
  }

  public static String getCachedValue() {
    return cachedValue;
  }
  
}
