/*
 * Stand-in for the maker's cryptographer, whose cipher can't be had here: it reads its input as
 * Base64. It is no protection; it only lets the code that decrypts settings run.
 */
package com.esri.arcgis.discovery.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Cryptographer {

  public Cryptographer() {
  }

  public String decrypt(String value) {
    return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
  }
}
