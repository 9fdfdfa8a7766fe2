package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebAuthConfiguration;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConfig;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.service.WebGISDRService;
import com.esri.arcgis.webgis.util.ValidationUtil;

import java.nio.file.Path;

import org.json.JSONObject;

/**
 * Builds one DR request at construction and runs config, export or import against it. Each run
 * copies the request with a new request type, so the stored request is never changed and can be
 * reused.
 */
public class WebGISDRManager implements WebGISDRService {
   
    private final WebGISDRRequest request;
    private final WebGISDRFrontController frontController;
    private Path outputPath;
    private String outputID;
  
    private WebGISDRManager(WebGISDRRequest request) {
        this.request = request;
        this.frontController = new WebGISDRFrontController();
    }

    /**
     * Only the config-file factory supplies an output path and ID. Instances from newInstance
     * leave both null, and null is what export and import then pass to the front controller.
     */
    private WebGISDRManager(WebGISDRRequest request, Path outputPath, String outputID) {
        this.request = request;
        this.frontController = new WebGISDRFrontController();
        this.outputPath = outputPath;
        this.outputID = outputID;
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public String getOutputID() {
        return outputID;
    }

    /**
     * RequestFactory from config file path
     * @param configFile is configuration file location
     * @param regionsFile is regions file location
     * @return WebGISDRService
     * @throws Exception 
     */
    public static WebGISDRService getInstanceFromConfigFile(String configFile, String regionsFile, Path outputPath, String outputID) throws Exception {
        WebGISDRRequest request = WebGISDRRequestFactory.createFromConfigFile(configFile, regionsFile);
        return new WebGISDRManager(request, outputPath, outputID);
    }
    
     /**
     * Generate WebGISDRRequest object and return WebGISDRService
     *
     * @param sharedFolder is shared folder from which dr will happen
     * @param webGISBackUpStorageJSON is back up storage info json
     * @param adminURL is component admin URL
     * @param adminUser is component user name
     * @param adminPassword is component password
     * @param tokenExpirationTime is the component token expiration time
     * @param includeNoSQLData is boolean to consider if dr includes nosql data or not
     * @param includeSpatioTempData is boolean to consider if dr includes spatiotemporal data or not
     * @param type can either be Portal or Server
     * @return WebGISDRService
     *
     */
    public static WebGISDRService newInstance(String sharedFolder, JSONObject webGISBackUpStorageJSON, String adminURL, String adminUser, String adminPassword, int tokenExpirationTime, boolean includeNoSQLData, boolean includeSpatioTempData, ComponentType type, BackupRestoreMode backupRestoreMode,
            String backupBucketName, String portalBackupS3Region, JSONObject portalBlobConnectionStringJSON, String portalBackupBlobUrl) {
        // Passing null here means no web auth configuration is used.
        WebGISDRRequest request = WebGISDRRequestFactory.create(sharedFolder, webGISBackUpStorageJSON, adminURL, adminUser, adminPassword, tokenExpirationTime, includeNoSQLData, includeSpatioTempData, type, backupRestoreMode, backupBucketName, portalBackupS3Region, portalBlobConnectionStringJSON, portalBackupBlobUrl, null);
        return new WebGISDRManager(request);
    }
    
    /**
     * Generate WebGISDRRequest object and return WebGISDRService
     *
     * @param sharedFolder is shared folder from which dr will happen
     * @param webGISBackUpStorageJSON is back up storage info json
     * @param adminURL is component admin URL
     * @param adminUser is component user name
     * @param adminPassword is component password
     * @param tokenExpirationTime is the component token expiration time
     * @param includeNoSQLData is boolean to consider if dr includes nosql data or not
     * @param includeSpatioTempData is boolean to consider if dr includes spatiotemporal data or not
     * @param type can either be Portal or Server
     * @param webAuthConfigurationJSON is webAuthConfiguration as JSON
     * @return WebGISDRService
     *
     */
    public static WebGISDRService newInstance(String sharedFolder, JSONObject webGISBackUpStorageJSON, String adminURL, String adminUser, String adminPassword, int tokenExpirationTime, boolean includeNoSQLData, boolean includeSpatioTempData, ComponentType type, BackupRestoreMode backupRestoreMode,
            String backupBucketName, String portalBackupS3Region, JSONObject portalBlobConnectionStringJSON, String portalBackupBlobUrl, JSONObject webAuthConfigurationJSON) {
        // Whatever parsing or the factory throws, checked or not, leaves this method unchanged
        // through sneakyThrow. This lets the method declare no checked exception.
        try {
            WebAuthConfiguration webAuthConfiguration = null;
            // A null or empty JSON object means no web auth configuration, and null is passed on.
            // Only a JSON object with at least one key is parsed.
            if (webAuthConfigurationJSON != null && webAuthConfigurationJSON.length() > 0)
                webAuthConfiguration = WebAuthConfiguration.fromJSONString(webAuthConfigurationJSON.toString());
            final WebGISDRRequest request = WebGISDRRequestFactory.create(sharedFolder, webGISBackUpStorageJSON, adminURL, adminUser, adminPassword, tokenExpirationTime, includeNoSQLData, includeSpatioTempData, type, backupRestoreMode, backupBucketName, portalBackupS3Region, portalBlobConnectionStringJSON, portalBackupBlobUrl, webAuthConfiguration);
            return new WebGISDRManager(request);
        } catch (Throwable ex) {
            // sneakyThrow never returns. The throw keyword is there only so the compiler sees this
            // branch end.
            throw sneakyThrow(ex);
        }
    }
    
     /**
     * Generate WebGISDRRequest object and return WebGISDRService
     *
     * @param adminURL is component admin URL
     * @param adminUser is component user name
     * @param adminPassword is component password
     * @param type can either be Portal or Server
     * @return WebGISDRService
     */
    public static WebGISDRService newInstance(String adminURL, String adminUser, String adminPassword, ComponentType type) throws Exception {
        WebGISDRRequest request = WebGISDRRequestFactory.create(adminURL, adminUser, adminPassword, type, null);
        return new WebGISDRManager(request);
    }
    
    /**
     * Generate WebGISDRRequest object and return WebGISDRService
     *
     * @param adminURL is component admin URL
     * @param adminUser is component user name
     * @param adminPassword is component password
     * @param type can either be Portal or Server
     * @param webAuthConfigurationJSON is webAuthConfiguration as JSON
     * @return WebGISDRService
     */
    public static WebGISDRService newInstance(String adminURL, String adminUser, String adminPassword, ComponentType type, JSONObject webAuthConfigurationJSON) throws Exception {
        WebAuthConfiguration webAuthConfiguration = null;
        if (webAuthConfigurationJSON != null && webAuthConfigurationJSON.length() > 0)
            webAuthConfiguration = WebAuthConfiguration.fromJSONString(webAuthConfigurationJSON.toString());
        WebGISDRRequest request = WebGISDRRequestFactory.create(adminURL, adminUser, adminPassword, type, webAuthConfiguration);
        return new WebGISDRManager(request);
    }

    @Override
    public WebGISConfig getWebGISConfig() throws Exception {
        return fetchConfig(request);
    }

    /**
     * A component stays null when the request builder got a type other than PORTAL or SERVER. That
     * case fails here with the create-request message and no service call is made.
     */
    private WebGISConfig fetchConfig(WebGISDRRequest request) throws Exception {
        final WebGISComponent webGISComponent = request.getWebGISComponent();
        if (webGISComponent == null) {
            throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
        }
        WebGISDRRequest serviceRequest = request.updateWebGISRequestType(WebGISRequestType.CONFIG);
        // Config needs no output location, so null path and ID are passed whatever this instance
        // holds.
        return WebGISConfig.fromJSONString(frontController.service(serviceRequest, null, null).toString());
    }

    @Override
    public JSONObject exportWebGIS() throws Exception {
        return runExport(request);
    }

    private JSONObject runExport(WebGISDRRequest request) throws Exception {
        final WebGISComponent webGISComponent = request.getWebGISComponent();
        if (webGISComponent == null) {
            throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
        }
        // The shared folder is checked before the front controller is called, so an invalid folder
        // fails the export before any work starts. Its default in the request builder is an empty
        // string.
        ValidationUtil.validateDirectory(request.getSharedFolder());
        
        WebGISDRRequest serviceRequest = request.updateWebGISRequestType(WebGISRequestType.EXPORT);
        return frontController.service(serviceRequest, getOutputPath(), getOutputID());
    }

    @Override
    public JSONObject importWebGIS() throws Exception {
        return runImport(request);
    }

    private JSONObject runImport(WebGISDRRequest request) throws Exception {
        final WebGISComponent webGISComponent = request.getWebGISComponent();
        if (webGISComponent == null) {
            throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
        }
        // Same check as export. Import reads from the shared folder, so it must pass validation
        // first.
        ValidationUtil.validateDirectory(request.getSharedFolder());
        
        WebGISDRRequest serviceRequest = request.updateWebGISRequestType(WebGISRequestType.IMPORT);
        return frontController.service(serviceRequest, getOutputPath(), getOutputID());
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
