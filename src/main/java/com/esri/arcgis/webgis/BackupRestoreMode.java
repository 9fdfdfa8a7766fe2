/*
 * How a component is backed up or restored; FULL is the default in each builder.
 */
package com.esri.arcgis.webgis;

public enum BackupRestoreMode {
  FULL, BACKUP, INCREMENTAL
}
