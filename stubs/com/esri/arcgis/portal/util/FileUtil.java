/*
 * Stand-in for the maker's file utility, which can't be had here: only what this library calls.
 */
package com.esri.arcgis.portal.util;

import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

  private FileUtil() {
  }

  public static boolean canWrite(String path) {
    return Files.isWritable(Paths.get(path));
  }
}
