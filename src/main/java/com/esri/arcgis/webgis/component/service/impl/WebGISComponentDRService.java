/*
 * The base of the per-component DR services. Subclasses implement export and import and read the
 * component's URLs, product name, backup location and mode through the protected getters.
 * handleError shapes a failed service answer into the result. createHeadersWithRequestId gives a
 * request a header that carries the request ID constant.
 */
package com.esri.arcgis.webgis.component.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ResponseStatus;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backs up and restores one component through its admin API.
 */
public abstract class WebGISComponentDRService {

	private final WebGISComponent component;

	public WebGISComponentDRService(WebGISComponent component) {
		this.component = component;
	}

	public abstract JSONObject exportSite() throws Exception;

	public abstract JSONObject importSite() throws Exception;

	/**
	 * Marks the result failed, with the error message and details of the service's answer as its
	 * messages, and the time elapsed since the start.
	 */
	protected JSONObject handleError(JSONObject serviceResponse, JSONObject result, long startTime) {
		result.put(WebGISConstants.WEBGIS_STATUS, ResponseStatus.failure.getName());
		JSONObject error = serviceResponse.optJSONObject("error");
		if (error != null) {
			// The error message comes first, then each detail after a space: message Bad request
			// with details [a, b] gives Bad request a b. When the message is empty, trim drops the
			// leading space. Without an error object no messages are written, but the status and
			// elapsed time still are. The result object passed in is changed and then returned.
			StringBuilder messages = new StringBuilder(error.optString("message"));
			JSONArray details = error.optJSONArray(WebGISConstants.WEBGIS_DETAILS);
			for (int i = 0; details != null && i < details.length(); i++) {
				messages.append(' ').append(details.optString(i));
			}
			result.put(WebGISConstants.WEBGIS_MESSAGES, messages.toString().trim());
		}
		result.put(WebGISConstants.WEBGIS_ELAPSED_TIME, WebGISUtil.getExecutionTime(startTime, null, null));
		return result;
	}

	protected Map<String, String> createHeadersWithRequestId() {
		// A new map on each call, so a caller can add its own headers to it.
		Map<String, String> headers = new HashMap<>();
		headers.put(WebGISConstants.X_ESRI_REQUEST_ID, WebGISConstants.RANDOM_REQUEST_ID);
		return headers;
	}

	protected String getAdminUrl() {
		return component.getAdminUrl();
	}

	protected String getPublicUrl() {
		return component.getPublicUrl();
	}

	protected String getProductName() {
		return component.getProductName();
	}

	protected String getBackupLocation() {
		return component.getBackupLocation();
	}

	protected BackupRestoreMode getBackupRestoreMode() {
		return component.getBackupRestoreMode();
	}
}
