/*
 * Holds the user-facing message templates and fills them in with java.text.MessageFormat. A caller
 * picks a constant and passes the values for its numbered placeholders. getMessage turns each
 * value into a string first, so only the template text decides how the output looks.
 */
package com.esri.arcgis.webgis;

import java.text.MessageFormat;

/**
 * The user-facing messages. Each template takes its arguments in order as {0}, {1}, ...
 */
public enum Messages {
  BACKUP_DATASTORE_NO_ANCESTORS("The {0} {1} has no backup ancestors."),
  BACKUP_FAIL("Failed to back up {0} {1}."),
  BACKUP_FILE_NOT_ACCESS("The backup file of {0} in {1} cannot be accessed."),
  BACKUP_SUCCESS("{0} {1} was backed up to {2}."),
  COMPONENT_TOKEN_EMPTY("Could not get a token from {0}."),
  CREATE_DR_REQUEST_FAIL("Could not create the request: the component type must be a portal or a server."),
  DATASTORE_BACKUP_NOT_MATCH("The {0} {1} backup ancestor {2} does not match the current ancestor {3}."),
  FAIL_GET_COMPONENT_INFO("Could not get the {0} information."),
  FAIL_GET_INFO("Could not get the {0} information of the {1} configuration."),
  FILE_EMPTY("No file is given."),
  FILE_NOT_EXISTS("The file {0} does not exist."),
  FILE_NOT_EXISTS_MSG("{0}: the file {1} does not exist."),
  FOLDER_EMPTY("No folder is given."),
  FOLDER_HAS_NO_WRITE_ACCESS("The folder {0} is not writable."),
  FOLDER_NOT_EXISTS("The folder {0} does not exist."),
  FULL_BACKUP_REQUIRED("{0} needs a full backup before an incremental backup."),
  FULL_RESTORE_REQUIRED("{0} needs a full restore before an incremental restore."),
  GENERATE_TOKEN_FAIL("Failed to generate a token: {0}"),
  IMPORT_SITE_TOKEN_EXPIRED("The token expired during the restore; set a token expiration of more than {0} minutes."),
  /**
   * The placeholders here appear as {0}, {2}, {1}: pass the backup's mode, then the mode the
   * component is in, then the component.
   */
  INVALID_BACKUP_FILE("The backup was made in {0} mode, but {2} is in {1} mode."),
  INVALID_BASE_TIMESTAMP("The base backup time of {0} is {1}, but its last full restore is from {2}."),
  INVALID_URL("The URL {0} is not valid."),
  INVALID_URL_PORT("The port {0} is not allowed in {1}."),
  NOT_FILE("{0} is not a file."),
  NOT_FOLDER("{0} is not a folder."),
  NOT_RUN("{0} at {1} is not running."),
  NO_ALIVE_PRIAMRY_DATASTORE_URL("No primary data store machine is running for {0}."),
  NO_BACKUP_RESTORE_MODE("{0} has no backup restore mode."),
  NO_RESPONSE("No response from {0}."),
  PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY("The portal blob backup setting {0} is empty."),
  PORTAL_BACKUP_S3_SETTING_EMPTY("The portal S3 backup setting {0} is empty."),
  RESTORE_FAIL("Failed to restore {0} {1} from {2}."),
  RESTORE_SUCCESS("{0} {1} was restored from {2}."),
  SERVER_VALIDATION_FAIL("The {0} of the backup does not match the current site."),
  TOKEN_EMPTY("The token of {0} is empty."),
  URL_EMPTY("The {0} URL is empty."),
  VALIDATE_PARAM_FAIL("The {0} of the {1} does not match."),
  WEBGIS_INFO_MESSAGE("The {0} of the {1} in the {2} configuration:");

  /**
   * A single quote in a template is MessageFormat's quoting character, so a literal one has to be
   * written twice.
   */
  private final String template;

  Messages(String template) {
    this.template = template;
  }

  /**
   * Each argument is first turned into a string with String.valueOf, so null prints as null and a
   * number is not grouped: a long 1234567 gives 1234567, not 1,234,567. Extra arguments are
   * ignored, and a placeholder with no argument stays in the text as written, such as {1}.
   */
  public String getMessage(Object... args) {
    Object[] values = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      values[i] = String.valueOf(args[i]);
    }
    return MessageFormat.format(template, values);
  }
}
