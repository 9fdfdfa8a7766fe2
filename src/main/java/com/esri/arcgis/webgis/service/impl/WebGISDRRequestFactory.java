/*
 * Turns either explicit arguments or a properties file into a WebGISDRRequest.
 * createFromConfigFile loads the file and reads every value through readProperty, which trims it
 * and decrypts it when flagged. It then builds the backup-store JSON, the blob connection JSON and
 * a blob URL, and passes them all to the full create overload with ComponentType.PORTAL. The full
 * create builds a Portal or Server component for the given type and hands it, with the same
 * settings, to the request builder. The short create overload fills in defaults for everything
 * except the admin URL, credentials, type and web-tier auth.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.discovery.security.Cryptographer;
import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebAuthConfiguration;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;
import com.esri.arcgis.webgis.storageservice.ProviderType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Builds the DR request and its component from the caller's values or from a properties file.
 */
public class WebGISDRRequestFactory {

    // the properties of the portal's blob backup store, and their keys in the blob connection JSON
    private static final String[][] BLOB_CONNECTION_KEYS = {
        { WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_NAME, WebGISConstants.PORTAL_BLOB_ACCOUNT_NAME },
        { WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_KEY, WebGISConstants.PORTAL_BLOB_ACCOUNT_KEY },
        { WebGISConstants.PORTAL_BACKUP_BLOB_ACCOUNT_ENDPOINT_SUFFIX, WebGISConstants.PORTAL_BLOB_ACCOUNT_ENDPOINT },
        { WebGISConstants.PORTAL_BACKUP_BLOB_CREDENTIALTYPE, WebGISConstants.PORTAL_BLOB_CREDENTIALTYPE },
        { WebGISConstants.PORTAL_BACKUP_BLOB_SP_TENANT_ID, WebGISConstants.PORTAL_BLOB_ACCOUNT_TENANT_ID },
        { WebGISConstants.PORTAL_BACKUP_BLOB_SP_CLIENT_ID, WebGISConstants.PORTAL_BLOB_ACCOUNT_CLIENT_ID },
        { WebGISConstants.PORTAL_BACKUP_BLOB_SP_CLIENT_SECRET_KEY, WebGISConstants.PORTAL_BLOB_ACCOUNT_CLIENT_SECRET },
        { WebGISConstants.PORTAL_BACKUP_BLOB_SP_AUTHORITY_HOST, WebGISConstants.PORTAL_BLOB_ACCOUNT_AUTHORITY_HOST },
        { WebGISConstants.PORTAL_BACKUP_BLOB_USER_MI_CLIENT_ID, WebGISConstants.PORTAL_BLOB_ACCOUNT_MANAGED_IDENTITY_CLIENT_ID },
        { WebGISConstants.PORTAL_BACKUP_BLOB_SAS_TOKEN, WebGISConstants.PORTAL_BLOB_ACCOUNT_SAS_TOKEN } };

    /**
     * Holds only static factory methods, so it is never instantiated.
     */
    private WebGISDRRequestFactory() {
    }

    /**
     * A PORTAL or SERVER type gets its component, with the shared folder as its backup location; any
     * other type gives a request without component.
     */
    public static WebGISDRRequest create(String sharedFolder, JSONObject webGISBackUpStorageJSON, String adminURL, String adminUser, String adminPassword, int tokenExpirationTime, boolean includeNoSQLData, boolean includeSpatioTempData, ComponentType type, BackupRestoreMode backupRestoreMode,
            String backupBucketName, String portalBackupS3Region, JSONObject portalBlobConnectionStringJSON, String portalBackupBlobUrl, WebAuthConfiguration webAuthConfiguration) {
        // Stays null for any type other than PORTAL or SERVER, for example DATASTORE, and the
        // request builder then receives a null component.
        WebGISComponent component = null;
        if (type == ComponentType.PORTAL) {
            // A null store JSON or an empty provider gives FileSystem. Otherwise
            // ProviderType.fromValue matches ignoring case, so "azureblob" gives AzureBlob, and it
            // throws WebGISException for an unknown name. That enum name is then looked up with
            // Portal.PortalProvider.valueOf, which throws IllegalArgumentException if no constant
            // has it.
            String provider = webGISBackUpStorageJSON == null ? "" : webGISBackUpStorageJSON.optString(WebGISConstants.PROVIDER);
            component = new Portal.Builder(adminURL, adminUser, adminPassword).backupLocation(sharedFolder).backupRestoreMode(backupRestoreMode)
                    .expiration(tokenExpirationTime).backupBucket(backupBucketName).portalBackupS3Region(portalBackupS3Region)
                    .portalBlobUrl(portalBackupBlobUrl).portalBlobConnectionJSON(portalBlobConnectionStringJSON)
                    .portalProvider(StringUtils.isEmpty(provider) ? Portal.PortalProvider.FileSystem : Portal.PortalProvider.valueOf(ProviderType.fromValue(provider).name()))
                    .build();
        } else if (type == ComponentType.SERVER) {
            // The Server builder gets the admin URL as both of its first two arguments, plus the
            // web-tier auth configuration. User and password go through builder methods rather
            // than the constructor.
            component = new Server.Builder(adminURL, adminURL, webAuthConfiguration).adminUser(adminUser).password(adminPassword)
                    .backupLocation(sharedFolder).backupRestoreMode(backupRestoreMode).expiration(tokenExpirationTime).build();
        }
        // The request carries the same settings as the component, so they are present even when
        // the component is null.
        return new WebGISDRRequest.Builder(component).
                sharedFolder(sharedFolder).
                webGISBackupStore(webGISBackUpStorageJSON).
                includeNoSQLData(includeNoSQLData).
                includeSpatioTempData(includeSpatioTempData).
                backupRestoreMode(backupRestoreMode).
                backupBucket(backupBucketName).
                portalBackupS3Region(portalBackupS3Region).
                portalBlobConnectionJSON(portalBlobConnectionStringJSON).
                portalBlobUrl(portalBackupBlobUrl).
                expiration(tokenExpirationTime).build();
    }

    public static WebGISDRRequest create(String adminURL, String adminUser, String adminPassword, ComponentType type, WebAuthConfiguration webAuthConfiguration) {
        // Defaults: empty shared folder, an empty store JSON (a portal then gets FileSystem), a
        // 60-minute token, no NoSQL or spatiotemporal data, FULL mode, and no S3 or blob settings.
        return create("", new JSONObject(), adminURL, adminUser, adminPassword, 60, false, false, type, BackupRestoreMode.FULL, "", "", new JSONObject(), "", webAuthConfiguration);
    }

    /**
     * Makes a portal request from a properties file whose keys are the property names of
     * WebGISConstants.
     */
    public static WebGISDRRequest createFromConfigFile(String configFile, String regionsFile) throws Exception {
        File file = new File(configFile);
        // isFile is false both for a missing path and for a directory, and the error message names
        // the path as given.
        if (!file.isFile()) {
            throw new WebGISException(Messages.FILE_NOT_EXISTS.getMessage(configFile));
        }
        Properties properties = new Properties();
        // Properties.load from a byte stream reads ISO-8859-1. The try-with-resources block closes
        // the stream even when loading fails.
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }

        JSONObject backupStore = new JSONObject();
        // readProperty gives "" for an unset property, so provider and location are always put as
        // strings, possibly empty.
        backupStore.put(WebGISConstants.PROVIDER, readProperty(properties, WebGISConstants.BACKUP_STORE_PROVIDER));
        backupStore.put(WebGISConstants.WEBGIS_LOCATION, readProperty(properties, WebGISConstants.BACKUP_LOCATION));
        backupStore.put(WebGISConstants.REGIONS_FILE, regionsFile);

        JSONObject blobConnection = new JSONObject();
        // Each pair is {property name, JSON key}. Empty values are left out, so the optString
        // defaults below still apply to them.
        for (String[] keys : BLOB_CONNECTION_KEYS) {
            String value = readProperty(properties, keys[0]);
            if (!value.isEmpty()) {
                blobConnection.put(keys[1], value);
            }
        }
        // without an endpoint URL the account name and endpoint suffix give the blob host
        String blobUrl = readProperty(properties, WebGISConstants.PORTAL_BACKUP_BLOB_ENDPOINT_URL);
        String accountName = blobConnection.optString(WebGISConstants.PORTAL_BLOB_ACCOUNT_NAME);
        if (blobUrl.isEmpty() && !accountName.isEmpty()) {
            blobUrl = "https://" + accountName + ".blob." + blobConnection.optString(WebGISConstants.PORTAL_BLOB_ACCOUNT_ENDPOINT, WebGISConstants.AZURE_DEFAULT_DNS);
        }
        String container = readProperty(properties, WebGISConstants.PORTAL_BACKUP_BLOB_CONTAINER_NAME);
        if (!blobUrl.isEmpty() && !container.isEmpty()) {
            blobUrl += "/" + container;
        }

        // An empty expiration becomes 60 minutes, and non-numeric text throws
        // NumberFormatException. The mode is upper-cased, so "full" gives FULL, and an unknown
        // mode throws IllegalArgumentException.
        String expiration = readProperty(properties, WebGISConstants.TOKEN_EXPIRATION_MINUTES);
        String mode = readProperty(properties, WebGISConstants.BACKUP_RESTORE_MODE);
        // Only a value of "true", in any case, turns the include flags on. No web-tier auth
        // configuration is passed, so it is null.
        return create(readProperty(properties, WebGISConstants.SHARED_FOLDER), backupStore,
                readProperty(properties, WebGISConstants.PORTAL_ADMIN_URL),
                readProperty(properties, WebGISConstants.PORTAL_ADMIN_USERNAME),
                readProperty(properties, WebGISConstants.PORTAL_ADMIN_PASSWORD),
                expiration.isEmpty() ? 60 : Integer.parseInt(expiration),
                Boolean.parseBoolean(readProperty(properties, WebGISConstants.INCLUDE_NOSQL_DATA)),
                Boolean.parseBoolean(readProperty(properties, WebGISConstants.INCLUDE_SPATIOTEMPORAL_DATA)),
                ComponentType.PORTAL,
                mode.isEmpty() ? BackupRestoreMode.FULL : BackupRestoreMode.valueOf(mode.toUpperCase()),
                readProperty(properties, WebGISConstants.PORTAL_BACKUP_S3_BUCKET),
                readProperty(properties, WebGISConstants.PORTAL_BACKUP_S3_REGION),
                blobConnection, blobUrl, null);
    }

    // the trimmed value of a property, decrypted when its <key>_ENCRYPTED property is true; "" when unset
    private static String readProperty(Properties properties, String key) {
        // The "" default means a missing key never yields null.
        String value = properties.getProperty(key, "").trim();
        // The flag is read from the key with "_ENCRYPTED" appended, is itself never decrypted, and
        // must parse as true. Empty values are not decrypted.
        if (!value.isEmpty() && Boolean.parseBoolean(properties.getProperty(key + "_ENCRYPTED", "").trim())) {
            value = new Cryptographer().decrypt(value);
        }
        return value;
    }
}
