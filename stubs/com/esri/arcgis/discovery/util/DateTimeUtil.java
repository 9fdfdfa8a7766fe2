/*
 * Stand-in for the maker's date utility, which can't be had here: only what this library calls.
 */
package com.esri.arcgis.discovery.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DateTimeUtil {

  private DateTimeUtil() {
  }

  /** The time in milliseconds since the epoch, in this machine's time zone. */
  public static String getFormattedZonedDateTime(long millis) {
    return DateTimeFormatter.ISO_ZONED_DATE_TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
  }
}
