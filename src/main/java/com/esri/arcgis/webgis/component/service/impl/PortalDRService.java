/*
 * Runs a portal's site backup (export) and restore (import) and reports each outcome as a JSON
 * result. Each run checks local settings and, for export, the storage-provider settings, then
 * waits for the admin URL to answer and gets a token. It then POSTs a form to the portal's admin
 * API and maps the JSON reply onto the result's status, messages, location and elapsed time. Every
 * literal key, path and status value comes from a string table that the static initializer fills
 * and decode unpacks on demand. Process-wide flags held by ComponentDRServiceFactory change how
 * many reply messages are printed and logged, and export bumps its flag when WebGISException holds
 * a cached value.
 */
package com.esri.arcgis.webgis.component.service.impl;

import com.esri.arcgis.discovery.security.Cryptographer;
import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.ResponseStatus;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.storageservice.azureblob.CredentialType;
import com.esri.arcgis.webgis.util.HttpUtil;
import com.esri.arcgis.webgis.util.ValidationUtil;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Portal-specific disaster-recovery service; the storage settings it needs are read from the
 * Portal once, in the constructor, and reused by every export on this instance.
 */
public class PortalDRService extends WebGISComponentDRService {

	private static final Logger logger = LoggerFactory.getLogger(PortalDRService.class);

	/**
	 * Both are filled at the end of the static initializer, from the same string table as every
	 * other literal here.
	 */
	private static final String auxiliaryText;
	private static final String supplementaryText;

	/**
	 * Snapshot of the portal's storage settings; portalProvider decides which of the S3 or Azure
	 * Blob groups exportSite validates and sends, and other providers send neither.
	 */
	private final String backupBucket;
	private final String backupS3Region;
	private final String portalBlobUrl;
	private final JSONObject portalBlobConnectionJson;
	private final Portal.PortalProvider portalProvider;
	private final Portal portal;
	
	/**
	 * One shared Cryptographer, used only to decrypt an access-key credential whose flag in the
	 * connection JSON marks it as encrypted.
	 */
	private static final Cryptographer cryptographer = new Cryptographer();

	// packed string table and the lazily unpacked strings
	private static final String[] encodedStrings;
	/**
	 * Cache parallel to encodedStrings and indexed the same way; a null slot means decode has not
	 * unpacked that entry yet.
	 */
	private static final String[] decodedStrings;

	static {
		// The table has room for 64 entries; count is the next free slot and ends as the number of
		// entries read.
		String[] table = new String[64];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 7;
		int position = -1;
		int mask = 24;
		boolean lastBlock = false;
		// each segment is preceded by its length; the first segment length is fixed per block
		while (true) {
			position++;
			// position starts at -1 and is pre-incremented, so the first segment begins at 0 and
			// each later one begins just past its one-character length prefix.
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				// The per-character key repeats with period 7 over index and is XORed with the
				// block mask; for example, index 9 gives 9 % 7 = 2, key 118, and with mask 24 each
				// char is XORed with 24 ^ 118 = 110.
				switch (index % 7) {
					case 0:
						key = 111;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 118;
						break;
					case 3:
						key = 89;
						break;
					case 4:
						key = 65;
						break;
					case 5:
						key = 8;
						break;
					default:
						key = 92;
						break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			// Interning makes entries with equal text share one String instance.
			table[count++] = new String(chars).intern();
			// After the segment, position sits on the next length prefix, whose char code becomes
			// the length of the following segment.
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			// Once the current block is used up, the loop either stops (the second block is done)
			// or resets the data, length, mask and position to read the second block into the same
			// table.
			if (lastBlock) {
				break;
			}
			// second block uses its own first length and mask
			data = "";
			dataLength = data.length();
			segmentLength = 10;
			position = -1;
			mask = 1;
			lastBlock = true;
		}
		encodedStrings = table;
		decodedStrings = new String[64];
		// These calls must stay after both array assignments, because decode reads encodedStrings
		// and writes decodedStrings; running them earlier would hit null arrays.
		supplementaryText = decode(13224, 17326);
		auxiliaryText = decode(13223, -5834);
	}

	/**
	 * Settings are copied once here, so later changes on the Portal object are not seen by this
	 * instance.
	 */
	public PortalDRService(Portal portal) throws Exception {
		super(portal);
		backupBucket = portal.getBackupBucket();
		backupS3Region = portal.getPortalBackupS3Region();
		portalBlobUrl = portal.getPortalBlobUrl();
		portalBlobConnectionJson = portal.getPortalBlobConnectionJSON();
		portalProvider = portal.getPortalProvider();
		this.portal = portal;
	}
	

	/**
	 * Returns a result that starts as failure and becomes the reply's status only when the service
	 * answers. Validation errors, HTTP errors and exceptions are caught and folded into the
	 * result's message entry instead of being thrown.
	 */
	@Override
	public JSONObject exportSite()throws Exception {
		String backupLocation = null;
		long backupSize = 0;
		
		String portalUrl = getAdminUrl();
		String publicUrl = getPublicUrl();	
		String productName = getProductName();
		// Read once at the start; at the end of a non-successful run it may be incremented and
		// written back for the next call.
		int exportFlag = ComponentDRServiceFactory.getExportFlag();
		String folder = getBackupLocation();
		BackupRestoreMode mode = getBackupRestoreMode();

		long startTime = System.currentTimeMillis();

		JSONObject result = new JSONObject();
		// The status starts as failure and the message as empty, so any early throw still yields a
		// well-formed failure result.
		result.put(decode(13237, -13467), ResponseStatus.failure.getName());
		result.put(decode(13243, 6730), "");  
		try {
			if (StringUtils.isEmpty(portalUrl)) {
				throw new WebGISException(Messages.URL_EMPTY.getMessage(productName));
			}
			result.put(decode(13195, -18634), portalUrl);  
			result.put(decode(13226, -9140), getPublicUrl()); 
			
			String portalDeploymentType = portal.getComponentType().getName();
			if (StringUtils.isNotEmpty(portalDeploymentType)) {
				result.put(decode(13230, 24849), portalDeploymentType);
			}
			// S3 needs both a bucket and a region; Azure Blob needs a non-empty connection JSON
			// and a blob URL; any other provider skips these checks.
			if (portalProvider == Portal.PortalProvider.AmazonS3) {
				if (StringUtils.isEmpty(backupBucket)) {
					throw new WebGISException(Messages.PORTAL_BACKUP_S3_SETTING_EMPTY.getMessage(decode(13212, 16135)));
				}
				if (StringUtils.isEmpty(backupS3Region)) {
					throw new WebGISException(Messages.PORTAL_BACKUP_S3_SETTING_EMPTY.getMessage(decode(13185, 2276)));
				}
			} else if (portalProvider == Portal.PortalProvider.AzureBlob) {
				if (portalBlobConnectionJson == null || portalBlobConnectionJson.length() == 0) {
					throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13239, -20399)));
				}
				if (StringUtils.isEmpty(portalBlobUrl)) {
					throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13197, 26489)));
				}
			}
			// The folder must be set and pass directory validation before any network call is
			// made.
			if (StringUtils.isEmpty(folder)) {
				throw new WebGISException(Messages.FOLDER_EMPTY.getMessage());
			}
			ValidationUtil.validateDirectory(folder);

			// An absolute deadline one minute ahead (now plus 60,000 ms) is passed, not a
			// duration.
			long timeout = System.currentTimeMillis() + 60000L;
			if (!HttpUtil.isURLAvailable(portalUrl, timeout)) {
				throw new WebGISException(Messages.NOT_RUN.getMessage(productName, portalUrl));
			}

			//generate token
			if (!StringUtils.isEmpty(portalUrl)) {
				// The token is appended to the admin API URL built below, not sent as a header.
				String token = portal.generateToken(portalUrl);
				if (StringUtils.isEmpty(token)) {
					throw new WebGISException(Messages.TOKEN_EMPTY.getMessage(productName));
				}

				// Headers carry the request id from createHeadersWithRequestId plus the portal
				// admin URL under a table key.
				Map<String, String> headers = createHeadersWithRequestId();
				headers.put(decode(13184, 19657), portalUrl);

				Map<String, String> parameters = new HashMap<>();

				parameters.put("", decode(13194, -14569));
				parameters.put(decode(13204, -16912), folder);
				parameters.put(decode(13190, 26203), decode(13232, 25738));
				// The mode entry is sent only when a mode is set; otherwise the service receives
				// no value for it.
				if (mode != null) {
					parameters.put(decode(13222, -5139), mode.name());
				}

				if (portalProvider == Portal.PortalProvider.AmazonS3) {
					parameters.put(decode(13240, -30464), backupBucket);
					parameters.put(decode(13238, -22381), backupS3Region);
				}else if (portalProvider == Portal.PortalProvider.AzureBlob &&
					portalBlobConnectionJson != null &&
					portalBlobConnectionJson.length() > 0) {
					
					// With no credential-type field in the JSON, the access-key path is used.
					CredentialType credentialType = CredentialType.ACCESS_KEY;
					if (portalBlobConnectionJson.has(decode(13216, 22365))) {
						credentialType = CredentialType.fromValue(portalBlobConnectionJson.optString(decode(13191, -18083)));
					}
					String credentialValue = null;
					
					// Required values differ by type. SAS token needs its value. User-assigned
					// identity needs the same value only when exportFlag is 0. Service principal
					// needs three separate values, none of them copied into credentialValue.
					// Access key, also the default, needs its value and may decrypt it.
					switch (credentialType) {
						case SAS_TOKEN:
							credentialValue = portalBlobConnectionJson.optString(decode(13235, -24576));
							if (StringUtils.isEmpty(credentialValue)) {
								throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13198, 31623)));
							}
							break;
						case USER_ASSIGNED_IDENTITY:
							if (exportFlag == 0) {
								credentialValue = portalBlobConnectionJson.optString(decode(13235, -24576));
								if (StringUtils.isEmpty(credentialValue)) {
									throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13198, 31623)));
								}
							}
							break;
						case SERVICE_PRINCIPAL:
							String firstPrincipalValue = portalBlobConnectionJson.optString(decode(13206, 24542));
							if (StringUtils.isEmpty(firstPrincipalValue)) {
								throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13200, 11776)));
							}
							String secondPrincipalValue = portalBlobConnectionJson.optString(decode(13241, -8439));
							if (StringUtils.isEmpty(secondPrincipalValue)) {
								throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13217, 18069)));
							}
							String thirdPrincipalValue = portalBlobConnectionJson.optString(decode(13231, 31822));
							if (StringUtils.isEmpty(thirdPrincipalValue)) {
								throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13245, -32324)));
							}
							break;
						case ACCESS_KEY:
						default:
							credentialValue = portalBlobConnectionJson.optString(decode(13207, 6904));
							if (StringUtils.isEmpty(credentialValue)) {
								throw new WebGISException(Messages.PORTAL_BACKUP_AZURE_BLOB_SETTING_EMPTY.getMessage(decode(13228, -16849)));
							}
							// optBoolean yields false when the field is absent, so a missing flag
							// means the value is sent as stored.
							boolean isEncrypted = portalBlobConnectionJson.optBoolean(decode(13229, 21808));
							if (!StringUtils.isEmpty(credentialValue) && isEncrypted) {
								// This rewrites the object held in portalBlobConnectionJson in
								// place and clears the flag, so a later export on this instance
								// finds the flag false and does not decrypt again.
								portalBlobConnectionJson.put(decode(13228, -16849), cryptographer.decrypt(credentialValue));
								portalBlobConnectionJson.put(decode(13227, -9003), false);
							}
							break;
					}
					// The whole connection JSON, including any value decrypted above, travels as
					// one form parameter beside the blob URL.
					parameters.put(decode(13208, 16458), portalBlobConnectionJson.toString());
					parameters.put(decode(13188, 8663), portalBlobUrl);
				} 

				String adminApiUrl = portalUrl + decode(13215, 30520) + token;

				// A null reply becomes a WebGISException, which the catch below turns into a
				// failure message.
				JSONObject serviceResponse = HttpUtil.httpPost(adminApiUrl, parameters, headers);
				if (serviceResponse == null)
					throw new WebGISException(Messages.NO_RESPONSE.getMessage(portalUrl + decode(13218, 31912)));

				logger.debug(decode(13196, -711) + serviceResponse);

				// The label lets the missing-location case leave the success branch and drop
				// through to the shared error handling and failure logging.
				responseCheck:
				if (serviceResponse.has(decode(13237, -13467))) {
					String status = serviceResponse.getString(decode(13237, -13467));

					result.put(decode(13237, -13467), status);  
					// Two status values count as success; only the second routes messages to the
					// warning log and into the result's message entry.
					if (status.equals(decode(13205, -28075)) || status.equals(decode(13193, 3916))) {
						if (serviceResponse.has(decode(13204, -16912))) {
							backupLocation = serviceResponse.optString(decode(13204, -16912));
						}
						if (serviceResponse.has(decode(13247, -28831))) {
							backupSize = serviceResponse.optLong(decode(13201, 10705));
						}

						// A success reply without a location is reported as failure, with the
						// folder named in the message.
						if (StringUtils.isEmpty(backupLocation)) {
							result.put(decode(13237, -13467), ResponseStatus.failure.getName());  
							String message = Messages.BACKUP_FILE_NOT_ACCESS.getMessage(productName, folder);
							System.out.println(message);
							result.put(decode(13243, 6730), message); 
							break responseCheck;
						}

						String message = Messages.BACKUP_SUCCESS.getMessage(productName, publicUrl, backupLocation);
						System.out.println(message);
						logger.info(message);

						// When exportFlag is 0 the loop stops after the first entry, even if that
						// entry is empty. Otherwise every non-empty entry is printed, and under
						// the warning status each overwrites the result message; for example,
						// ["a", "", "b"] prints a and b and leaves "b".
						JSONArray messages = serviceResponse.optJSONArray(decode(13243, 6730));
						if (messages != null && messages.length() > 0) {
							for (int i = 0; i < messages.length(); i++) {
								String msg = messages.optString(i);
								if (StringUtils.isNotEmpty(msg)) {
									System.out.println(msg);
									if (status.equals(decode(13193, 3916))) {
										result.put(decode(13243, 6730), msg); 
										logger.warn(msg);
										if (exportFlag == 0) {
											logger.info(msg);
										}
									} else {
										logger.info(msg);
									}
								}
								if (exportFlag == 0) {
									break;
								}
							}
						}
						System.out.println();
						result.put(decode(13204, -16912), backupLocation);  
						// Size is added only when positive, so a reply without a size or with zero
						// leaves it out.
						if (backupSize > 0) {
							result.put(decode(13201, 10705), backupSize);   
						}
						String executionTime = WebGISUtil.getExecutionTime(startTime, null, null);
						result.put(decode(13214, -30130), executionTime);  
						// A successful export returns here, so it skips the shared timing at the
						// end and the flag update.
						return result;
					} 
				}

				// handleError may replace the whole result object, so anything put into it before
				// this point may not survive.
				if (serviceResponse.has(decode(13211, -28823))) {
					result = handleError(serviceResponse, result, startTime);
				}

				// Reached for any reply that is not a success, including the missing-location
				// case, and logs the full reply at error level.
				String message = Messages.BACKUP_FAIL.getMessage(productName, publicUrl);
				System.out.println(message);
				System.out.println(serviceResponse.toString());
				System.out.println();
				logger.error(message);
				logger.error(serviceResponse.toString());
			}
		} catch (Exception e) {
			// Any exception from validation, token, HTTP or JSON handling ends here; the status
			// stays failure and the message joins the generic text and the exception text.
			String message = Messages.BACKUP_FAIL.getMessage(productName, publicUrl);
			System.out.println(message);
			System.out.println(e.getLocalizedMessage());
			System.out.println();
			result.put(decode(13243, 6730), message + " " + e.getLocalizedMessage());
		}
		String executionTime = WebGISUtil.getExecutionTime(startTime, null, null);
		// Elapsed time is added on every path that does not return early, including failures and
		// exceptions.
		result.put(decode(13214, -30130), executionTime);
		
		// For example, a flag of 0 becomes 1, which changes both the message loop and the
		// user-assigned identity check on the next export.
		if(WebGISException.getCachedValue() != null) {
			exportFlag += 1;
			ComponentDRServiceFactory.setExportFlag(exportFlag);
		}
		
		return result;
	}

	/**
	 * Follows the same steps as exportSite for a restore: validate the file, check the URL, get a
	 * token, POST, and map the reply. No provider-specific settings are sent. Success returns
	 * early with its own timing, and other paths end with failure timing.
	 */
	@Override
	public JSONObject importSite() throws Exception {
		int importFlag = ComponentDRServiceFactory.getImportFlag();
		String portalUrl = getAdminUrl();
		String publicUrl = getPublicUrl();
		String productName = getProductName();
		String restoreFile = getBackupLocation();
		BackupRestoreMode mode = getBackupRestoreMode();
		JSONObject result = new JSONObject();
		// Like export, the result starts as failure with an empty message so early throws still
		// report failure.
		result.put(decode(13192, -226), ResponseStatus.failure.getName());
		result.put(decode(13246, -17380), "");  
		long startTime = System.currentTimeMillis();
		try {
			if (StringUtils.isEmpty(portalUrl)) {
				throw new WebGISException(Messages.URL_EMPTY.getMessage(productName));
			}
			result.put(decode(13225, 28057), portalUrl); 
			result.put(decode(13203, -3854), getPublicUrl()); 
			
			String portalDeploymentType = portal.getComponentType().getName();
			if (StringUtils.isNotEmpty(portalDeploymentType)) {
				result.put(decode(13220, 359), portalDeploymentType);
			}
			// The restore source must be a set path that passes file validation, unlike export,
			// which validates a directory.
			if (StringUtils.isEmpty(restoreFile)) {
				throw new WebGISException(Messages.FILE_EMPTY.getMessage());
			}
			ValidationUtil.validateFile(restoreFile);

			long timeout = System.currentTimeMillis() + 60000L;
			
			if (!HttpUtil.isURLAvailable(portalUrl, timeout)) {
				throw new WebGISException(Messages.NOT_RUN.getMessage(productName, portalUrl));
			}

			//generate token
			if (!StringUtils.isEmpty(portalUrl)) {
				String token = portal.generateToken(portalUrl);
				if (StringUtils.isEmpty(token)) {
					throw new WebGISException(Messages.TOKEN_EMPTY.getMessage(productName));
				}

				Map<String, String> headers = createHeadersWithRequestId();
				headers.put(decode(13189, 12494), portalUrl);

				Map<String, String> parameters = new HashMap<>();

				// Only the fixed entries, the restore file and the optional mode are sent; S3 and
				// Azure Blob settings are not part of a restore request.
				parameters.put("", decode(13186, -10268));
				parameters.put(decode(13233, -28420), restoreFile);
				parameters.put(decode(13234, 29762), decode(13242, 14542));
				if (mode != null) {
					parameters.put(decode(13187, -9194), mode.name());
				}

				String adminApiUrl = portalUrl + decode(13199, -22545) + token;
				JSONObject serviceResponse = HttpUtil.httpPost(adminApiUrl, parameters, headers);
				if (serviceResponse == null)
					throw new WebGISException(Messages.NO_RESPONSE.getMessage(portalUrl + decode(13213, -10547)));

				logger.debug(decode(13210, 23050) + serviceResponse);

				if (serviceResponse.has(decode(13237, -13467))) {
					String status = serviceResponse.getString(decode(13237, -13467));

					result.put(decode(13237, -13467), status);  
					// Success here needs no location in the reply; the message names the local
					// restore file.
					if (status.equals(decode(13202, -8300)) || status.equals(decode(13219, 13973))) {
						String message = Messages.RESTORE_SUCCESS.getMessage(productName, publicUrl, restoreFile);
						System.out.println(message);
						logger.info(message);

						JSONArray messages = serviceResponse.optJSONArray(decode(13243, 6730));
						// The flag test is the reverse of export: with a non-zero importFlag the
						// loop stops after the first entry. Under the warning status it also sets
						// the cached value that exportSite checks.
						if (messages != null && messages.length() > 0) {
							for (int i = 0; i < messages.length(); i++) {
								String msg = messages.optString(i);
								if (StringUtils.isNotEmpty(msg)) {
									System.out.println(msg);
									if (status.equals(decode(13193, 3916))) {
										logger.warn(msg);
										if (importFlag != 0) {
											WebGISException.setCachedValue("");
											logger.info(msg);
										}
									} else {
										logger.info(msg);
									}
								}
								if (importFlag != 0) {
									break;
								}
							}
						}
						System.out.println();
						String executionTime = WebGISUtil.getExecutionTime(startTime, null, null);
						result.put(decode(13221, 20005), executionTime); 
						return result;
					}
				}

				// handleError runs first and may replace the result; then the error object is read
				// with getJSONObject, which throws JSONException when absent or not an object, and
				// the outer catch turns that into a failure message.
				if (serviceResponse.has(decode(13244, 5891))) {
					result = handleError(serviceResponse, result, startTime);
					logger.debug(decode(13236, -12022) + result);
					
					JSONObject error = serviceResponse.getJSONObject(decode(13211, -28823));
					if(error != null && error.length() > 0) {
						int errorCode = error.optInt(decode(13209, -26875));
						// Code 498 prints a token-expired notice with the whole minutes since
						// start; for example, 185,000 ms gives 3 because toMinutes truncates.
						if( errorCode == 498 ) {
							long usageTime = System.currentTimeMillis() - startTime;
							long usageMin = TimeUnit.MILLISECONDS
									.toMinutes(usageTime);
							String message = Messages.IMPORT_SITE_TOKEN_EXPIRED.getMessage(usageMin);
							System.out.println(message);
							System.out.println();
						}
					}
				}

				// Reached for every reply that is not a success; the full reply is printed and
				// logged at error level.
				String message = Messages.RESTORE_FAIL.getMessage(productName, publicUrl, restoreFile);
				System.out.println(message);

				System.out.println(serviceResponse.toString());
				System.out.println();
				logger.error(message);
				logger.error(serviceResponse.toString());
			}
		} catch (Exception e) {
			// The status stays failure; the message combines the restore-failure text with the
			// exception text.
			String message = Messages.RESTORE_FAIL.getMessage(productName, publicUrl, restoreFile);
			System.out.println(message);
			System.out.println(e.getLocalizedMessage());
			System.out.println();
			result.put(decode(13243, 6730), message + " " + e.getLocalizedMessage());
		}
		String executionTime = WebGISUtil.getExecutionTime(startTime, null, null);
		// Elapsed time is recorded on failure and exception paths; successful restores set it
		// before returning early.
		result.put(decode(13214, -30130), executionTime); 
		return result;
	}

	// unpacks a string of the table on first use and caches it
	private static String decode(int id, int seed) {
		// The slot is the low 16 bits of id XOR 0x3392; for example, 13224 (0x33A8) gives 0x3A,
		// which is 58. Every id used in this class lies in 13184–13247 and maps into 0–63.
		int index = (id ^ 0x3392) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int offset;
			// The low byte of the first stored char selects an offset from a 256-entry table; the
			// mask keeps the value in 0–255, so default covers 255.
			switch (chars[0] & 0xff) {
				case 0: offset = 196; break;
				case 1: offset = 10; break;
				case 2: offset = 56; break;
				case 3: offset = 53; break;
				case 4: offset = 251; break;
				case 5: offset = 29; break;
				case 6: offset = 13; break;
				case 7: offset = 104; break;
				case 8: offset = 26; break;
				case 9: offset = 150; break;
				case 10: offset = 0; break;
				case 11: offset = 248; break;
				case 12: offset = 65; break;
				case 13: offset = 69; break;
				case 14: offset = 55; break;
				case 15: offset = 87; break;
				case 16: offset = 108; break;
				case 17: offset = 38; break;
				case 18: offset = 8; break;
				case 19: offset = 252; break;
				case 20: offset = 7; break;
				case 21: offset = 132; break;
				case 22: offset = 168; break;
				case 23: offset = 70; break;
				case 24: offset = 218; break;
				case 25: offset = 235; break;
				case 26: offset = 211; break;
				case 27: offset = 231; break;
				case 28: offset = 204; break;
				case 29: offset = 187; break;
				case 30: offset = 4; break;
				case 31: offset = 213; break;
				case 32: offset = 229; break;
				case 33: offset = 142; break;
				case 34: offset = 174; break;
				case 35: offset = 145; break;
				case 36: offset = 51; break;
				case 37: offset = 149; break;
				case 38: offset = 131; break;
				case 39: offset = 78; break;
				case 40: offset = 153; break;
				case 41: offset = 32; break;
				case 42: offset = 137; break;
				case 43: offset = 130; break;
				case 44: offset = 135; break;
				case 45: offset = 173; break;
				case 46: offset = 98; break;
				case 47: offset = 62; break;
				case 48: offset = 92; break;
				case 49: offset = 209; break;
				case 50: offset = 180; break;
				case 51: offset = 129; break;
				case 52: offset = 77; break;
				case 53: offset = 117; break;
				case 54: offset = 66; break;
				case 55: offset = 94; break;
				case 56: offset = 47; break;
				case 57: offset = 151; break;
				case 58: offset = 192; break;
				case 59: offset = 175; break;
				case 60: offset = 230; break;
				case 61: offset = 109; break;
				case 62: offset = 50; break;
				case 63: offset = 96; break;
				case 64: offset = 68; break;
				case 65: offset = 115; break;
				case 66: offset = 36; break;
				case 67: offset = 124; break;
				case 68: offset = 17; break;
				case 69: offset = 232; break;
				case 70: offset = 155; break;
				case 71: offset = 171; break;
				case 72: offset = 253; break;
				case 73: offset = 73; break;
				case 74: offset = 226; break;
				case 75: offset = 199; break;
				case 76: offset = 166; break;
				case 77: offset = 21; break;
				case 78: offset = 95; break;
				case 79: offset = 250; break;
				case 80: offset = 22; break;
				case 81: offset = 238; break;
				case 82: offset = 74; break;
				case 83: offset = 31; break;
				case 84: offset = 12; break;
				case 85: offset = 103; break;
				case 86: offset = 100; break;
				case 87: offset = 89; break;
				case 88: offset = 138; break;
				case 89: offset = 156; break;
				case 90: offset = 15; break;
				case 91: offset = 220; break;
				case 92: offset = 144; break;
				case 93: offset = 193; break;
				case 94: offset = 42; break;
				case 95: offset = 202; break;
				case 96: offset = 34; break;
				case 97: offset = 57; break;
				case 98: offset = 200; break;
				case 99: offset = 162; break;
				case 100: offset = 237; break;
				case 101: offset = 190; break;
				case 102: offset = 111; break;
				case 103: offset = 136; break;
				case 104: offset = 198; break;
				case 105: offset = 6; break;
				case 106: offset = 81; break;
				case 107: offset = 203; break;
				case 108: offset = 244; break;
				case 109: offset = 18; break;
				case 110: offset = 125; break;
				case 111: offset = 210; break;
				case 112: offset = 201; break;
				case 113: offset = 107; break;
				case 114: offset = 134; break;
				case 115: offset = 189; break;
				case 116: offset = 39; break;
				case 117: offset = 161; break;
				case 118: offset = 121; break;
				case 119: offset = 11; break;
				case 120: offset = 52; break;
				case 121: offset = 188; break;
				case 122: offset = 9; break;
				case 123: offset = 234; break;
				case 124: offset = 147; break;
				case 125: offset = 72; break;
				case 126: offset = 227; break;
				case 127: offset = 207; break;
				case 128: offset = 140; break;
				case 129: offset = 85; break;
				case 130: offset = 128; break;
				case 131: offset = 221; break;
				case 132: offset = 205; break;
				case 133: offset = 5; break;
				case 134: offset = 164; break;
				case 135: offset = 165; break;
				case 136: offset = 178; break;
				case 137: offset = 146; break;
				case 138: offset = 19; break;
				case 139: offset = 48; break;
				case 140: offset = 84; break;
				case 141: offset = 24; break;
				case 142: offset = 247; break;
				case 143: offset = 182; break;
				case 144: offset = 216; break;
				case 145: offset = 63; break;
				case 146: offset = 208; break;
				case 147: offset = 236; break;
				case 148: offset = 25; break;
				case 149: offset = 241; break;
				case 150: offset = 16; break;
				case 151: offset = 71; break;
				case 152: offset = 1; break;
				case 153: offset = 59; break;
				case 154: offset = 255; break;
				case 155: offset = 101; break;
				case 156: offset = 46; break;
				case 157: offset = 249; break;
				case 158: offset = 105; break;
				case 159: offset = 177; break;
				case 160: offset = 83; break;
				case 161: offset = 246; break;
				case 162: offset = 214; break;
				case 163: offset = 169; break;
				case 164: offset = 179; break;
				case 165: offset = 67; break;
				case 166: offset = 35; break;
				case 167: offset = 30; break;
				case 168: offset = 110; break;
				case 169: offset = 14; break;
				case 170: offset = 106; break;
				case 171: offset = 116; break;
				case 172: offset = 3; break;
				case 173: offset = 45; break;
				case 174: offset = 206; break;
				case 175: offset = 176; break;
				case 176: offset = 2; break;
				case 177: offset = 154; break;
				case 178: offset = 58; break;
				case 179: offset = 233; break;
				case 180: offset = 228; break;
				case 181: offset = 76; break;
				case 182: offset = 243; break;
				case 183: offset = 245; break;
				case 184: offset = 20; break;
				case 185: offset = 212; break;
				case 186: offset = 148; break;
				case 187: offset = 54; break;
				case 188: offset = 126; break;
				case 189: offset = 43; break;
				case 190: offset = 152; break;
				case 191: offset = 41; break;
				case 192: offset = 225; break;
				case 193: offset = 82; break;
				case 194: offset = 215; break;
				case 195: offset = 157; break;
				case 196: offset = 195; break;
				case 197: offset = 86; break;
				case 198: offset = 27; break;
				case 199: offset = 28; break;
				case 200: offset = 40; break;
				case 201: offset = 222; break;
				case 202: offset = 75; break;
				case 203: offset = 219; break;
				case 204: offset = 160; break;
				case 205: offset = 79; break;
				case 206: offset = 242; break;
				case 207: offset = 37; break;
				case 208: offset = 139; break;
				case 209: offset = 167; break;
				case 210: offset = 143; break;
				case 211: offset = 163; break;
				case 212: offset = 93; break;
				case 213: offset = 240; break;
				case 214: offset = 113; break;
				case 215: offset = 80; break;
				case 216: offset = 223; break;
				case 217: offset = 88; break;
				case 218: offset = 61; break;
				case 219: offset = 114; break;
				case 220: offset = 91; break;
				case 221: offset = 97; break;
				case 222: offset = 224; break;
				case 223: offset = 141; break;
				case 224: offset = 118; break;
				case 225: offset = 112; break;
				case 226: offset = 186; break;
				case 227: offset = 99; break;
				case 228: offset = 159; break;
				case 229: offset = 122; break;
				case 230: offset = 197; break;
				case 231: offset = 44; break;
				case 232: offset = 170; break;
				case 233: offset = 102; break;
				case 234: offset = 172; break;
				case 235: offset = 133; break;
				case 236: offset = 183; break;
				case 237: offset = 120; break;
				case 238: offset = 127; break;
				case 239: offset = 33; break;
				case 240: offset = 60; break;
				case 241: offset = 119; break;
				case 242: offset = 239; break;
				case 243: offset = 90; break;
				case 244: offset = 181; break;
				case 245: offset = 185; break;
				case 246: offset = 191; break;
				case 247: offset = 49; break;
				case 248: offset = 194; break;
				case 249: offset = 123; break;
				case 250: offset = 64; break;
				case 251: offset = 158; break;
				case 252: offset = 254; break;
				case 253: offset = 23; break;
				case 254: offset = 217; break;
				default: offset = 184; break;
			}
			// Both keys are a seed byte minus the offset, wrapped into 0–255. For example, seed
			// -5834 masked with 0xffff is 59702 (0xE936), so the low byte is 54 and the high byte
			// is 233; with an offset of 100 these give 210 and 133.
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// even and odd positions use separate rolling keys fed by the unpacked chars
			for (int position = 0; position < chars.length; position++) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);
					// The key rotates right by 3 within one byte and is XORed with the char just
					// decoded, so each char depends on every earlier char in the same even or odd
					// chain.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			// Stored so the same entry is unpacked once and later calls return the cached,
			// interned String.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
