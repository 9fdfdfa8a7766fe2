/*
 * Stand-in for the maker's string utility, which can't be had here: only what this library calls.
 */
package com.esri.arcgis.portal.util;

public class StringUtil {

  private StringUtil() {
  }

  public static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
