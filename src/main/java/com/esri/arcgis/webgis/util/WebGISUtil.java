package com.esri.arcgis.webgis.util;

import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISRequestType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebGISUtil {

	// the file in the shared folder that records the backups made and restored there
	public static final String BACKUP_METADATA_FILE = "webgis-backup-metadata.json";

	private WebGISUtil() {
	}

	/**
	 * @param endTime the end in milliseconds; null means now
	 * @param unit the unit of the answer; null gives hours, minutes, seconds and milliseconds
	 */
	public static String getExecutionTime(long startTime, Long endTime, TimeUnit unit) {
		long elapsed = (endTime == null ? System.currentTimeMillis() : endTime) - startTime;
		if (unit != null) {
			// convert truncates, so 1999 ms in SECONDS gives "1 seconds".
			return unit.convert(elapsed, TimeUnit.MILLISECONDS) + " " + unit.name().toLowerCase();
		}
		// For example, 3723004 ms gives "01:02:03.004". Hours are not wrapped and can run past two
		// digits.
		return String.format("%02d:%02d:%02d.%03d", TimeUnit.MILLISECONDS.toHours(elapsed),
				TimeUnit.MILLISECONDS.toMinutes(elapsed) % 60, TimeUnit.MILLISECONDS.toSeconds(elapsed) % 60, elapsed % 1000);
	}

	/**
	 * Asks the server for its data store machines.
	 *
	 * @return the admin URL of the primary machine, or null when there is none
	 */
	public static String getPrimaryDataStoreAdminURL(String serverAdminUrl, String token, String referer) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("f", "json");
		params.put("token", token);
		Map<String, String> headers = new HashMap<>();
		headers.put("Referer", referer);
		JSONObject answer = HttpUtil.httpPost(serverAdminUrl + "/admin/data/machines", params, headers);
		// An empty answer, a non-JSON answer and an error answer without machines all give null.
		JSONArray machines = answer == null ? null : answer.optJSONArray(WebGISConstants.DATASTORE_MACHINES);
		for (int i = 0; machines != null && i < machines.length(); i++) {
			JSONObject machine = machines.optJSONObject(i);
			// The role is compared ignoring case, and the first primary in the array wins.
			if (machine != null && WebGISConstants.DATASTORE_ROLE_PRIMARY.equalsIgnoreCase(machine.optString(WebGISConstants.DATASTORE_ROLE_NAME))) {
				// A primary without an admin URL gives null, not "".
				return machine.optString(WebGISConstants.DATASTORE_ADMIN_URL_NAME, null);
			}
		}
		return null;
	}

	/**
	 * Posts the credentials to a token endpoint.
	 *
	 * @return the token answered, or null
	 */
	public static String generateToken(String tokenUrl, String username, String password, String referer, int expiration,
			Map<String, String> headers) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("password", password);
		params.put("referer", referer);
		params.put("expiration", String.valueOf(expiration));
		params.put("f", "json");
		JSONObject answer = HttpUtil.httpPost(tokenUrl, params, headers);
		// An error answer has no token key and gives null, so callers must check for null.
		return answer == null ? null : answer.optString("token", null);
	}

	/**
	 * Asks a component's mode endpoint whether it is read-only.
	 */
	public static boolean isReadOnly(String modeUrl, String token, Map<String, String> headers) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("f", "json");
		params.put("token", token);
		JSONObject answer = HttpUtil.httpPost(modeUrl, params, headers);
		// An empty, failed or error answer reads as not read-only.
		return answer != null && answer.optBoolean("isReadOnly");
	}

	/**
	 * @return the backup metadata of the folder, empty when it has none
	 */
	public static JSONObject readBackupMetadata(String folder) throws IOException {
		// A file that exists but is not a JSON object throws JSONException.
		if (StringUtils.isEmpty(folder) || !new File(folder, BACKUP_METADATA_FILE).isFile()) {
			return new JSONObject();
		}
		return new JSONObject(new String(Files.readAllBytes(new File(folder, BACKUP_METADATA_FILE).toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * @return the full restore time for IMPORT, else the full backup time, recorded in the folder; 0 when there is none
	 */
	public static long getBaseBackupTimeStamp(String folder, WebGISRequestType type) throws IOException {
		// Any type other than IMPORT, null included, reads the full backup time.
		String key = type == WebGISRequestType.IMPORT ? WebGISConstants.FULL_RESTORE_TIMESTAMP : WebGISConstants.FULL_BACKUP_TIMESTAMP;
		return readBackupMetadata(folder).optLong(key, 0);
	}
}
