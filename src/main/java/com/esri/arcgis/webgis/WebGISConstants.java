/*
 * Holds the string keys and fixed values shared across the code: upper-case setting names,
 * camel-case JSON keys for the output, metadata, portal, server, data store and cloud region
 * files, cloud store settings, and Azure connection string field names. Apart from these
 * constants, it keeps one process-wide on/off flag, changed with setEnabled and read with
 * isEnabled or isDisabled. Many literals repeat under different field names, such as "adminURL",
 * "id" and "credentialType", so changing one field leaves the others holding the old text.
 */
package com.esri.arcgis.webgis;

import java.util.UUID;

/**
 * All members are static. The String and int fields set from literals are compile-time constants,
 * so code that uses them takes in their values when that code is built, and it must be rebuilt
 * after a value here changes.
 */
public class WebGISConstants {

  /**
   * A single flag per loaded class, not per object. It starts false, and only the three static
   * methods at the end of the class read or write it.
   */
  private static boolean enabled = false;

  /**
   * The constructor is private and throws AssertionError, so the class cannot be created from
   * outside, and even a call from inside the class or through reflection fails.
   */
  private WebGISConstants() {
    throw new AssertionError();
  }

  // WebGIS DR home directory variable name.
  public static final String WEBGISDR_HOME = "WEBGISDR_HOME";

  public static final String CURRENT_VERSION = "11.3.0";
  // backup file extension
  public static final String WEBGIS_BACKUP_EXTENSION = ".webgissite";
  /**
   * The value is a bare file name with no directory, so callers must join it to the folder they
   * use.
   */
  public static final String WEBGIS_CONFIG_FILE = "webgis-config.json";
  /**
   * Also a bare file name; the JSON keys for its contents are CLOUD_REGIONS, CLOUD_ID, CLOUD_NAME
   * and CLOUD_ENDPOINT, defined further down.
   */
  public static final String CLOUD_REGIONS_FILE = "regionsforcloudstorage.dat";

  // cloud backup file/folder structure delimeter.
  public static final String CLOUD_DELIMITER = "/";

  // cloud backup/archive file name delimeter for backup time stamp
  public static final String FILE_NAME_DELIMITER = "-";

  /***********
   * Backup properties for various cloud stores
   **************/
  // common
  public static final String PROVIDER = "provider";
  public static final String CONNECTION_STRING = "connectionString";

  //Cloud backup folder name for ArcGIS Enterprise.
  public static final String CLOUD_BACKUP_FOLDER_NAME = "webgisdr-backup";

  //Enterprise server and service URL name
  public static final String SERVER_SERVICE_URL = "service URL";
  // Amazon S3
  public static final String AMAZON_S3_BUCKET = "bucket";
  /**
   * Holds the same literal "region" as AWS_REGION further down, but the two fields are
   * independent, so editing one does not change the other.
   */
  public static final String AMAZON_S3_REGION = "region";
  /**********
   * end connection settings for cloud stores
   **************/

  public static final String SEVEN_ZIP_DIR = "7zip";

  // operations
  public static final String OPERATION_RESTORE = "restore";
  public static final String OPERATION_BACKUP = "backup";

  //REQUEST HEADER PARAM
  public static final String X_ESRI_REQUEST_ID= "X-Esri-Request-Id";
  /**
   * Unlike the other fields, this one is not a compile-time constant. One random UUID string is
   * made when the class is first initialized and then stays the same for the life of the JVM, so
   * every use in that run, for example as the value sent under the X_ESRI_REQUEST_ID header name,
   * carries the same id.
   */
  public static final String RANDOM_REQUEST_ID = UUID.randomUUID().toString();

  // WebGIS-DR json file keys
  public static final String WEBGIS_OPERATION = "operation";
  public static final String WEBGIS_BACKUP_LOCATION = "backupLocation";
  public static final String WEBGIS_MESSAGES = "messages";
  public static final String WEBGIS_ELAPSED_TIME = "elapsedTime";

  /**
   * WEBGIS_OUTPUT_ID, CLOUD_ID, SERVER_ID and DATASTORE_ID all hold the literal "id".
   */
  public static final String WEBGIS_OUTPUT_ID = "id";
  public static final String WEBGIS_URL = "URL";
  /**
   * Shares the literal "name" with CLOUD_NAME and DATASTORE_SNAPSHOT_NAME.
   */
  public static final String WEBGIS_COMPONENT_NAME = "name";
  public static final String WEBGIS_BACKUP_LOCATION_TYPE = "backupLocationType";
  public static final String WEBGIS_UNZIP_TIME = "unzipTime";
  public static final String WEBGIS_ZIP_TIME = "zipTime";
  public static final String WEBGIS_DOWNLOAD_TIME = "downloadTime";
  public static final String WEBGIS_UPLOAD_TIME = "uploadTime";
  public static final String WEBGIS_PORTAL_JSON_NAME = "portals";
  public static final String WEBGIS_SERVER_JSON_NAME = "servers";
  public static final String WEBGIS_DATASTORE_JSON_NAME = "dataStores";
  public static final String WEBGIS_LOCATION = "location";
  public static final String WEBGIS_TIMESTAMP = "baseBackupTimeStamp";
  public static final String WEBGIS_BACKUP_RESTORE_MODE = "mode";
  public static final String WEBGIS_STATUS =  "status";
  public static final String WEBGIS_RESULTS =  "results";
  public static final String WEBGIS_OUTPUT = "output";
  /**
   * Holds the same "adminURL" as PORTAL_ADMIN_URL_NAME, SERVER_ADMIN_URL_NAME and
   * DATASTORE_ADMIN_URL_NAME.
   */
  public static final String WEBGIS_ADMINURL= "adminURL";
  public static final String WEBGIS_TOTAL_TIME = "totalTime";
  
  /**
   * WEBGIS_VERSION and SERVER_VERSION share "version", and WEBGIS_COMPONENT_TYPE shares "type"
   * with DATASTORE_SNAPSHOT_TYPE_NAME. A single JSON object that uses both fields of such a pair
   * therefore holds only one entry for that key.
   */
  public static final String WEBGIS_VERSION = "version";
  public static final String WEBGIS_DETAILS = "details";
  public static final String WEBGIS_COMPONENT_TYPE = "type";

  /**
   * For these upper-case names, lookups match the string value, not the Java field name; for
   * example, SHARED_FOLDER matches "SHARED_LOCATION".
   */
  public static final String SHARED_FOLDER = "SHARED_LOCATION";
  public static final String BACKUP_STORE = "BACKUP_STORE";

  // Portal Role settings
  public static final String PORTAL_ADMIN_URL = "PORTAL_ADMIN_URL";
  public static final String PORTAL_ADMIN_USERNAME = "PORTAL_ADMIN_USERNAME";
  public static final String PORTAL_ADMIN_PASSWORD = "PORTAL_ADMIN_PASSWORD";
  /**
   * Each name ending in _ENCRYPTED is a separate key next to its plain one, for example
   * PORTAL_ADMIN_PASSWORD_ENCRYPTED beside PORTAL_ADMIN_PASSWORD. Nothing in this class links the
   * two.
   */
  public static final String PORTAL_ADMIN_PASSWORD_ENCRYPTED = "PORTAL_ADMIN_PASSWORD_ENCRYPTED";
  public static final String TOKEN_EXPIRATION_MINUTES = "TOKEN_EXPIRATION_MINUTES";
  public static final String IS_PORTAL_PKI_AUTHENTICATED = "IS_PORTAL_PKI_AUTHENTICATED";
  public static final String PORTAL_CLIENT_CERTIFICATE_FILE_PATH = "PORTAL_CLIENT_CERTIFICATE_FILE_PATH";
  public static final String PORTAL_CLIENT_CERTIFICATE_PASSWORD =  "PORTAL_CLIENT_CERTIFICATE_PASSWORD";
  public static final String PORTAL_CLIENT_CERTIFICATE_PASSWORD_ENCRYPTED = "PORTAL_CLIENT_CERTIFICATE_PASSWORD_ENCRYPTED";
  /**
   * The field name and the literal differ. Lookups through this field use
   * INCLUDE_SCENE_TILE_CACHES, so a setting written as INCLUDE_NOSQL_DATA is not found through
   * this constant.
   */
  public static final String INCLUDE_NOSQL_DATA = "INCLUDE_SCENE_TILE_CACHES";
  public static final String INCLUDE_SPATIOTEMPORAL_DATA = "INCLUDE_SPATIOTEMPORAL_DATA";
  public static final String BACKUP_RESTORE_MODE = "BACKUP_RESTORE_MODE";

  //Backup store properties for portal
  public static final String BACKUP_STORE_PROVIDER = "BACKUP_STORE_PROVIDER";
  /**
   * This is the upper-case setting name. The JSON key for a backup location is the separate
   * WEBGIS_BACKUP_LOCATION, which holds "backupLocation".
   */
  public static final String BACKUP_LOCATION = "BACKUP_LOCATION";
  public static final String PORTAL_BACKUP_S3_BUCKET = "PORTAL_BACKUP_S3_BUCKET";
  public static final String PORTAL_BACKUP_S3_REGION = "PORTAL_BACKUP_S3_REGION";
  /**
   * Each PORTAL_BACKUP_BLOB_* name has an AZURE_BLOB_* counterpart below with the same suffix. The
   * reverse does not hold: AZURE_BLOB_BACKUP_NAME has no PORTAL_BACKUP_ twin.
   */
  public static final String PORTAL_BACKUP_BLOB_ACCOUNT_NAME = "PORTAL_BACKUP_BLOB_ACCOUNT_NAME";
  public static final String PORTAL_BACKUP_BLOB_ACCOUNT_KEY = "PORTAL_BACKUP_BLOB_ACCOUNT_KEY";
  public static final String PORTAL_BACKUP_BLOB_ACCOUNT_KEY_ENCRYPTED = "PORTAL_BACKUP_BLOB_ACCOUNT_KEY_ENCRYPTED";
  public static final String PORTAL_BACKUP_BLOB_ACCOUNT_ENDPOINT_SUFFIX = "PORTAL_BACKUP_BLOB_ACCOUNT_ENDPOINT_SUFFIX";
  public static final String PORTAL_BACKUP_BLOB_CONTAINER_NAME = "PORTAL_BACKUP_BLOB_CONTAINER_NAME";
  public static final String PORTAL_BACKUP_BLOB_ENDPOINT_URL = "PORTAL_BACKUP_BLOB_ENDPOINT_URL";
  public static final String PORTAL_BACKUP_BLOB_CREDENTIALTYPE = "PORTAL_BACKUP_BLOB_CREDENTIALTYPE";
  public static final String PORTAL_BACKUP_BLOB_SP_TENANT_ID = "PORTAL_BACKUP_BLOB_SP_TENANT_ID";
  public static final String PORTAL_BACKUP_BLOB_SP_CLIENT_ID = "PORTAL_BACKUP_BLOB_SP_CLIENT_ID";
  public static final String PORTAL_BACKUP_BLOB_SP_CLIENT_SECRET_KEY = "PORTAL_BACKUP_BLOB_SP_CLIENT_SECRET_KEY";
  public static final String PORTAL_BACKUP_BLOB_SP_CLIENT_SECRET_KEY_ENCRYPTED = "PORTAL_BACKUP_BLOB_SP_CLIENT_SECRET_KEY_ENCRYPTED";
  public static final String PORTAL_BACKUP_BLOB_SP_AUTHORITY_HOST  = "PORTAL_BACKUP_BLOB_SP_AUTHORITY_HOST";
  public static final String PORTAL_BACKUP_BLOB_USER_MI_CLIENT_ID = "PORTAL_BACKUP_BLOB_USER_MI_CLIENT_ID";
  public static final String PORTAL_BACKUP_BLOB_SAS_TOKEN = "PORTAL_BACKUP_BLOB_SAS_TOKEN";
  public static final String PORTAL_BACKUP_BLOB_SAS_TOKEN_ENCRYPTED = "PORTAL_BACKUP_BLOB_SAS_TOKEN_ENCRYPTED";
 
  /**
   * COMPRESSION_METHOD is the upper-case setting name, distinct from COMPRESSION_MODE, the JSON
   * key "compressionMode" further down.
   */
  public static final String COMPRESSION_METHOD = "COMPRESSION_METHOD";
  public static final String S3_ACCESSKEY = "S3_ACCESSKEY";
  public static final String S3_SECRETKEY = "S3_SECRETKEY";
  public static final String S3_BUCKET = "S3_BUCKET";
  /**
   * The literals for the credential types themselves are S3_CREDENTIAL_TYPE_IAMROLE ("IAMRole")
   * and S3_CREDENTIAL_TYPE_ACCESSKEY ("accessKey"), defined further down.
   */
  public static final String S3_CREDENTIALTYPE = "S3_CREDENTIALTYPE";
  public static final String S3_REGION = "S3_REGION";
  public static final String S3_BACKUP_NAME = "S3_BACKUP_NAME";
  public static final String AZURE_BLOB_CREDENTIALTYPE = "AZURE_BLOB_CREDENTIALTYPE";
  public static final String AZURE_BLOB_ACCOUNT_NAME = "AZURE_BLOB_ACCOUNT_NAME";
  public static final String AZURE_BLOB_ACCOUNT_KEY ="AZURE_BLOB_ACCOUNT_KEY";
  public static final String AZURE_BLOB_ACCOUNT_KEY_ENCRYPTED ="AZURE_BLOB_ACCOUNT_KEY_ENCRYPTED";
  public static final String AZURE_BLOB_SP_TENANT_ID ="AZURE_BLOB_SP_TENANT_ID";
  public static final String AZURE_BLOB_SP_CLIENT_ID= "AZURE_BLOB_SP_CLIENT_ID";
  public static final String AZURE_BLOB_SP_CLIENT_SECRET_KEY = "AZURE_BLOB_SP_CLIENT_SECRET_KEY";
  public static final String AZURE_BLOB_SP_CLIENT_SECRET_KEY_ENCRYPTED = "AZURE_BLOB_SP_CLIENT_SECRET_KEY_ENCRYPTED"; 
  public static final String AZURE_BLOB_SP_AUTHORITY_HOST  = "AZURE_BLOB_SP_AUTHORITY_HOST";
  public static final String AZURE_BLOB_USER_MI_CLIENT_ID = "AZURE_BLOB_USER_MI_CLIENT_ID";  
  public static final String AZURE_BLOB_SAS_TOKEN = "AZURE_BLOB_SAS_TOKEN";
  public static final String AZURE_BLOB_SAS_TOKEN_ENCRYPTED = "AZURE_BLOB_SAS_TOKEN_ENCRYPTED";
  public static final String AZURE_BLOB_ACCOUNT_ENDPOINT_SUFFIX = "AZURE_BLOB_ACCOUNT_ENDPOINT_SUFFIX";
  public static final String AZURE_BLOB_CONTAINER_NAME = "AZURE_BLOB_CONTAINER_NAME";
  public static final String AZURE_BLOB_ENDPOINT_URL = "AZURE_BLOB_ENDPOINT_URL";
  public static final String AZURE_BLOB_BACKUP_NAME = "AZURE_BLOB_BACKUP_NAME";

  // Json keys for Cloud regions file
  public static final String CLOUD_REGIONS = "regions";
  public static final String CLOUD_ID = "id";
  public static final String CLOUD_NAME = "name";
  public static final String CLOUD_ENDPOINT = "s3endpoint";

  // webgis-backup-metadata.json keys
  public static final String FULL_BACKUP_TIMESTAMP = "fullBackupTimeStamp";
  public static final String FULL_RESTORE_TIMESTAMP = "fullRestoreTimeStamp";
  public static final String BACKUP_TIMESTAMP = "backupTimeStamp";
  /**
   * Shares "backupName" with DATASTORE_BACKUP_FILE_NAME.
   */
  public static final String BACKUP_NAME = "backupName";
  
  // webgis-portal.json keys
  public static final String PUBLIC_PORTAL_URL_NAME = "publicPortalURL";
  public static final String PRIVATE_PORTAL_URL_NAME = "privatePortalURL";
  public static final String PRIMARY_MACHINE_URL_NAME = "primaryMachineURL";
  public static final String PORTAL_ADMIN_URL_NAME = "adminURL";
  /**
   * PORTAL_USENAME and SERVER_USENAME both hold "username", and PORTAL_PASSWORD and
   * SERVER_PASSWORD both hold "password".
   */
  public static final String PORTAL_USENAME = "username";
  public static final String PORTAL_PASSWORD = "password";
  public static final String PORTAL_PROVIDER_TYPE = "providerType";
  public static final String PORTAL_BACKUP_BUCKET_NAME = "backupBucket";
  public static final String PORTAL_BACKUP_REGION_NAME = "backupRegion";
  /**
   * The literal is matched exactly as written, with three n's, so any JSON read or written through
   * this constant carries the key in that spelling.
   */
  public static final String PORTAL_BACKUP_BLOB_CONNECTION = "blobConnnection";
  public static final String PORTAL_BACKUP_BLOB_URL = "blobUrl";
  public static final String PORTAL_TOKEN_EXPIRATION = "expiration";
  /**
   * The PORTAL_BLOB_* keys hold the same literals as the AZURE_* keys further down ("accountKey",
   * "accountName", "clientId", "sasToken" and so on), so either field finds the same JSON entry.
   */
  public static final String PORTAL_BLOB_ACCOUNT_KEY = "accountKey";
  public static final String PORTAL_BLOB_ACCOUNT_NAME = "accountName";
  public static final String PORTAL_BLOB_CREDENTIALTYPE = "credentialType";
  public static final String PORTAL_BLOB_ACCOUNT_ENDPOINT = "accountEndpoint";
  /**
   * "isEncrypted" is the one key in this group without an AZURE_ twin.
   */
  public static final String PORTAL_BLOB_IS_ACCOUNT_KEY_ENCRYPTED = "isEncrypted";
  public static final String PORTAL_BLOB_ACCOUNT_CLIENT_ID = "clientId";
  public static final String PORTAL_BLOB_ACCOUNT_TENANT_ID = "tenantId";
  public static final String PORTAL_BLOB_ACCOUNT_MANAGED_IDENTITY_CLIENT_ID = "managedIdentityClientId";
  public static final String PORTAL_BLOB_ACCOUNT_CLIENT_SECRET = "clientSecret";
  public static final String PORTAL_BLOB_ACCOUNT_AUTHORITY_HOST = "authorityHost";
  public static final String PORTAL_BLOB_ACCOUNT_SAS_TOKEN = "sasToken";

  // webgis-server.json keys
  public static final String PUBLIC_SERVER_URL_NAME = "serverURL";
  public static final String SERVER_ADMIN_URL_NAME = "adminURL";
  public static final String IS_HOSTED_SERVER = "isHosted";
  public static final String SERVER_USENAME = "username";
  public static final String SERVER_PASSWORD = "password";
  public static final String SERVER_ID = "id";
  public static final String SERVER_VERSION = "version";
  public static final String SERVER_FUNCTION = "serverFunction";
  public static final String VALIDATED_SERVER_URL_NAME = "validatedServerUrl";
 
  // webgis-datastore.json keys
  public static final String DATASTORE_REGISTERED_SERVER_URL_NAME = "serverURL";
  public static final String DATASTORE_ADMIN_URL_NAME = "adminURL";
  public static final String DATASTORE_ROLE_NAME = "role";
  public static final String DATASTORE_BACKUP_FOLDER_NAME = "backupLoc";
  public static final String DATASTORE_BACKUP_FILE_NAME = "backupName";
  public static final String DATASTORE_INCLUDE_NOSQLDATA_NAME = "includeNoSQLData";
  public static final String DATASTORE_SPATIOTEMPORAL_DATA_NAME = "includeSpatioTempData"; 
  public static final String DATASTORE_JSON_KEY_NAME = "dataStore";
  public static final String DATASTORE_STAGING_FOLDER_NAME = "stagingDir";
  public static final String DATASTORE_ID = "id";
  public static final String DATASTORE_STORE_TYPES = "storeTypes";
  public static final String DATASTORE_ANCESTORS = "ancestors";
  public static final String DATASTORE_RELATIONAL = "relational";
  public static final String DATASTORE_TILECACHE = "tileCache";
  public static final String DATASTORE_SPATIOTEMPORAL = "spatioTemporal";
  public static final String DATASTORE_DS_FEATURE = "dsFeature";
  public static final String DATASTORE_STORE_TYPE = "storeType";
  public static final String DATASTORE_MACHINES = "machines";
  public static final String DATASTORE_SNAPSHOT_NAME = "name";
  public static final String DATASTORE_SNAPSHOT_TYPE_NAME = "type";
  /**
   * FullSnapshot and IncrementalSnapshot, and PRIMARY and CLUSTER_MEMBER just below, are value
   * literals in upper or mixed case, not the camel-case keys that make up the rest of this block.
   */
  public static final String DATASTORE_FULL_SNAPSHOT = "FullSnapshot";
  public static final String DATASTORE_INCREMENTAL_SNAPSHOT = "IncrementalSnapshot";
  public static final String DATASTORE_ROLE_PRIMARY = "PRIMARY";
  public static final String DATASTORE_ROLE_CLUSTER_MEMBER = "CLUSTER_MEMBER";
  public static final String COMPRESSION_MODE = "compressionMode";

  // aws iam role constants
  public static final String S3_CREDENTIAL_TYPE_IAMROLE = "IAMRole";
  public static final String S3_CREDENTIAL_TYPE_ACCESSKEY = "accessKey";
  /**
   * Sits beside the two credential type values but is itself an upper-case setting name, like
   * S3_CREDENTIALTYPE.
   */
  public static final String S3_ENCRYPTED = "S3_ENCRYPTED";

  // Common credentialType key
  public static final String CREDENTIAL_TYPE_KEY = "credentialType";
  
  // AWS S3 accces key json keys for webgis-portal.json
  public static final String AWS_ACCESS_KEY_ID = "accessKeyId";
  public static final String AWS_SECRET_KEY = "secretAccessKey";
  public static final String AWS_REGION = "region";
  public static final String BUCKET_NAME = "bucketName";
  public static final String REGIONS_FILE = "regionsFile";

  /**
   * The AZURE_*_NAME values are the field names of an Azure Storage connection string, which joins
   * Name=value pairs with semicolons, as in
   * AccountName=a;AccountKey=k;EndpointSuffix=core.windows.net.
   */
  public static final String AZURE_ACCOUNT_KEY_NAME = "AccountKey";
  public static final String AZURE_ACCOUNT_NAME_NAME = "AccountName";
  /**
   * This is a DNS suffix value, not a field name; it fits the EndpointSuffix part of the form
   * above.
   */
  public static final String AZURE_DEFAULT_DNS = "core.windows.net";
  public static final String AZURE_ENDPOINT_SUFFIX_NAME = "EndpointSuffix";
  public static final String AZURE_BLOB_ENDPOINT_NAME = "BlobEndpoint";
  public static final String AZURE_DEFAULT_ENDPOINTS_PROTOCOL_NAME =
      "DefaultEndpointsProtocol";
  /**
   * AZURE_ACCOUNT_KEY ("accountKey") and AZURE_ACCOUNT_KEY_NAME ("AccountKey") differ only in the
   * case of the first letter, as do "blobEndpoint" and "BlobEndpoint". org.json key lookups are
   * case-sensitive, so the two are not interchangeable.
   */
  public static final String AZURE_ACCOUNT_KEY = "accountKey";
  public static final String AZURE_ACCOUNT_NAME = "accountName";
  public static final String AZURE_ACCOUNT_ENDPOINT = "accountEndpoint";
  public static final String AZURE_CONTAINER_NAME = "container";
  public static final String AZURE_BLOB_ENDPOINT = "blobEndpoint";
  // Azure Blob Storage  
  public static final String AZURE_CLIENT_ID = "clientId";
  public static final String AZURE_TENANT_ID  = "tenantId";
  public static final String AZURE_MANAGED_IDENTITY_CLIENT_ID  = "managedIdentityClientId";
  public static final String AZURE_CLIENT_SECRET = "clientSecret";
  /**
   * Shares "credentialType" with CREDENTIAL_TYPE_KEY and PORTAL_BLOB_CREDENTIALTYPE.
   */
  public static final String AZURE_CREDENTIALTYPE = "credentialType";
  public static final String AZURE_SAS_TOKEN = "sasToken";
  public static final String AZURE_AUTHORITY_HOST = "authorityHost";
  
  // Server Web Auth keys
  public static final String WebAuthSchemeType = "WebAuthSchemeType";
  /**
   * These fields use mixed-case Java names, and each literal equals its own field name.
   */
  public static final String WebAuthUsername = "WebAuthUsername";
  public static final String WebAuthPassword = "WebAuthPassword";
  public static final String WebAuthDomain = "WebAuthDomain";
  public static final String WebAuthCertificateFilePath = "WebAuthCertificateFilePath";
  public static final String WebAuthCertPassword = "WebAuthCertPassword";

  // Number of threads to upload/download webgis-backup files to cloud
  // storage.
  public static final int NUM_THREADS = 8;

  /**
   * Replaces the single static flag that isEnabled and isDisabled read; there is one flag for the
   * whole class, not one per caller.
   */
  public static void setEnabled(boolean enabled) {
    WebGISConstants.enabled = enabled;
  }

  /**
   * Returns the flag as last set, or false if setEnabled was never called.
   */
  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the negation of isEnabled, so for a given flag value the two methods always give
   * opposite answers.
   */
  public static boolean isDisabled() {
    return !isEnabled();
  }  
}
