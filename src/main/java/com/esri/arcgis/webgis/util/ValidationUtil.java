package com.esri.arcgis.webgis.util;

import com.esri.arcgis.discovery.util.DateTimeUtil;
import com.esri.arcgis.portal.util.FileUtil;
import com.esri.arcgis.portal.util.StringUtil;
import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConfigType;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.WebGISRequestType;
import com.esri.arcgis.webgis.component.DataStore;
import com.esri.arcgis.webgis.component.Server;
import com.esri.arcgis.webgis.storageservice.ProviderType;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationUtil {

	private static final Logger LOG = LoggerFactory.getLogger(ValidationUtil.class);

	private static final String[] ENCRYPTED_STRINGS;
	private static final String[] DECRYPTED_STRINGS;

	static {
		// unpack the encrypted string table from two length-prefixed blocks
		String[] strings = new String[63];
		int count = 0;
		String[] blocks = { "", "" };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = block == 0 ? '\u000b' : '\n';
			int blockMask = block == 0 ? 51 : 104;
			int position = 0;
			while (true) {
				char[] chars = data.substring(position, position + length).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0: mask = 114; break;
					case 1: mask = 41; break;
					case 2: mask = 48; break;
					case 3: mask = 5; break;
					case 4: mask = 32; break;
					case 5: mask = 59; break;
					default: mask = 82; break;
					}
					chars[index] = (char) (chars[index] ^ (blockMask ^ mask));
					index++;
				} while (index < chars.length);
				strings[count++] = new String(chars).intern();
				position += length;
				if (position >= data.length()) {
					break;
				}
				length = data.charAt(position);
				position++;
			}
		}
		ENCRYPTED_STRINGS = strings;
		DECRYPTED_STRINGS = new String[63];
	}

	private ValidationUtil()
	{
		// nothing
	}

	public static void validateDirectory(String fullPath) throws Exception {
		if (fullPath.isEmpty()) {
			throw new WebGISException(Messages.FOLDER_EMPTY.getMessage());
		}

		if (!new File(fullPath).exists()) {
			throw new WebGISException(Messages.FOLDER_NOT_EXISTS.getMessage(fullPath));
		}	

		if (!new File(fullPath).isDirectory()) {
			throw new WebGISException(Messages.NOT_FOLDER.getMessage(fullPath));
		}

		if (!FileUtil.canWrite(fullPath)) {
			throw new WebGISException(Messages.FOLDER_HAS_NO_WRITE_ACCESS.getMessage(fullPath));
		}
	}

	public static void validateFile(String fullPath) throws Exception {
		validateFile(fullPath, null);
	}

	public static void validateFile(String fullPath, String msg) throws Exception {
		if (fullPath.isEmpty()) {
			throw new WebGISException(Messages.FILE_EMPTY.getMessage());
		}

		if (!new File(fullPath).exists()) {
			if (StringUtil.isEmpty(msg)) {
				throw new WebGISException(Messages.FILE_NOT_EXISTS.getMessage(fullPath));
			}
			else {
				throw new WebGISException(Messages.FILE_NOT_EXISTS_MSG.getMessage(msg, fullPath));
			}
		}	

		if (!new File(fullPath).isFile()) {
			throw new WebGISException(Messages.NOT_FILE.getMessage(fullPath));
		}
	}

	public static void validateWebGISInfo(JSONObject webgisJSON) throws MalformedURLException {
		JSONArray portalsJSON = webgisJSON.optJSONArray(ComponentType.PORTAL.getJSONName());
		if (portalsJSON == null || portalsJSON.length() == 0) {
			LOG.error(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getJSONName()));
			throw new WebGISException(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getJSONName()));
		}

		JSONObject portalJSON = portalsJSON.optJSONObject(0);
		if (portalJSON == null) {
			LOG.error(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getJSONName()));
			throw new WebGISException(Messages.FAIL_GET_COMPONENT_INFO.getMessage(ComponentType.PORTAL.getName()));
		}
	}

	public static JSONArray getValidatedPortals(JSONArray currentPortalsJSON, JSONArray incomingPortalsJSON) throws MalformedURLException {
		JSONArray portalsJSON = new JSONArray();

		// get the first portal from incoming config
		JSONObject incomingPortalJSON = incomingPortalsJSON.optJSONObject(0);

		// get the first portal from current config
		JSONObject currentPortalJSON = currentPortalsJSON.optJSONObject(0);
		if (incomingPortalJSON == null || incomingPortalJSON.length() <=0) {
			return portalsJSON;
		}

		// retrieve the component URLs
		String incomingMappingUrl = incomingPortalJSON.optString(decryptString(27334, 25546));
		String incomingAdminUrl = incomingPortalJSON.optString(decryptString(27349, 18535));
		String incomingPublicUrl = incomingPortalJSON.optString(decryptString(27346, -7059));
		String incomingInternalUrl = incomingPortalJSON.optString(decryptString(27380, 23417));

		if (currentPortalJSON == null || currentPortalJSON.length() == 0) {
			System.out.println(Messages.FAIL_GET_INFO.getMessage(decryptString(27365, -24606), WebGISConfigType.CURRENT.getName()));
			LOG.error(Messages.FAIL_GET_INFO.getMessage(decryptString(27338, 20125), WebGISConfigType.CURRENT.getName()));
			if (StringUtils.isEmpty(incomingMappingUrl)) {
				return portalsJSON;
			}

			System.out.println(decryptString(27373, 8566) + incomingMappingUrl);
			LOG.error(decryptString(27369, -17776) + incomingMappingUrl);
			return null;
		}
		else {
			// retrieve the values to compare with from current config
			String currentMappingUrl = currentPortalJSON.optString(decryptString(27364, 24924));
			String currentAdminUrl = currentPortalJSON.optString(decryptString(27384, -11882));

			// the incoming value has to match the current one
			if (!StringUtils.isEmpty(incomingAdminUrl) && !StringUtils.equalsIgnoreCase(incomingAdminUrl, currentMappingUrl)) {
				System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27364, 24924), decryptString(27338, 20125)));
				LOG.error(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27364, 24924), decryptString(27338, 20125)));
				System.out.println();
				System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27364, 24924), decryptString(27338, 20125), decryptString(27344, -13730)));
				LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27364, 24924), decryptString(27338, 20125), decryptString(27356, 19770)));
				System.out.println(incomingAdminUrl);
				LOG.info(incomingAdminUrl);
				// print the current value
				System.out.println();
				System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27364, 24924), decryptString(27338, 20125), WebGISConfigType.CURRENT.getName()));
				LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27364, 24924), decryptString(27338, 20125), WebGISConfigType.CURRENT.getName()));
				if (!currentMappingUrl.isEmpty()) {
					System.out.println(currentMappingUrl);
					LOG.info(currentMappingUrl);
				}
				System.out.println();

				return null;
			}

			if (StringUtils.isEmpty(incomingPublicUrl) && StringUtils.isEmpty(incomingAdminUrl)) {
				if (!StringUtils.isEmpty(incomingInternalUrl) && !StringUtils.equalsIgnoreCase(incomingInternalUrl, currentAdminUrl)) {
					System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27384, -11882), decryptString(27338, 20125), decryptString(27356, 19770)));
					LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27384, -11882), decryptString(27338, 20125), decryptString(27356, 19770)));
					System.out.println(incomingInternalUrl);
					LOG.info(incomingInternalUrl);
					// print the current value
					System.out.println();
					System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27384, -11882), decryptString(27338, 20125), WebGISConfigType.CURRENT.getName()));
					LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27384, -11882), decryptString(27338, 20125), WebGISConfigType.CURRENT.getName()));
					if (!currentAdminUrl.isEmpty()) {
						System.out.println(currentAdminUrl);
						LOG.info(currentAdminUrl);
					}
					System.out.println();
					System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27384, -11882), decryptString(27338, 20125)));
					LOG.error(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27384, -11882), decryptString(27338, 20125)));
					System.out.println();

					return null;
				}

				if (StringUtils.isEmpty(incomingInternalUrl)) {
					LOG.error(Messages.FAIL_GET_INFO.getMessage(decryptString(27338, 20125), WebGISConfigType.INCOMING.getName()));
					throw new WebGISException(Messages.FAIL_GET_INFO.getMessage(decryptString(27338, 20125), WebGISConfigType.INCOMING.getName()));
				}
			}

			// populate the value for restore timestamp and backup/restore mode from current and incoming portal info
			long currentBaseBackupTimeStamp = currentPortalJSON.getLong(decryptString(27336, -6204));
			long incomingBaseBackupTimeStamp = incomingPortalJSON.getLong(decryptString(27332, 15528));

			BackupRestoreMode currentBackupRestoreMode = null;
			BackupRestoreMode incomingBackupRestoreMode = null;

			String backupModeStr = currentPortalJSON.optString(decryptString(27335, -1863));
			if (!StringUtils.isEmpty(backupModeStr)) {
				currentBackupRestoreMode = BackupRestoreMode.valueOf(backupModeStr);
			}

			backupModeStr = incomingPortalJSON.optString(decryptString(27368, -2655));
			if (!StringUtils.isEmpty(backupModeStr)) {
				incomingBackupRestoreMode = BackupRestoreMode.valueOf(backupModeStr);
			}

			if (incomingPortalJSON.optBoolean(decryptString(27390, -27274))) {
				currentBackupRestoreMode = BackupRestoreMode.FULL;
				currentPortalJSON.put(decryptString(27368, -2655), currentBackupRestoreMode.name());
			}

			String productName = decryptString(27330, 29022) + incomingMappingUrl;

			validateBackupRestore(productName, currentBackupRestoreMode, incomingBackupRestoreMode, currentBaseBackupTimeStamp, incomingBaseBackupTimeStamp);

			// copy the incoming value into the current portal
			currentPortalJSON.put(decryptString(27340, -6764), incomingPortalJSON.optString(decryptString(27377, 19650)));
			
			portalsJSON.put(currentPortalJSON);
		}

		return portalsJSON;
	}

	public static void validateBackupRestore(String productName, BackupRestoreMode currentBackupRestoreMode, BackupRestoreMode incomingBackupRestoreMode, 
												long currentBaseBackupTimeStamp, long incomingBaseBackupTimeStamp) {
		if (incomingBackupRestoreMode != null) {
			// if the incoming backup restore mode is set, the current system must have a backup restore mode as well
			if (currentBackupRestoreMode == null) {
				LOG.error(Messages.NO_BACKUP_RESTORE_MODE.getMessage(productName));
				throw new WebGISException(Messages.NO_BACKUP_RESTORE_MODE.getMessage(productName));
			}
			else if (currentBackupRestoreMode != incomingBackupRestoreMode) {
				LOG.error(Messages.INVALID_BACKUP_FILE.getMessage(incomingBackupRestoreMode.name(), currentBackupRestoreMode.name(), productName));
				throw new WebGISException(Messages.INVALID_BACKUP_FILE.getMessage(incomingBackupRestoreMode.name(), currentBackupRestoreMode.name(), productName));
			}
		}

		if (currentBackupRestoreMode == null) {
			// no backup/restore mode is configured, nothing more to check
			return;
		}

		if (currentBackupRestoreMode == BackupRestoreMode.INCREMENTAL) {
			if (currentBaseBackupTimeStamp == 0) {
				// full backup is required to create the base time stamp
				if (incomingBaseBackupTimeStamp == 0) {
					LOG.error(Messages.FULL_BACKUP_REQUIRED.getMessage(productName));
					throw new WebGISException(Messages.FULL_BACKUP_REQUIRED.getMessage(productName));
				}

				// full restore is required to create the base time stamp
				LOG.error(Messages.FULL_RESTORE_REQUIRED.getMessage(productName));
				throw new WebGISException(Messages.FULL_RESTORE_REQUIRED.getMessage(productName));
			}
			else {
				// the incoming backup time stamp has to match the already restored time stamp
				if (incomingBaseBackupTimeStamp > 0 && incomingBaseBackupTimeStamp != currentBaseBackupTimeStamp) {
					LOG.error(Messages.INVALID_BASE_TIMESTAMP.getMessage(productName, DateTimeUtil.getFormattedZonedDateTime(incomingBaseBackupTimeStamp),
																			DateTimeUtil.getFormattedZonedDateTime(currentBaseBackupTimeStamp)));
					throw new WebGISException(Messages.INVALID_BASE_TIMESTAMP.getMessage(productName, DateTimeUtil.getFormattedZonedDateTime(incomingBaseBackupTimeStamp),
																			DateTimeUtil.getFormattedZonedDateTime(currentBaseBackupTimeStamp)));
				}
			}
		}
	}

	public static void validateComponentBackupRestoreModeAndTimeStamp(
																WebGISRequestType requestType, String productName, BackupRestoreMode backupRestoreMode, long baseBackupTimeStamp) {
		if (backupRestoreMode != null && backupRestoreMode == BackupRestoreMode.INCREMENTAL && baseBackupTimeStamp == 0) {
			if (requestType == WebGISRequestType.EXPORT) {
				LOG.error(Messages.FULL_BACKUP_REQUIRED.getMessage(productName));
				throw new WebGISException(Messages.FULL_BACKUP_REQUIRED.getMessage(productName));
			}
			else if (requestType == WebGISRequestType.IMPORT) {
				LOG.error(Messages.FULL_RESTORE_REQUIRED.getMessage(productName));
				throw new WebGISException(Messages.FULL_RESTORE_REQUIRED.getMessage(productName));
			}
		}
	}

	public static JSONObject getValidatedComponent(JSONObject currentComponentJSON, JSONObject incomingComponentJSON, ComponentType type, BackupRestoreMode backupRestoreMode) {
		if (currentComponentJSON == null || incomingComponentJSON == null) {
			return null;
		}

		// retrieve the url from the current component info
		String retrievedServerUrl = currentComponentJSON.optString(decryptString(27362, -22699));

		// retrieve the url from the incoming component info
		String incomingServerUrl = incomingComponentJSON.optString(decryptString(27350, -16177));

		// the incoming and the retrieved urls have to match
		if (!StringUtils.equalsIgnoreCase(incomingServerUrl, retrievedServerUrl)) {
			String componentName = currentComponentJSON.optString(decryptString(27359, -5066));
			if (!StringUtils.isEmpty(componentName)) {
				componentName = StringUtils.substringBefore(componentName, decryptString(27374, -8985));
				if (!StringUtils.isEmpty(retrievedServerUrl)) {
					System.out.print(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27350, -16177), componentName, decryptString(27351, -8767)));
					LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27350, -16177), componentName, decryptString(27389, 23063)));
					System.out.println(" " + retrievedServerUrl);
					LOG.info(retrievedServerUrl);
					System.out.println();
				}
				if (!StringUtils.isEmpty(incomingServerUrl)) {
					System.out.print(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27350, -16177), componentName, decryptString(27356, 19770)));
					LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27350, -16177), componentName, decryptString(27356, 19770)));
					System.out.println(" " + incomingServerUrl);
					LOG.info(incomingServerUrl);
					System.out.println();
				}
			}
			LOG.error(Messages.SERVER_VALIDATION_FAIL.getMessage(decryptString(27350, -16177)));
			throw new WebGISException(Messages.SERVER_VALIDATION_FAIL.getMessage(decryptString(27350, -16177)));
		}

		// populate the value for restore timestamp and backup/restore mode
		long currentBaseBackupTimeStamp = currentComponentJSON.getLong(decryptString(27332, 15528));
		long incomingBaseBackupTimeStamp = incomingComponentJSON.getLong(decryptString(27332, 15528));

		BackupRestoreMode currentBackupRestoreMode = null;
		BackupRestoreMode incomingBackupRestoreMode = null;

		String backupModeStr = currentComponentJSON.optString(decryptString(27368, -2655));
		if (!StringUtils.isEmpty(backupModeStr)) {
			currentBackupRestoreMode = BackupRestoreMode.valueOf(backupModeStr);
		}

		backupModeStr = incomingComponentJSON.optString(decryptString(27368, -2655));
		if (!StringUtils.isEmpty(backupModeStr)) {
			incomingBackupRestoreMode = BackupRestoreMode.valueOf(backupModeStr);
		}

		if (type == ComponentType.SERVER) {
			String componentName = currentComponentJSON.optString(decryptString(27381, 27647));
			String productName = decryptString(27357, 14497) + componentName;

			validateBackupRestore(productName, currentBackupRestoreMode, incomingBackupRestoreMode, currentBaseBackupTimeStamp, incomingBaseBackupTimeStamp);
			
			currentComponentJSON.put(decryptString(27377, 19650), incomingComponentJSON.optString(decryptString(27377, 19650)));

			return currentComponentJSON;
		}
		else if (type == ComponentType.DATASTORE) {
			if (backupRestoreMode == BackupRestoreMode.INCREMENTAL) {
				// get the backup ancestors from the incoming datastore
				JSONArray incomingBackupStoreIds = incomingComponentJSON.optJSONArray(decryptString(27328, -31463));
				if (incomingBackupStoreIds == null || incomingBackupStoreIds.length() == 0) {
					String componentName = incomingComponentJSON.optString(decryptString(27376, 30619));
					throw new WebGISException(Messages.BACKUP_DATASTORE_NO_ANCESTORS.getMessage(decryptString(27385, -7389), componentName));
				}

				// get the backup ancestors from the current datastore
				JSONArray currentBackupStoreIds = currentComponentJSON.optJSONArray(decryptString(27366, -3117));
				if (currentBackupStoreIds == null || currentBackupStoreIds.length() == 0) {
					String componentName = currentComponentJSON.optString(decryptString(27376, 30619));
					throw new WebGISException(Messages.BACKUP_DATASTORE_NO_ANCESTORS.getMessage(decryptString(27388, 7932), componentName));
				}

				// the ancestors are compared up to the shorter of the two arrays
				int minLength = Math.min(incomingBackupStoreIds.length(), currentBackupStoreIds.length());

				// one by one - current datastore ancestor has to match the incoming datastore ancestor in every position
				for (int index = 0; index < minLength; index++) {
					String incomingString = incomingBackupStoreIds.optString(index);
					String currentString = currentBackupStoreIds.optString(index);
					if (!StringUtils.equalsIgnoreCase(incomingString, currentString)) {
						throw new WebGISException(Messages.DATASTORE_BACKUP_NOT_MATCH.getMessage(decryptString(27339, 21965), backupRestoreMode.name(), incomingBackupStoreIds.get(index), currentBackupStoreIds.get(index)));
					}
				}
			}

			// retrieve the store types from both current and incoming datastores
			JSONArray incomingStoreTypesJSON = incomingComponentJSON.optJSONArray(decryptString(27343, -18225));
			JSONArray currentStoreTypesJSON = currentComponentJSON.optJSONArray(decryptString(27343, -18225));

			Set<?> incomingStoreTypes = DataStore.fromJSONStoreTypes(incomingStoreTypesJSON);
			Set<?> currentStoreTypes = DataStore.fromJSONStoreTypes(currentStoreTypesJSON);

			// the current and incoming datastores need at least one common store type
			Set<Object> commonStoreTypes = new HashSet<>();
			commonStoreTypes.addAll(incomingStoreTypes);
			commonStoreTypes.retainAll(currentStoreTypes);
			if (commonStoreTypes.size() > 0) {
				currentComponentJSON.put(decryptString(27386, 11548), incomingComponentJSON.optString(decryptString(27355, 17011)));
				currentComponentJSON.put(decryptString(27371, -24041), incomingComponentJSON.optString(decryptString(27372, 28034)));
				currentComponentJSON.put(decryptString(27366, -3117), incomingComponentJSON.optJSONArray(decryptString(27366, -3117)));
			
				return currentComponentJSON;
			}

			return null;
		}

		return null;
	}

	public static JSONArray getValidatedComponents(Collection<WebGISComponent> currentComponents, Collection<WebGISComponent> incomingComponents, ComponentType type, BackupRestoreMode backupRestoreMode) throws JSONException, Exception {
		JSONArray validatedJSONArray = new JSONArray();

		// get all the mapping URLs from both the current components and the incoming components
		Set<String> currentMappingUrls = mappingUrls(currentComponents);
		Set<String> incomingMappingUrls = mappingUrls(incomingComponents);

		// add all the incoming mapping URLs to a set and then remove all the current mapping URLs from that set
		Set<String> reverseMappingUrls = new HashSet<>(incomingMappingUrls);
		reverseMappingUrls.removeAll(currentMappingUrls);

		// every incoming mapping URL has to exist in the current components
		if (reverseMappingUrls.size() > 0) {
			reportMismatches(reverseMappingUrls, incomingComponents);

			return null;
		}

		Iterator<String> mappingUrlFilter = incomingMappingUrls.iterator();
		while (mappingUrlFilter.hasNext()) {
			// get the component mapping URL for both current and incoming components
			String componentMappingURL = mappingUrlFilter.next();

			// retrieve the incoming and current components that match the mapping URL
			List<WebGISComponent> retrievedIncomingComponents = filterByMappingUrl(incomingComponents, componentMappingURL);
			List<WebGISComponent> retrievedCurrentComponents = filterByMappingUrl(currentComponents, componentMappingURL);

			// validate the component information
			if (retrievedIncomingComponents != null && retrievedIncomingComponents.size() > 0) {
				if (type == ComponentType.SERVER) {
					JSONObject incomingJSON = retrievedIncomingComponents.get(0).toJSON();

					JSONObject validatedComponent = ValidationUtil.getValidatedComponent(retrievedCurrentComponents.get(0).toJSON(), incomingJSON, type, backupRestoreMode);
					if (validatedComponent != null) {
						validatedJSONArray.put(validatedComponent);
					}
				}
				else if (type == ComponentType.DATASTORE) {
					Iterator<WebGISComponent> incomingIterator = retrievedIncomingComponents.iterator();
					while (incomingIterator.hasNext()) {
						WebGISComponent incomingDataStore = incomingIterator.next();
						if (incomingDataStore == null || !(incomingDataStore instanceof DataStore)) {
							continue;
						}

						Set<?> incomingStoreTypes = ((DataStore) incomingDataStore).getStoreTypes();
						boolean match = false;
						if (incomingStoreTypes != null && incomingStoreTypes.size() > 0) {
							Iterator<WebGISComponent> currentIterator = retrievedCurrentComponents.iterator();
							while (currentIterator.hasNext()) {
								WebGISComponent component = currentIterator.next();
								if (component instanceof DataStore) {
									DataStore currentDataStore = (DataStore)component;

									Set<?> currentStoreTypes = currentDataStore.getStoreTypes();

									Set<Object> commonStoreTypes = new HashSet<>();
									commonStoreTypes.addAll(incomingStoreTypes);
									commonStoreTypes.retainAll(currentStoreTypes);
									if (commonStoreTypes.size() > 0) {
										match = true;

										// check that the primary datastore of the server can be reached
										ValidationUtil.validateDataStore(currentDataStore);

										// validate backup/restore
										JSONObject validatedComponent = ValidationUtil.getValidatedComponent(component.toJSON(), incomingDataStore.toJSON(), type, backupRestoreMode);
										if (validatedComponent != null) {
											validatedJSONArray.put(validatedComponent);
										}
										break;
									}
								}
							}
						}
						if (!match) {
							// no common store type, fall back to the first current component
							WebGISComponent component = retrievedCurrentComponents.get(0);
							DataStore currentDataStore = ValidationUtil.validateDataStore((DataStore)component);

							JSONObject currentJSON = currentDataStore.toJSON();

							// validate backup/restore
							JSONObject validatedComponent = ValidationUtil.getValidatedComponent(currentJSON, incomingDataStore.toJSON(), type, backupRestoreMode);
							if (validatedComponent != null) {
								validatedJSONArray.put(validatedComponent);
							}
						}
					}
				}
			}
		}

		return validatedJSONArray;
	}

	public static DataStore validateDataStore(DataStore incomingDataStoreInfo) throws Exception {
		if (incomingDataStoreInfo == null) {
			return null;
		}

		Server server = incomingDataStoreInfo.getServer();
		if (server == null) {
			return incomingDataStoreInfo;
		}

		String token = server.generateToken(server.getAdminUrl());
		if (StringUtils.isEmpty(token)) {
			throw new WebGISException(Messages.COMPONENT_TOKEN_EMPTY.getMessage(server.getProductName()));
		}

		String newAdminUrl = WebGISUtil.getPrimaryDataStoreAdminURL(server.getAdminUrl(), token, server.getAdminUrl());

		if(StringUtils.isEmpty(newAdminUrl)) {
			throw new WebGISException(Messages.NO_ALIVE_PRIAMRY_DATASTORE_URL.getMessage(incomingDataStoreInfo.getPublicUrl()));
		}

		return incomingDataStoreInfo.updateAdminUrl(newAdminUrl);
	}

	private static boolean matchAllNames(JSONArray currentOtherServers, JSONArray backupOtherServers) throws MalformedURLException {
		boolean returnValue = true;
		for (int backupIndex=0; backupIndex < backupOtherServers.length(); backupIndex++) {
			JSONObject backupOtherServer = backupOtherServers.optJSONObject(backupIndex);
			boolean match = false;
			if (backupOtherServer != null) {
				String machineName = backupOtherServer.optString(decryptString(27381, 27647));
				for (int currentIndex = 0; currentIndex < currentOtherServers.length(); currentIndex++) {
					JSONObject currentOtherServer = currentOtherServers.optJSONObject(currentIndex);
					if (currentOtherServer != null) {
						if (StringUtils.equalsIgnoreCase(machineName, currentOtherServer.optString(decryptString(27381, 27647)))) {
							match = true;
							break;
						}
					}
				}

				returnValue = returnValue && match;
				if (!returnValue) {
					System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27345, 31158), decryptString(27348, 14163), decryptString(27356, 19770)));
					LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27345, 31158), decryptString(27379, 5590), decryptString(27356, 19770)));
					if (!machineName.isEmpty()) {
						System.out.println(machineName);
						LOG.info(machineName);
					}
					System.out.println();
					System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27345, 31158), decryptString(27379, 5590)));
					LOG.error(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27345, 31158), machineName, decryptString(27379, 5590)));
					System.out.println();
					return false;
				}
			}
		}

		return returnValue;
	}

	public static boolean validateURLPort(String topLevelServerUrl, Integer httpPort, Integer httpsPort, String errKey) throws Exception {
		if (StringUtils.isEmpty(topLevelServerUrl)) {
			throw new WebGISException(Messages.URL_EMPTY.getMessage(errKey));
		}

		URL topLevelServerURL = toUrl(topLevelServerUrl);
		if (topLevelServerURL == null) {
			throw new WebGISException(Messages.INVALID_URL.getMessage(topLevelServerUrl));
		}

		// the port of the URL must be the configured port or the default port of its protocol
		if (httpPort != null) {
			if (topLevelServerURL.getProtocol().equalsIgnoreCase(decryptString(27331, 14055)) 
					&& topLevelServerURL.getPort() != httpPort.intValue() 
					&& topLevelServerURL.getPort() != 80 
					&& topLevelServerURL.getPort() != -1) {
				throw new MalformedURLException(Messages.INVALID_URL_PORT.getMessage(topLevelServerURL.getPort(), errKey + decryptString(27383, -18841) + topLevelServerUrl));
			}
		}

		if (httpsPort != null) {
			if (topLevelServerURL.getProtocol().equalsIgnoreCase(decryptString(27360, 5038)) 
					&& topLevelServerURL.getPort() != httpsPort.intValue() 
					&& topLevelServerURL.getPort() != 443 
					&& topLevelServerURL.getPort() != -1) {
				throw new MalformedURLException(Messages.INVALID_URL_PORT.getMessage(topLevelServerURL.getPort(), errKey + decryptString(27353, -8347) + topLevelServerUrl));
			}
		}

		return true;
	}

	public static boolean isHttps(String incomingUrl) {
		if (!StringUtils.isEmpty(incomingUrl)) {
			URL topLevelServerURL = toUrl(incomingUrl);
			if (topLevelServerURL == null) {
				throw new WebGISException(Messages.INVALID_URL.getMessage(incomingUrl));
			}

			if (topLevelServerURL.getProtocol().equalsIgnoreCase(decryptString(27337, 8877))) { 
				return true;
			}
			else {
				return false;
			}
		}

		return false;
	}

	public static boolean isComponentReachable(WebGISComponent component, long maximumPollTime) throws Exception {
		Args.checkForNull(component);
		try {
			String adminUrl = component.getAdminUrl();
			if (HttpUtil.isURLAvailable(adminUrl, System.currentTimeMillis() + 5000)) {
				String generatedToken = component.generateToken(adminUrl);
				while (StringUtils.isEmpty(generatedToken)) {
					try {
						if (System.currentTimeMillis() > maximumPollTime) {
							LOG.error(Messages.COMPONENT_TOKEN_EMPTY.getMessage(component.getComponentType().getName()));
							throw new WebGISException(Messages.COMPONENT_TOKEN_EMPTY.getMessage(component.getComponentType().getName()));
						}

						Thread.sleep(5000);

						generatedToken = component.generateToken(adminUrl);
					} 
					catch (InterruptedException e) {
					}
				}
			}
			else {
				LOG.error(Messages.NOT_RUN.getMessage(component.getProductName(), adminUrl));

				return false;
			}
		}
		catch (WebGISException e) {
			throw e;
		}
		catch (Exception e) {
			LOG.debug(e.getLocalizedMessage(), e);
			throw new WebGISException(e.getLocalizedMessage(), e);
		}
		return true;
	}

	public static String getHostName(String url) throws MalformedURLException {
		String hostname = null;

		if (!StringUtils.isEmpty(url)) {
			URL currentPortalURL = new URL(url);
			if (currentPortalURL != null) {
				hostname = currentPortalURL.getHost();
			}
		}

		return hostname;
	} 

	public static boolean isSameUrl(String urlStr1, String urlStr2)
			throws Exception {
		URI uri1 = null;
		URI uri2 = null;
		if (StringUtil.isEmpty(urlStr1) || StringUtil.isEmpty(urlStr2)) {
			return false;
		}

		try {
			uri1 = new URI(urlStr1);
			uri2 = new URI(urlStr2);
			if ((uri1 == null) || (uri2 == null)) {
				return false;
			}

			if (uri1.equals(uri2)) {
				return true;
			}

			if (uri1.getHost().equalsIgnoreCase(uri2.getHost())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static JSONObject validateStorageson(JSONObject storageJSON)
			throws Exception {

		String type = storageJSON.optString(decryptString(27342, 2635));
		if ((type == null) || (type.length() == 0)) {
			throw new WebGISException(decryptString(27382, -2376));
		}
		
		if ((type == null) || (type.length() == 0)) {
			throw new WebGISException(decryptString(27363, -26533));
		}
		ProviderType storageType = ProviderType.fromValue(type);
		if (storageType == ProviderType.FileSystem) {
			// throws if the required value is missing
			storageJSON.getString(decryptString(27387, 22795));
		}
		if (storageType == ProviderType.AmazonS3) {
			return storageJSON;
		}
		return storageJSON;
	}

	private static URL toUrl(String urlStr) {
		URL url = null;
		try {
			url = new URL(urlStr);
		}
		catch(MalformedURLException e) {
			if(LOG.isDebugEnabled()) {
				LOG.debug(e.getLocalizedMessage());
			}	
			return null;
		}
		
		try {
			url.toURI();
		}
		catch(URISyntaxException e) {
			if(LOG.isDebugEnabled()) {
				LOG.debug(e.getLocalizedMessage());
			}	
			return null;
		}
		return url;
	}

	private static Map<String, JSONObject> mapByKey(JSONArray jsonArray, String key) {
		Map<String, JSONObject> mappingURLMap = new HashMap<String, JSONObject>();

		if (jsonArray == null || jsonArray.length() <= 0) {
			return mappingURLMap;
		}
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObj = jsonArray.optJSONObject(index);
			if (jsonObj == null) {
				continue;
			}

			String keyStr = jsonObj.optString(key);
			if (!StringUtils.isEmpty(keyStr)) {
				mappingURLMap.put(keyStr, jsonObj);
			}
		}

		return mappingURLMap;
	}
	private static Set<String> mappingUrls(Collection<WebGISComponent> components) {
		Set<String> mappingUrls = new HashSet<>();
		if (components == null || components.size() <= 0) {
			return mappingUrls;
		}

		Iterator<WebGISComponent> iterator = components.iterator();
		while (iterator.hasNext()) {
			WebGISComponent component = iterator.next();
			String mappingUrl = component.getMappingUrl();
			if (!StringUtils.isEmpty(mappingUrl)) {
				mappingUrls.add(mappingUrl);
			}
		}

		return mappingUrls;
	}

	private static List<WebGISComponent> filterByMappingUrl(Collection<WebGISComponent> components, String matchingUrl) {
		List<WebGISComponent> filterComponents = new ArrayList<>();
		if (components == null || components.size() <= 0) {
			return filterComponents;
		}

		if (StringUtils.isEmpty(matchingUrl)) {
			return filterComponents;
		}

		Iterator<WebGISComponent> iterator = components.iterator();
		while (iterator.hasNext()) {
			WebGISComponent component = iterator.next();
			if (StringUtils.equalsIgnoreCase(component.getMappingUrl(), matchingUrl)) {

				filterComponents.add(component);
			}
		}

		return filterComponents;
	}

	private static void reportMismatches(Set<String> mismatchedMappingUrls, Collection<WebGISComponent> components) throws JSONException, Exception {
		if (mismatchedMappingUrls == null || mismatchedMappingUrls.size() <= 0) {
			return;
		}

		Iterator<String> iterator = mismatchedMappingUrls.iterator();
		while (iterator.hasNext()) {
			String inc = iterator.next();
			JSONObject mismatch = null;

			List<WebGISComponent> retrievedIncomingComponents = filterByMappingUrl(components, inc);
			if (retrievedIncomingComponents != null && retrievedIncomingComponents.size() > 0) {
				Iterator<WebGISComponent> mismatchIterator = retrievedIncomingComponents.iterator();
				while (mismatchIterator.hasNext()) {
					WebGISComponent missingComponent = mismatchIterator.next();

					String serverAdminUrl = missingComponent.getAdminUrl();

					// server
					if (missingComponent instanceof Server) {
						System.out.println(Messages.SERVER_VALIDATION_FAIL.getMessage(decryptString(27329, -21588)));
						LOG.error(Messages.SERVER_VALIDATION_FAIL.getMessage(decryptString(27367, -3544)));

						System.out.println();

						if (!inc.isEmpty()) {
							inc = StringUtils.substringBefore(inc, decryptString(27375, -7210));
							System.out.println(inc);
							LOG.info(inc);
							System.out.println();
						}

						if (!serverAdminUrl.isEmpty()) {
							System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27352, -28867), decryptString(27358, -14812), decryptString(27356, 19770)));
							LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27361, -5358), decryptString(27333, -9156), decryptString(27356, 19770)));
							System.out.println(serverAdminUrl);
							LOG.info(serverAdminUrl);
							System.out.println();
						}
						continue;
					} 

					if (missingComponent instanceof DataStore) {
						mismatch = missingComponent.toJSON(); 

						JSONArray mismatchTypes = mismatch.optJSONArray(decryptString(27370, 13687));

						// datastore
						System.out.println(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27354, -12799), decryptString(27378, 11230)));
						LOG.error(Messages.VALIDATE_PARAM_FAIL.getMessage(decryptString(27339, 21965), decryptString(27347, 26173)));
						System.out.println();
						System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27391, -6913), decryptString(27339, 21965), decryptString(27356, 19770)));
						LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27345, 31158), decryptString(27339, 21965), decryptString(27356, 19770)));
						if (!inc.isEmpty()) {
							System.out.println(inc);
							LOG.info(inc);
						}
						System.out.println();
						if (!serverAdminUrl.isEmpty()) {
							System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27361, -5358), decryptString(27339, 21965), decryptString(27356, 19770)));
							LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27361, -5358), decryptString(27339, 21965), decryptString(27356, 19770)));
							System.out.println(serverAdminUrl);
							LOG.info(serverAdminUrl);
							System.out.println();
						}
						System.out.println(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27343, -18225), decryptString(27339, 21965), decryptString(27356, 19770)));
						LOG.info(Messages.WEBGIS_INFO_MESSAGE.getMessage(decryptString(27343, -18225), decryptString(27339, 21965), decryptString(27356, 19770)));
						if (mismatchTypes != null && mismatchTypes.length() > 0) {
							System.out.println(mismatchTypes.toString());
							LOG.info(mismatchTypes.toString());
						}
						System.out.println();

						continue;
					}
				}
			}
		}
	}

	// decrypts and caches an entry of the string table
	private static String decryptString(int id, int seed) {
		int index = (id ^ 0x6af2) & 0xffff;
		if (DECRYPTED_STRINGS[index] == null) {
			char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
			int offset;
			switch (chars[0] & 0xff) {
			case 0: offset = 186; break;
			case 1: offset = 55; break;
			case 2: offset = 138; break;
			case 3: offset = 189; break;
			case 4: offset = 157; break;
			case 5: offset = 25; break;
			case 6: offset = 120; break;
			case 7: offset = 134; break;
			case 8: offset = 237; break;
			case 9: offset = 115; break;
			case 10: offset = 240; break;
			case 11: offset = 162; break;
			case 12: offset = 76; break;
			case 13: offset = 136; break;
			case 14: offset = 14; break;
			case 15: offset = 113; break;
			case 16: offset = 164; break;
			case 17: offset = 172; break;
			case 18: offset = 67; break;
			case 19: offset = 206; break;
			case 20: offset = 108; break;
			case 21: offset = 167; break;
			case 22: offset = 105; break;
			case 23: offset = 46; break;
			case 24: offset = 43; break;
			case 25: offset = 149; break;
			case 26: offset = 20; break;
			case 27: offset = 112; break;
			case 28: offset = 214; break;
			case 29: offset = 178; break;
			case 30: offset = 84; break;
			case 31: offset = 132; break;
			case 32: offset = 166; break;
			case 33: offset = 101; break;
			case 34: offset = 37; break;
			case 35: offset = 49; break;
			case 36: offset = 129; break;
			case 37: offset = 53; break;
			case 38: offset = 140; break;
			case 39: offset = 90; break;
			case 40: offset = 230; break;
			case 41: offset = 185; break;
			case 42: offset = 239; break;
			case 43: offset = 161; break;
			case 44: offset = 173; break;
			case 45: offset = 247; break;
			case 46: offset = 190; break;
			case 47: offset = 78; break;
			case 48: offset = 254; break;
			case 49: offset = 196; break;
			case 50: offset = 175; break;
			case 51: offset = 195; break;
			case 52: offset = 39; break;
			case 53: offset = 208; break;
			case 54: offset = 18; break;
			case 55: offset = 123; break;
			case 56: offset = 211; break;
			case 57: offset = 54; break;
			case 58: offset = 109; break;
			case 59: offset = 191; break;
			case 60: offset = 36; break;
			case 61: offset = 143; break;
			case 62: offset = 194; break;
			case 63: offset = 135; break;
			case 64: offset = 92; break;
			case 65: offset = 59; break;
			case 66: offset = 241; break;
			case 67: offset = 5; break;
			case 68: offset = 103; break;
			case 69: offset = 16; break;
			case 70: offset = 121; break;
			case 71: offset = 100; break;
			case 72: offset = 75; break;
			case 73: offset = 50; break;
			case 74: offset = 9; break;
			case 75: offset = 19; break;
			case 76: offset = 234; break;
			case 77: offset = 147; break;
			case 78: offset = 30; break;
			case 79: offset = 31; break;
			case 80: offset = 7; break;
			case 81: offset = 252; break;
			case 82: offset = 93; break;
			case 83: offset = 231; break;
			case 84: offset = 79; break;
			case 85: offset = 219; break;
			case 86: offset = 82; break;
			case 87: offset = 245; break;
			case 88: offset = 226; break;
			case 89: offset = 148; break;
			case 90: offset = 106; break;
			case 91: offset = 22; break;
			case 92: offset = 168; break;
			case 93: offset = 181; break;
			case 94: offset = 0; break;
			case 95: offset = 133; break;
			case 96: offset = 41; break;
			case 97: offset = 176; break;
			case 98: offset = 255; break;
			case 99: offset = 3; break;
			case 100: offset = 107; break;
			case 101: offset = 34; break;
			case 102: offset = 192; break;
			case 103: offset = 235; break;
			case 104: offset = 27; break;
			case 105: offset = 56; break;
			case 106: offset = 145; break;
			case 107: offset = 244; break;
			case 108: offset = 77; break;
			case 109: offset = 193; break;
			case 110: offset = 15; break;
			case 111: offset = 210; break;
			case 112: offset = 87; break;
			case 113: offset = 171; break;
			case 114: offset = 17; break;
			case 115: offset = 52; break;
			case 116: offset = 94; break;
			case 117: offset = 217; break;
			case 118: offset = 225; break;
			case 119: offset = 119; break;
			case 120: offset = 110; break;
			case 121: offset = 72; break;
			case 122: offset = 126; break;
			case 123: offset = 130; break;
			case 124: offset = 154; break;
			case 125: offset = 33; break;
			case 126: offset = 202; break;
			case 127: offset = 21; break;
			case 128: offset = 70; break;
			case 129: offset = 127; break;
			case 130: offset = 144; break;
			case 131: offset = 243; break;
			case 132: offset = 60; break;
			case 133: offset = 160; break;
			case 134: offset = 139; break;
			case 135: offset = 184; break;
			case 136: offset = 200; break;
			case 137: offset = 68; break;
			case 138: offset = 236; break;
			case 139: offset = 163; break;
			case 140: offset = 69; break;
			case 141: offset = 179; break;
			case 142: offset = 38; break;
			case 143: offset = 42; break;
			case 144: offset = 57; break;
			case 145: offset = 151; break;
			case 146: offset = 205; break;
			case 147: offset = 169; break;
			case 148: offset = 188; break;
			case 149: offset = 124; break;
			case 150: offset = 253; break;
			case 151: offset = 141; break;
			case 152: offset = 99; break;
			case 153: offset = 98; break;
			case 154: offset = 215; break;
			case 155: offset = 224; break;
			case 156: offset = 182; break;
			case 157: offset = 197; break;
			case 158: offset = 122; break;
			case 159: offset = 201; break;
			case 160: offset = 158; break;
			case 161: offset = 246; break;
			case 162: offset = 88; break;
			case 163: offset = 24; break;
			case 164: offset = 165; break;
			case 165: offset = 83; break;
			case 166: offset = 248; break;
			case 167: offset = 150; break;
			case 168: offset = 229; break;
			case 169: offset = 118; break;
			case 170: offset = 203; break;
			case 171: offset = 198; break;
			case 172: offset = 155; break;
			case 173: offset = 29; break;
			case 174: offset = 74; break;
			case 175: offset = 91; break;
			case 176: offset = 220; break;
			case 177: offset = 249; break;
			case 178: offset = 228; break;
			case 179: offset = 64; break;
			case 180: offset = 227; break;
			case 181: offset = 221; break;
			case 182: offset = 85; break;
			case 183: offset = 58; break;
			case 184: offset = 222; break;
			case 185: offset = 137; break;
			case 186: offset = 199; break;
			case 187: offset = 32; break;
			case 188: offset = 61; break;
			case 189: offset = 238; break;
			case 190: offset = 1; break;
			case 191: offset = 152; break;
			case 192: offset = 47; break;
			case 193: offset = 251; break;
			case 194: offset = 187; break;
			case 195: offset = 204; break;
			case 196: offset = 216; break;
			case 197: offset = 116; break;
			case 198: offset = 170; break;
			case 199: offset = 174; break;
			case 200: offset = 26; break;
			case 201: offset = 114; break;
			case 202: offset = 153; break;
			case 203: offset = 146; break;
			case 204: offset = 71; break;
			case 205: offset = 233; break;
			case 206: offset = 40; break;
			case 207: offset = 11; break;
			case 208: offset = 180; break;
			case 209: offset = 45; break;
			case 210: offset = 218; break;
			case 211: offset = 73; break;
			case 212: offset = 6; break;
			case 213: offset = 89; break;
			case 214: offset = 131; break;
			case 215: offset = 250; break;
			case 216: offset = 80; break;
			case 217: offset = 156; break;
			case 218: offset = 223; break;
			case 219: offset = 117; break;
			case 220: offset = 66; break;
			case 221: offset = 232; break;
			case 222: offset = 142; break;
			case 223: offset = 81; break;
			case 224: offset = 4; break;
			case 225: offset = 12; break;
			case 226: offset = 213; break;
			case 227: offset = 207; break;
			case 228: offset = 13; break;
			case 229: offset = 23; break;
			case 230: offset = 63; break;
			case 231: offset = 65; break;
			case 232: offset = 128; break;
			case 233: offset = 44; break;
			case 234: offset = 51; break;
			case 235: offset = 183; break;
			case 236: offset = 104; break;
			case 237: offset = 97; break;
			case 238: offset = 111; break;
			case 239: offset = 242; break;
			case 240: offset = 177; break;
			case 241: offset = 95; break;
			case 242: offset = 212; break;
			case 243: offset = 102; break;
			case 244: offset = 8; break;
			case 245: offset = 209; break;
			case 246: offset = 96; break;
			case 247: offset = 28; break;
			case 248: offset = 2; break;
			case 249: offset = 48; break;
			case 250: offset = 62; break;
			case 251: offset = 125; break;
			case 252: offset = 10; break;
			case 253: offset = 86; break;
			case 254: offset = 35; break;
			default: offset = 159; break;
			}
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				}
				else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			DECRYPTED_STRINGS[index] = new String(chars).intern();
		}
		return DECRYPTED_STRINGS[index];
	}
}
