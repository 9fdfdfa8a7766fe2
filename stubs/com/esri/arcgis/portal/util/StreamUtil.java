/*
 * Stand-in for the maker's stream utility, which can't be had here: only what this library calls.
 */
package com.esri.arcgis.portal.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtil {

  private StreamUtil() {
  }

  /** Reads the stream to its end as UTF-8 text and closes it. */
  public static String readStringFromStream(InputStream in) throws IOException {
    try (InputStream stream = in) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
