/*
 * Routes a DR request by its type. CONFIG only reads the component and returns its JSON under its
 * type's key. EXPORT and IMPORT point the component at the request's shared folder and run the
 * matching component service. They also keep a backup metadata file in that folder that records
 * the latest backup's name and its times. When an output path is given, the result is also written
 * to a file.
 */
package com.esri.arcgis.webgis.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ResponseStatus;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.service.impl.ComponentDRServiceFactory;
import com.esri.arcgis.webgis.util.ValidationUtil;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a DR request against its component: CONFIG reads the component, EXPORT backs it up into the
 * shared folder and IMPORT restores the backup recorded there.
 */
public class WebGISDRFrontController {

    public JSONObject service(WebGISDRRequest request, Path outputPath, String outputID) throws Exception {
        WebGISComponent component = request.getWebGISComponent();
        WebGISRequestType type = request.getWebGISRequestType();
        if (type == WebGISRequestType.CONFIG) {
            // The token is not kept. If getting it throws, the request stops before the component
            // is read.
            component.getAdminToken(component.getAdminUrl());
            JSONObject config = new JSONObject();
            // The result has a single key, the type's JSON name, which holds a one-element array
            // with the component's JSON.
            config.put(component.getComponentType().getJSONName(), new JSONArray().put(component.toJSON()));
            return config;
        }

        String sharedFolder = request.getSharedFolder();
        // The component is given the shared folder as its backup location before it runs.
        JSONObject result = runService(component.updateBackupLocation(sharedFolder), sharedFolder, type);
        // Nothing is written without an output path, and a null result is simply returned.
        if (outputPath != null && result != null) {
            result.put(WebGISConstants.WEBGIS_OUTPUT_ID, outputID);
            result.put(WebGISConstants.WEBGIS_OPERATION, type == WebGISRequestType.EXPORT ? WebGISConstants.OPERATION_BACKUP : WebGISConstants.OPERATION_RESTORE);
            // Files.write creates the file or replaces its contents.
            Files.write(outputPath, result.toString(2).getBytes(StandardCharsets.UTF_8));
        }
        return result;
    }

    /**
     * Exports or imports the component, whose backup location is the shared folder, and records a
     * successful backup or full restore in the folder's backup metadata.
     */
    private JSONObject runService(WebGISComponent component, String sharedFolder, WebGISRequestType type) throws Exception {
        BackupRestoreMode mode = component.getBackupRestoreMode();
        // Only incremental runs are validated first. The timestamp is read for this request type,
        // so export and import are each checked against their own base time.
        if (mode == BackupRestoreMode.INCREMENTAL) {
            ValidationUtil.validateComponentBackupRestoreModeAndTimeStamp(type, component.getProductName(), mode, component.getBaseBackupTimeStamp(type));
        }
        JSONObject metadata = WebGISUtil.readBackupMetadata(sharedFolder);
        // Taken before the operation runs, so the recorded times mark its start, not its end.
        long now = System.currentTimeMillis();
        JSONObject result;
        if (type == WebGISRequestType.EXPORT) {
            result = ComponentDRServiceFactory.create(component).exportSite();
            // A failed backup returns without writing, so the metadata file is left as it was.
            if (!succeeded(result)) {
                return result;
            }
            // Only the last name in the backup path is kept: a location ending in backups/site.zip
            // stores site.zip. Import joins this name back onto the shared folder.
            metadata.put(WebGISConstants.BACKUP_NAME, new File(result.optString(WebGISConstants.WEBGIS_BACKUP_LOCATION)).getName());
            metadata.put(WebGISConstants.BACKUP_TIMESTAMP, now);
            // FULL and BACKUP runs both record a full backup time; an incremental run moves only
            // the latest backup time.
            if (mode != BackupRestoreMode.INCREMENTAL) {
                metadata.put(WebGISConstants.FULL_BACKUP_TIMESTAMP, now);
            }
        } else {
            String backupFile = new File(sharedFolder, metadata.optString(WebGISConstants.BACKUP_NAME)).getPath();
            // The backup location is replaced again, this time with the backup file itself, before
            // the import service is made.
            result = ComponentDRServiceFactory.create(component.updateBackupLocation(backupFile)).importSite();
            // A failed restore and any incremental restore both return without writing the
            // metadata.
            if (!succeeded(result) || mode == BackupRestoreMode.INCREMENTAL) {
                return result;
            }
            metadata.put(WebGISConstants.FULL_RESTORE_TIMESTAMP, now);
        }
        Files.write(Paths.get(sharedFolder, WebGISUtil.BACKUP_METADATA_FILE), metadata.toString(2).getBytes(StandardCharsets.UTF_8));
        return result;
    }

    private static boolean succeeded(JSONObject result) {
        // A null result, or any status other than success, counts as failed.
        return result != null && ResponseStatus.success.getName().equals(result.optString(WebGISConstants.WEBGIS_STATUS));
    }
}
