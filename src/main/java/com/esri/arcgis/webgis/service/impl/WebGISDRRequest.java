/*
 * Immutable value object carrying everything one disaster-recovery call needs: the component,
 * data-inclusion flags, shared folder, backup storage and cloud settings, mode, request type and
 * token expiration. Instances are made through the nested Builder, whose defaults fill any field
 * not set. Because every field is final, changing the request type goes through
 * updateWebGISRequestType, which copies all fields into a fresh builder and returns a new
 * instance; WebGISDRManager does this on each config, export or import call. A static string
 * array, created at class load, is shared by all instances through its accessor pair.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;

import org.json.JSONObject;

/**
 * WebGISDRRequest contains component, including NoSQL data, destination folder,
 * and request type.
 */
public class WebGISDRRequest {

    /**
     * May be null, because the type-based Builder constructor leaves it null for any type other
     * than portal or server; the manager rejects such a request before serving it.
     */
    private final WebGISComponent component;
    private final boolean includeNoSQLData;
    private final boolean includeSpatioTempData;
    private final String sharedFolder;
    private final JSONObject webGISBackupStore;
    private final String backupBucket;
    private final String portalBackupS3Region;
    private final BackupRestoreMode backupRestoreMode;
    private final WebGISRequestType webGISRequestType;
    private final JSONObject portalBlobConnectionJSON;
    private final String portalBlobUrl;
    /**
     * Token expiration, 60 unless the builder is told otherwise.
     */
    private final int expiration;
    /**
     * Shared by every instance; setCache swaps the whole array, so callers still holding the
     * previous reference keep reading the old one.
     */
    private static String[] cache;  

    static {
        // Runs once at class initialization while cache is still null, so a three-slot array of
        // null strings is installed; afterwards only setCache changes it.
        if (getCache() == null) {
            setCache(new String[3]);
        }
    }
    
    /**
     * Defaults: both flags false, empty strings, empty JSON objects, FULL mode, CONFIG type and
     * expiration 60. Setters return the builder for chaining, can be called in any order, and the
     * last call for a field wins; passing null replaces the default with null.
     */
    public static class Builder {

        private final WebGISComponent component;
        private boolean includeNoSQLData = false;
        private boolean includeSpatioTempData = false;
        private String sharedFolder = "";
        private JSONObject webGISBackupStore = new JSONObject();
        private String backupBucket = "";
        private String portalBackupS3Region = "";
        private BackupRestoreMode backupRestoreMode = BackupRestoreMode.FULL;
        private WebGISRequestType webGISRequestType = WebGISRequestType.CONFIG;
        private JSONObject portalBlobConnectionJSON = new JSONObject();
        private String portalBlobUrl = "";
        private int expiration = 60;

        public Builder(String adminURL, String adminUser, String adminPassword, ComponentType type) {
            // A portal is built from URL, user and password; a server gets adminURL as both of its
            // first two arguments and null as the third, with user and password set afterwards.
            // Any other type, including null, leaves the component null.
            if (type == ComponentType.PORTAL) this.component = new Portal.Builder(adminURL, adminUser, adminPassword).build();
            else if (type == ComponentType.SERVER) this.component = new Server.Builder(adminURL, adminURL, null).adminUser(adminUser).password(adminPassword).build();
            else this.component = null;
        }
        
        /**
         * Takes a ready-made component, which is how updateWebGISRequestType makes its copy share
         * the same component object.
         */
        public Builder(WebGISComponent component) {
            this.component = component;
        }

        public Builder includeNoSQLData(boolean includeNoSQLData) {
            this.includeNoSQLData = includeNoSQLData;
            return this;
        }

        public Builder includeSpatioTempData(boolean includeSpatioTempData) {
            this.includeSpatioTempData = includeSpatioTempData;
            return this;
        }

        public Builder sharedFolder(String sharedFolder) {
            this.sharedFolder = sharedFolder;
            return this;
        }

        public Builder webGISBackupStore(JSONObject webGISBackupStore) {
            this.webGISBackupStore = webGISBackupStore;
            return this;
        }

        public Builder backupBucket(String backupBucket) {
            this.backupBucket = backupBucket;
            return this;
        }

        public Builder portalBackupS3Region(String portalBackupS3Region) {
            this.portalBackupS3Region = portalBackupS3Region;
            return this;
        }

        public Builder backupRestoreMode(BackupRestoreMode backupRestoreMode) {
            this.backupRestoreMode = backupRestoreMode;
            return this;
        }

        public Builder webGISRequestType(WebGISRequestType webGISRequestType) {
            this.webGISRequestType = webGISRequestType;
            return this;
        }

        public Builder portalBlobConnectionJSON(JSONObject portalBlobConnectionJSON) {
            this.portalBlobConnectionJSON = portalBlobConnectionJSON;
            return this;
        }

        public Builder portalBlobUrl(String portalBlobUrl) {
            this.portalBlobUrl = portalBlobUrl;
            return this;
        }

        public Builder expiration(int expiration) {
            this.expiration = expiration;
            return this;
        }

        public WebGISDRRequest build() {
            return new WebGISDRRequest(this);
        }
    }

    /**
     * Every field is copied by reference, so the JSON objects are not cloned and a request shares
     * its JSONObject instances with the builder it came from.
     */
    public WebGISDRRequest(Builder builder) {
        this.component = builder.component;
        this.includeNoSQLData = builder.includeNoSQLData;
        this.includeSpatioTempData = builder.includeSpatioTempData;
        this.sharedFolder = builder.sharedFolder;
        this.webGISBackupStore = builder.webGISBackupStore;
        this.backupBucket = builder.backupBucket;
        this.portalBackupS3Region = builder.portalBackupS3Region;
        this.backupRestoreMode = builder.backupRestoreMode;
        this.webGISRequestType = builder.webGISRequestType;
        this.portalBlobConnectionJSON = builder.portalBlobConnectionJSON;
        this.portalBlobUrl = builder.portalBlobUrl;
        this.expiration = builder.expiration;
    }

    public WebGISComponent getWebGISComponent() {
        return component;
    }

    public boolean isIncludeNoSQLData() {
        return includeNoSQLData;
    }

    public boolean isIncludeSpatioTempData() {
        return includeSpatioTempData;
    }

    public String getSharedFolder() {
        return sharedFolder;
    }

    public JSONObject getWebGISBackupStore() {
        return webGISBackupStore;
    }

    public String getBackupBucket() {
        return backupBucket;
    }

    public String getPortalBackupS3Region() {
        return portalBackupS3Region;
    }

    public BackupRestoreMode getBackupRestoreMode() {
        return backupRestoreMode;
    }

    public WebGISRequestType getWebGISRequestType() {
        return webGISRequestType;
    }

    public JSONObject getPortalBlobConnectionJSON() {
        return portalBlobConnectionJSON;
    }

    public String getPortalBlobUrl() {
        return portalBlobUrl;
    }

    public int getExpiration() {
        return expiration;
    }

    /**
     * Returns a new request equal in all twelve fields except the type; the receiver is unchanged.
     * For example, a request holding the default CONFIG type yields an EXPORT request when the
     * manager passes EXPORT, still pointing at the same component and JSON objects.
     */
    public WebGISDRRequest updateWebGISRequestType(WebGISRequestType webGISRequestType) {
        return new WebGISDRRequest.Builder(component).
                sharedFolder(sharedFolder).
                webGISBackupStore(webGISBackupStore).
                includeNoSQLData(includeNoSQLData).
                includeSpatioTempData(includeSpatioTempData).
                backupRestoreMode(backupRestoreMode).
                backupBucket(backupBucket).
                portalBackupS3Region(portalBackupS3Region).
                portalBlobConnectionJSON(portalBlobConnectionJSON).
                portalBlobUrl(portalBlobUrl).
                expiration(expiration).
                webGISRequestType(webGISRequestType).build();
    }

    /**
     * Accepts null, after which getCache returns null.
     */
    public static void setCache(String[] cacheList) {
        cache = cacheList;
    }

    public static String[] getCache() {
        return cache;
    }

}
