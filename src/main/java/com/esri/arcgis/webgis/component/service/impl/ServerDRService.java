/*
 * Backs up and restores a Server component through HTTP calls to its admin URL. exportSite and
 * importSite pick a full or incremental path from the backup/restore mode. Each path checks the
 * URL and the backup location, confirms the URL answers within one minute, gets a token, POSTs a
 * parameter map and copies the JSON reply's status, path, size and messages into its own response
 * object. Keys and URL suffixes come from decodeString, which reads tables the static initializer
 * fills. handleError turns a reported server error into a single message string.
 */
package com.esri.arcgis.webgis.component.service.impl;

import com.esri.arcgis.webgis.BackupRestoreMode;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.ResponseStatus;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.component.Server;
import com.esri.arcgis.webgis.util.HttpUtil;
import com.esri.arcgis.webgis.util.ValidationUtil;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only exportSite, importSite and handleError are visible to callers. The four private paths share
 * one shape: build a response marked as failure, validate, POST, then copy the reply's fields or
 * record an error.
 */
public final class ServerDRService extends WebGISComponentDRService {

        private static final String preloadedName;
        private static final String preloadedLabel;
        private static final String preloadedKey;
        private static final Logger log;

        /**
         * Held as the typed Server so token generation and component type lookup are reached
         * directly, while the same object is also passed to the superclass.
         */
        private final Server server;

        /**
         * Holds the 42 entries unmasked by the static initializer; decodeString reads the entry at
         * a slot and finishes decoding it.
         */
        private static final String[] decodedStrings;
        /**
         * Same length as decodedStrings; a slot stays null until its first decodeString call, then
         * holds the finished string for every later call.
         */
        private static final String[] decodedCache;

        static {
            // Holds 42 entries, the same count as decodedCache, so a slot computed in decodeString
            // indexes both arrays.
            String[] strings = new String[42];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 4;
            // Starts at -1 because the loop increments before reading: the first chunk covers
            // positions 0 to 3, the length char sits at 4, and the next chunk starts at 5.
            int offset = -1;
            // The first block is unmasked with seed 64 and the second with 98; each position's
            // mask is the seed XORed with the seven-step value.
            int seed = 64;
            boolean secondBlock = false;
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                // each chunk is unmasked with the block seed and a seven-step pattern
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 16;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 32;
                            break;
                        case 3:
                            mask = 73;
                            break;
                        case 4:
                            mask = 73;
                            break;
                        case 5:
                            mask = 65;
                            break;
                        default:
                            mask = 38;
                            break;
                    }
                    // Worked number for the first block: position 0 and position 7 both use 64 ^
                    // 16 = 80, and position 1 uses 64 ^ 92 = 28.
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning lets equal entries share one instance; count advances across both
                // blocks, so the second block's entries follow the first block's.
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                // A length char exists only while the offset is inside the data; reading it here
                // and then incrementing at the loop top skips over it.
                if (offset < dataLength) {
                    // the next chunk length is stored right after the chunk
                    chunkLength = data.charAt(offset);
                    continue;
                }
                // Ends after the second block; reaching here during the first block instead
                // switches to the second block below.
                if (secondBlock) {
                    break;
                }
                // Resets chunk length and offset to the same start values as the first block, so
                // the second block is laid out the same way and only the seed changes.
                data = "";
                dataLength = data.length();
                chunkLength = 4;
                offset = -1;
                seed = 98;
                secondBlock = true;
            }
            decodedStrings = strings;
            decodedCache = new String[42];
            // These three values are resolved at class load; every other id is resolved lazily on
            // first use inside the methods.
            preloadedKey = decodeString(-16119, 20679);
            preloadedLabel = decodeString(-16078, 8568);
            preloadedName = decodeString(-16115, -10413);
            log = LoggerFactory.getLogger(ServerDRService.class);
        }

        /**
         * The same Server is given to the superclass and kept here; the URL, location and mode
         * helpers come from the superclass.
         */
        public ServerDRService(Server server) {
            super(server);
            this.server = server;
        }

        @Override
        public JSONObject exportSite() throws Exception {
            JSONObject response = null;
            BackupRestoreMode mode = getBackupRestoreMode();

            if(mode != null){
                switch (mode) {
                    case FULL : case BACKUP: response = backupSite(); break;
                    case INCREMENTAL: response = backupSiteIncremental(); break;
                }
            }
            return response;
        }

        @Override
        public JSONObject importSite() throws Exception {
            JSONObject response = null;
            BackupRestoreMode mode = getBackupRestoreMode();
            if(mode != null){
                switch (mode) {
                    case FULL : case BACKUP: response = restoreSite(); break;
                    case INCREMENTAL: response =  restoreSiteIncremental(); break;
                }
            }
            return response;

        }

        /**
         * Treats the backup location as a directory. Returns a response with status, messages,
         * URLs, product name, and on success the backup path and a positive size; all handled
         * failures are reported inside the response rather than thrown.
         */
        private JSONObject backupSite() throws Exception {
            JSONObject response;
            String jsonPath = null;
            String productName = null;
            // Read before the try block, so an exception from getAdminUrl or getBackupLocation
            // escapes this method instead of landing in the catch below.
            String serverUrl = getAdminUrl();
            //  output directory
            String backupLocation = getBackupLocation();
            long size = 0;
            long startTimestamp = System.currentTimeMillis();
            response = new JSONObject();
            // Starts as failure with empty messages so that any exception caught later still
            // returns a failed response with a messages entry.
            response.put( decodeString(-16128, -7201), ResponseStatus.failure.getName());
            response.put( decodeString(-16097, -14049), "");

            try {
                if(StringUtils.isEmpty(serverUrl)){
                    // The URL check runs before the location check, so an empty URL is reported
                    // even when the location is also missing.
                    throw new WebGISException(Messages.URL_EMPTY.getMessage(getProductName()));
                }
                response.put( decodeString(-16110, 22361), serverUrl);
                response.put( decodeString(-16080, -25882), getPublicUrl());

                productName = server.getComponentType().getName();
                if(StringUtils.isNotEmpty(productName)) {
                    response.put( decodeString(-16114, 16644), productName);
                }

                if(StringUtils.isEmpty(backupLocation)){
                    throw new WebGISException(Messages.FOLDER_EMPTY.getMessage());
                }
                // The directory is validated locally before any network call, so a bad folder
                // fails without contacting the server.
                ValidationUtil.validateDirectory(backupLocation);

                // check url
                long connectionTimeout = 1000L * 60L;
                // The expiration is an absolute time: 1000 * 60 = 60000 ms, so a check starting at
                // time T may wait until T + 60000.
                long timeoutExpiration = System.currentTimeMillis() + connectionTimeout;

                if(!HttpUtil.isURLAvailable(serverUrl, timeoutExpiration)){
                    throw new WebGISException(Messages.NOT_RUN.getMessage(getProductName(), serverUrl));
                }
                if(StringUtils.isEmpty(serverUrl)){
                    return response;
                }
                // generate a token
                String token = server.generateToken(serverUrl);
                if( StringUtils.isEmpty(token)){
                    throw new WebGISException(Messages.TOKEN_EMPTY.getMessage(getProductName()));
                }

                // Server Export Parameters
                Map<String, String> headers = createHeadersWithRequestId();
                headers.put( decodeString(-16126, -30242),   serverUrl);
                Map<String, String> params  = new HashMap<>();
                params.put( ""    ,  decodeString(-16071, 21167));
                params.put( decodeString(-16124, 13361)  ,  backupLocation);
                params.put( decodeString(-16103, 24477) ,   decodeString(-16101, 11216));


                // POST request
                String serverBackupUrl = serverUrl  +  decodeString(-16122, -1005)  + token ;
                JSONObject jsonResponse = HttpUtil.httpPost(serverBackupUrl, params, headers);
                if(jsonResponse == null){
                    // A null reply becomes a WebGISException, which the catch turns into a failure
                    // message that includes the request URL.
                    throw new WebGISException(Messages.NO_RESPONSE.getMessage(serverUrl + decodeString(-16098, 23006)));
                }

                log.debug(jsonResponse.toString());

                // A reply with no status key skips the success and error handling and falls
                // straight to the failure output, leaving status as failure.
                if(jsonResponse.has( decodeString(-16128, -7201))){

                    String status = jsonResponse.getString( decodeString(-16128, -7201));

                    // The server's status replaces the initial failure value, so a non-success
                    // status is reported as the server sent it.
                    response.put( decodeString(-16128, -7201), status);

                    if(status.equals( decodeString(-16127, 5421))){
                        if(jsonResponse.has( decodeString(-16124, 13361))) {
                            jsonPath = jsonResponse.optString( decodeString(-16124, 13361));
                        }
                        if(jsonResponse.has( decodeString(-16074, 14016))) {
                           // optLong yields 0 when the value is missing or not numeric, and a size
                           // of 0 is never copied into the response.
                           size = jsonResponse.optLong( decodeString(-16102, -29583));
                        }

                        // a missing file ends in the failure path
                        if (StringUtils.isEmpty(jsonPath)) {
                            response.put( decodeString(-16128, -7201), ResponseStatus.failure.getName());
                            System.out.println(Messages.BACKUP_FILE_NOT_ACCESS.getMessage(getProductName(),   backupLocation));
                            response.put( decodeString(-16097, -14049), Messages.BACKUP_FILE_NOT_ACCESS.getMessage(getProductName(),   backupLocation));
                        } else {
                            System.out.println(Messages.BACKUP_SUCCESS.getMessage(getProductName(),  getPublicUrl(), jsonPath));
                            System.out.println();
                            log.info(Messages.BACKUP_SUCCESS.getMessage(getProductName(),  getPublicUrl(), jsonPath));
                            response.put( decodeString(-16124, 13361), jsonPath);
                            // Only a positive size is reported; a size of 0 leaves the size entry
                            // out of the response.
                            if(size > 0){
                                response.put( decodeString(-16102, -29583), size);
                            }
                            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
                            response.put( decodeString(-16073, 19567),  duration);
                            // The success path returns here with its own duration, skipping the
                            // failure output and the final duration step.
                            return response;
                        }
                    }
                    // Reached when the status is not the success value or the path was empty;
                    // handleError may replace status and messages.
                    response = handleError(jsonResponse, response, startTimestamp);
                }
                // The raw reply is printed after the failure message so the server's full answer
                // is visible on the console.
                System.out.println(Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()));
                log.error(Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()));
                System.out.println(jsonResponse.toString());
                System.out.println();
            } catch (Exception e) {
                log.error(e.getLocalizedMessage());
                System.out.println(Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()));
                System.out.println(e.getLocalizedMessage());
                System.out.println();
                // The messages entry combines the product failure text and the exception text,
                // separated by one space.
                response.put( decodeString(-16097, -14049), Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()) + " " + e.getLocalizedMessage());
            }
            // Every path that does not return early records the elapsed time from startTimestamp.
            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
            response.put( decodeString(-16073, 19567),  duration);
            return response;
        }

        /**
         * Follows backupSite, except that the admin URL and location are read inside the try block
         * so their exceptions are caught, the URL uses its own decoded suffix, and the reply is
         * also logged at error level on failure.
         */
        private JSONObject backupSiteIncremental() throws Exception {

            JSONObject response;
            String jsonPath = null;
            String productName = null;
            long size = 0;

            long startTimestamp = System.currentTimeMillis();

            response = new JSONObject();
            response.put( decodeString(-16128, -7201), ResponseStatus.failure.getName());
            response.put( decodeString(-16097, -14049), "");

            try {
                String serverUrl = getAdminUrl();
                if(StringUtils.isEmpty(serverUrl)){
                    throw new WebGISException(Messages.URL_EMPTY.getMessage(getProductName()));
                }
                response.put( decodeString(-16110, 22361), serverUrl);
                response.put( decodeString(-16080, -25882), getPublicUrl());

                //  output directory
                String backupLocation = getBackupLocation();

                productName = server.getComponentType().getName();
                if(StringUtils.isNotEmpty(productName)) {
                    response.put( decodeString(-16114, 16644), productName);
                }


                if(StringUtils.isEmpty(backupLocation)){
                    throw new WebGISException(Messages.FOLDER_EMPTY.getMessage());
                }
                ValidationUtil.validateDirectory(backupLocation);

                // check url
                long connectionTimeout = 1000L * 60L;
                // Same one-minute window: 1000 * 60 = 60000 ms added to the current time.
                long timeoutExpiration = System.currentTimeMillis() + connectionTimeout;

                if(!HttpUtil.isURLAvailable(serverUrl, timeoutExpiration)){
                    throw new WebGISException(Messages.NOT_RUN.getMessage(getProductName(), serverUrl));
                }
                if(StringUtils.isEmpty(serverUrl)){
                    return response;
                }
                // generate a token
                String token = server.generateToken(serverUrl);
                if( StringUtils.isEmpty(token)){
                    throw new WebGISException(Messages.TOKEN_EMPTY.getMessage(getProductName()));
                }

                // Server Export Parameters
                Map<String, String> headers = createHeadersWithRequestId();
                headers.put( decodeString(-16126, -30242),   serverUrl);
                Map<String, String> params  = new HashMap<>();
                params.put( ""    ,  decodeString(-16071, 21167));
                params.put( decodeString(-16124, 13361)  ,  backupLocation);
                params.put( decodeString(-16103, 24477) ,   decodeString(-16101, 11216));


                // POST request
                String serverBackupUrl = serverUrl  +  decodeString(-16116, -4575)  +  token ;
                JSONObject jsonResponse = HttpUtil.httpPost(serverBackupUrl, params, headers);
                if(jsonResponse == null){
                    throw new WebGISException(Messages.NO_RESPONSE.getMessage(serverUrl + decodeString(-16076, 32103)));
                }

                if(jsonResponse.has( decodeString(-16128, -7201))){

                    String status = jsonResponse.getString( decodeString(-16128, -7201));

                    response.put( decodeString(-16128, -7201),  status);

                    if(status.equals( decodeString(-16127, 5421))){
                        if(jsonResponse.has( decodeString(-16124, 13361))) {
                            jsonPath = jsonResponse.optString( decodeString(-16124, 13361));
                        }
                        // Here the presence check and the read use the same decoded key, and
                        // optLong gives 0 when the value is not numeric.
                        if(jsonResponse.has( decodeString(-16102, -29583))) {
                            size = jsonResponse.optLong( decodeString(-16102, -29583));
                        }

                        // a missing file ends in the failure path
                        if (StringUtils.isEmpty(jsonPath)) {
                            response.put( decodeString(-16128, -7201), ResponseStatus.failure.getName());
                            System.out.println(Messages.BACKUP_FILE_NOT_ACCESS.getMessage(getProductName(),   backupLocation));
                            response.put( decodeString(-16097, -14049), Messages.BACKUP_FILE_NOT_ACCESS.getMessage(getProductName(),   backupLocation));
                        } else {
                            System.out.println(Messages.BACKUP_SUCCESS.getMessage(getProductName(),  getPublicUrl(), jsonPath));
                            log.info(Messages.BACKUP_SUCCESS.getMessage(getProductName(),  getPublicUrl(), jsonPath));
                            System.out.println();
                            response.put( decodeString(-16124, 13361), jsonPath);
                            if(size > 0){
                                response.put( decodeString(-16102, -29583), size);
                            }
                            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
                            response.put( decodeString(-16073, 19567),  duration);
                            return response;
                        }
                    }
                    // Non-success statuses go through handleError, then fall through to the
                    // failure output below.
                    response = handleError(jsonResponse, response, startTimestamp);
                }
                System.out.println(Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()));
                log.error(Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()));
                System.out.println(jsonResponse.toString());
                log.error(jsonResponse.toString());
                System.out.println();
            } catch (Exception e) {
                // The exception text is logged, printed and stored; no stack trace is kept.
                log.error(e.getLocalizedMessage());
                System.out.println(Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()));
                System.out.println(e.getLocalizedMessage());
                System.out.println();
                response.put( decodeString(-16097, -14049), Messages.BACKUP_FAIL.getMessage(getProductName(), getPublicUrl()) + " " + e.getLocalizedMessage());

            }

            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
            response.put( decodeString(-16073, 19567),  duration);

            return response;
        }

        /**
         * Treats the backup location as a single file to import. On success it sends a second
         * request whose outcome never changes the returned response.
         */
        private JSONObject restoreSite() throws Exception {

            JSONObject response;
            String backupFile = null;
            String productName = null;

            long startTimestamp = System.currentTimeMillis();

            response = new JSONObject();
            response.put( decodeString(-16128, -7201), ResponseStatus.failure.getName());
            response.put( decodeString(-16097, -14049), "");

            try {
                String serverUrl = getAdminUrl();
                if(StringUtils.isEmpty(serverUrl)){
                    throw new WebGISException(Messages.URL_EMPTY.getMessage(getProductName()));
                }
                response.put( decodeString(-16110, 22361), serverUrl);
                response.put( decodeString(-16080, -25882), getPublicUrl());

                productName = server.getComponentType().getName();
                if (StringUtils.isNotEmpty(productName)) {
                    response.put( decodeString(-16114, 16644), productName);
                }

                // server file
                backupFile = getBackupLocation();

                // validation
                if (StringUtils.isEmpty(backupFile)) {
                    throw new WebGISException(Messages.FILE_EMPTY.getMessage());
                }
                // The file is validated locally before the URL check and token request, so a
                // missing file fails without any network call.
                ValidationUtil.validateFile(backupFile);

                // check url
                long connectionTimeout = 1000L * 60L;
                // The same 60000 ms window is used for the import URL check.
                long timeoutExpiration = System.currentTimeMillis() + connectionTimeout;

                if(!HttpUtil.isURLAvailable(serverUrl, timeoutExpiration)){
                    throw new WebGISException(Messages.NOT_RUN.getMessage(getProductName(), serverUrl));
                }
                if(StringUtils.isEmpty(serverUrl)){
                    return response;
                }

                // generate a token
                String token = server.generateToken(serverUrl);
                if( StringUtils.isEmpty(token)){
                    throw new WebGISException(Messages.TOKEN_EMPTY.getMessage(getProductName()));
                }

                // Server Import Parameters
                Map<String, String> headers = createHeadersWithRequestId();
                headers.put( decodeString(-16126, -30242), serverUrl);
                Map<String, String> params = new HashMap<>();
                params.put( ""    , decodeString(-16071, 21167));
                params.put( decodeString(-16124, 13361), backupFile);
                params.put( decodeString(-16103, 24477) ,   decodeString(-16101, 11216));



                // POST request
                String serverImportUrl = serverUrl + decodeString(-16072, 24364)  +  token;

                JSONObject jsonResponse = HttpUtil.httpPost(serverImportUrl, params, headers);


                if(jsonResponse == null){
                    // A null reply becomes an exception that the catch reports together with the
                    // file path.
                    throw new WebGISException(Messages.NO_RESPONSE.getMessage(serverUrl + decodeString(-16120, -6477)));
                }

                if(jsonResponse.has( decodeString(-16128, -7201))){

                    String status = jsonResponse.getString( decodeString(-16128, -7201));
                    response.put( decodeString(-16128, -7201), status);

                    // Only an exact match of the decoded success literal counts as success; any
                    // other value goes to handleError.
                    if(status.equals( decodeString(-16127, 5421))){
                        System.out.println(Messages.RESTORE_SUCCESS.getMessage(getProductName(),  getPublicUrl(), backupFile));
                        log.info(Messages.RESTORE_SUCCESS.getMessage(getProductName(),  getPublicUrl(), backupFile));
                        System.out.println();
                        String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
                        // The duration is stored before the follow-up request, so it measures only
                        // the import.
                        response.put( decodeString(-16073, 19567),  duration);

                        // follow-up request after a successful import; its failure is only logged
                        try {
                            // Cleared so the follow-up request carries only the single entry added
                            // back below and not the file path; the headers, including the request
                            // id, are reused.
                            params.clear();
                            params.put( "", decodeString(-16071, 21167));
                            // The follow-up URL joins two decoded segments before the token; its
                            // reply is only written to the debug log.
                            JSONObject followUpResponse = HttpUtil.httpPost(serverUrl + decodeString(-16112, 21427) + decodeString(-16108, 12250)  +    token, params, headers );
                            log.debug( decodeString(-16117, -9826) +  followUpResponse);
                        } catch(Exception e2){
                            // A failed follow-up is logged at debug level and swallowed, so the
                            // import is still reported as successful.
                            log.debug( decodeString(-16123, -7549), e2);
                        }
                        return response;
                    } else {
                        // Runs for any non-success status; the method then prints the failure
                        // output below and returns the updated response.
                        response = handleError(jsonResponse, response, startTimestamp);
                    }
                }
                System.out.println(Messages.RESTORE_FAIL.getMessage(getProductName(), getPublicUrl(), backupFile));
                log.error(Messages.RESTORE_FAIL.getMessage(getProductName(), getPublicUrl(), backupFile));
                System.out.println(jsonResponse.toString());
                log.error(jsonResponse.toString());
                System.out.println();
            } catch (Exception e) {
                // This catch writes only to the console and the response, not to the logger.
                System.out.println(  Messages.RESTORE_FAIL.getMessage( getProductName(), getPublicUrl(), backupFile ) );
                System.out.println(   e.getLocalizedMessage( ) );
                System.out.println();
                response.put( decodeString(-16097, -14049), Messages.RESTORE_FAIL.getMessage(getProductName(), getPublicUrl(), backupFile) + " " + e.getLocalizedMessage());
            }
            // Every path that does not return early records the elapsed time from startTimestamp.
            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
            response.put( decodeString(-16073, 19567),  duration);
            return response;
        }

        /**
         * Follows restoreSite without the follow-up request; its response keys, header name,
         * parameters, URL suffix and success literal each come from their own decodeString ids.
         */
        private JSONObject restoreSiteIncremental() throws Exception {

            JSONObject response;
            String backupFile = null;
            String productName = null;
            long startTimestamp = System.currentTimeMillis();

            response = new JSONObject();
            // Uses different decodeString ids from the other paths for the initial status and
            // messages entries, so these keys come from other slots.
            response.put( decodeString(-16118, 22487), ResponseStatus.failure.getName());
            response.put( decodeString(-16121, 18848), "");

            try {
                String serverUrl = getAdminUrl();
                if(StringUtils.isEmpty(serverUrl)){
                    throw new WebGISException(Messages.URL_EMPTY.getMessage(getProductName()));
                }
                response.put( decodeString(-16125, -27410), serverUrl);
                response.put( decodeString(-16105, 28503), getPublicUrl());

                productName = server.getComponentType().getName();
                if(StringUtils.isNotEmpty(productName)) {
                    response.put( decodeString(-16109, 12516), productName);
                }


                // server backup file
                backupFile = getBackupLocation();

                // An empty path is rejected before validateFile, so only a non-empty path reaches
                // file validation.
                if(StringUtils.isEmpty(backupFile)){
                    throw new WebGISException(Messages.FILE_EMPTY.getMessage());
                }
                ValidationUtil.validateFile(backupFile);

                // check url
                long connectionTimeout = 1000L * 60L;
                // The same 60000 ms availability window as the other paths.
                long timeoutExpiration = System.currentTimeMillis() + connectionTimeout;

                if(!HttpUtil.isURLAvailable(serverUrl, timeoutExpiration)){
                    throw new WebGISException(Messages.NOT_RUN.getMessage(getProductName(), serverUrl ));
                }
                if( StringUtils.isEmpty( serverUrl )){
                    return response;
                }

                // generate a token
                String token = server.generateToken(serverUrl);
                if( StringUtils.isEmpty(token)){
                    throw new WebGISException( Messages.TOKEN_EMPTY.getMessage(getProductName()) );
                }

                // Server Import Parameters
                Map<String, String> headers = createHeadersWithRequestId();
                headers.put( decodeString(-16099, 14168), serverUrl );
                Map<String, String> params = new HashMap<>();
                params.put( ""    , decodeString(-16111, -24849) );
                params.put( decodeString(-16104, 6154), backupFile );
                params.put( decodeString(-16113, 10252)  ,   decodeString(-16075, 96) );

                // POST request
                String serverImportUrl = serverUrl +   decodeString(-16100, 7569)  +  token;
                JSONObject jsonResponse = HttpUtil.httpPost(serverImportUrl, params, headers);

                if(jsonResponse == null){
                    throw new WebGISException(Messages.NO_RESPONSE.getMessage(serverUrl + decodeString(-16107, 28576)));
                }

                if(jsonResponse.has( decodeString(-16128, -7201)) ){

                    String status = jsonResponse.getString( decodeString(-16128, -7201));
                    response.put( decodeString(-16128, -7201) , status);

                    // get returns an Object, so equals is true only when the status value is a
                    // String matching the decoded literal.
                    if( jsonResponse.get( decodeString(-16128, -7201)).equals( decodeString(-16079, -26330))){
                        System.out.println(Messages.RESTORE_SUCCESS.getMessage( getProductName(), getPublicUrl(), backupFile ));
                        log.info(Messages.RESTORE_SUCCESS.getMessage( getProductName(), getPublicUrl(), backupFile ));
                        System.out.println();
                        String duration = WebGISUtil.getExecutionTime( startTimestamp, null, null);
                        // The success duration key comes from its own decodeString id, separate
                        // from the one used at the end of the method.
                        response.put(decodeString(-16106, 8994) ,  duration);
                        return  response;
                    } else {
                        // Non-success statuses go through handleError, then the failure output
                        // below.
                        response = handleError(jsonResponse, response, startTimestamp);
                    }
                }
                System.out.println(  Messages.RESTORE_FAIL.getMessage( getProductName(), getPublicUrl(), backupFile) );
                log.error( Messages.RESTORE_FAIL.getMessage(getProductName(), getPublicUrl(), backupFile));
                System.out.println( jsonResponse.toString() );
                log.error( jsonResponse.toString() );
                System.out.println();
            } catch (Exception e) {
                // Unlike the other paths, this catch logs the exception with its stack trace, at
                // debug level.
                log.debug( e.getLocalizedMessage(), e);
                System.out.println(  Messages.RESTORE_FAIL.getMessage(getProductName(), getPublicUrl(), backupFile) );
                System.out.println(  e.getLocalizedMessage() );
                System.out.println();
                response.put(decodeString(-16097, -14049), Messages.RESTORE_FAIL.getMessage(getProductName(), getPublicUrl(), backupFile) + " " + e.getLocalizedMessage());
            }
            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
            response.put( decodeString(-16073, 19567), duration );
            return response;
        }

    @Override
    protected JSONObject handleError(JSONObject jsonResponse, JSONObject response, long startTimestamp ) {

        JSONArray messagesArray = null;

        // Read once per call; a value of 0 limits the message join to the first array element.
        int flowFlag = ComponentDRServiceFactory.flowFlag();

        if (null != jsonResponse && null != response && jsonResponse.has( decodeString(-16128, -7201) ) && jsonResponse.getString( decodeString(-16128, -7201)).
            equalsIgnoreCase(decodeString(-16077, -31542))) {

            response.put( decodeString(-16128, -7201), ResponseStatus.failure.getName());
            // optJSONArray gives null when the messages entry is missing or not an array; in that
            // case, or for an empty array, the response's messages entry is left as it was.
            messagesArray = jsonResponse.optJSONArray( decodeString(-16097, -14049));
            if(null != messagesArray && messagesArray.length() > 0){
                StringBuilder sb = new StringBuilder();
                int i = 0;
                // Non-blank messages are joined with no separator: ["a", " ", "b"] gives "ab" when
                // flowFlag is not 0.
                while (i < messagesArray.length()) {
                    String str = messagesArray.optString(i);
                    if (StringUtils.isNotBlank(str)) {
                        sb.append(str);
                    }
                    i++;
                    // The index moves before this check, so with flowFlag 0 only element 0 is
                    // considered: ["a", "b"] gives "a", and a blank first element gives an empty
                    // string.
                    if (flowFlag == 0) break;
                }
                response.put(decodeString(-16097, -14049), sb.toString());
            }
            // Duration is set only when the error branch ran; a response passed through unchanged
            // keeps whatever duration it already had.
            String duration = WebGISUtil.getExecutionTime(startTimestamp, null, null);
            response.put(decodeString(-16073, 19567), duration);
        }
        return response;
    }

    // decodes the string at the slot given by id, keyed by seed, and caches it
    private static String decodeString(int id, int seed) {
      // Worked number: id -16128 is 0xFFFFC100, XOR 0xFFFFC111 gives 0x11, so slot 17; id -16119
      // is 0xFFFFC109 and maps to slot 24.
      int slot = (id ^ 0xFFFFC111) & 0xFFFF;
      if (decodedCache[slot] == null) {
        char[] chars = decodedStrings[slot].toCharArray();
        int key;
        // The low byte of the entry's first char picks one of 256 key values: cases 0 to 254 each
        // set one, and 255 falls to the default.
        switch (chars[0] & 0xFF) {
        case 0: key = 28; break;
        case 1: key = 196; break;
        case 2: key = 83; break;
        case 3: key = 16; break;
        case 4: key = 243; break;
        case 5: key = 17; break;
        case 6: key = 86; break;
        case 7: key = 47; break;
        case 8: key = 240; break;
        case 9: key = 155; break;
        case 10: key = 10; break;
        case 11: key = 81; break;
        case 12: key = 97; break;
        case 13: key = 241; break;
        case 14: key = 3; break;
        case 15: key = 105; break;
        case 16: key = 13; break;
        case 17: key = 43; break;
        case 18: key = 162; break;
        case 19: key = 72; break;
        case 20: key = 6; break;
        case 21: key = 245; break;
        case 22: key = 14; break;
        case 23: key = 123; break;
        case 24: key = 1; break;
        case 25: key = 121; break;
        case 26: key = 251; break;
        case 27: key = 195; break;
        case 28: key = 173; break;
        case 29: key = 212; break;
        case 30: key = 160; break;
        case 31: key = 193; break;
        case 32: key = 74; break;
        case 33: key = 231; break;
        case 34: key = 149; break;
        case 35: key = 99; break;
        case 36: key = 242; break;
        case 37: key = 143; break;
        case 38: key = 4; break;
        case 39: key = 136; break;
        case 40: key = 177; break;
        case 41: key = 161; break;
        case 42: key = 138; break;
        case 43: key = 73; break;
        case 44: key = 181; break;
        case 45: key = 29; break;
        case 46: key = 170; break;
        case 47: key = 171; break;
        case 48: key = 204; break;
        case 49: key = 27; break;
        case 50: key = 110; break;
        case 51: key = 25; break;
        case 52: key = 152; break;
        case 53: key = 114; break;
        case 54: key = 250; break;
        case 55: key = 67; break;
        case 56: key = 219; break;
        case 57: key = 66; break;
        case 58: key = 68; break;
        case 59: key = 215; break;
        case 60: key = 20; break;
        case 61: key = 38; break;
        case 62: key = 111; break;
        case 63: key = 117; break;
        case 64: key = 98; break;
        case 65: key = 147; break;
        case 66: key = 214; break;
        case 67: key = 139; break;
        case 68: key = 148; break;
        case 69: key = 53; break;
        case 70: key = 184; break;
        case 71: key = 191; break;
        case 72: key = 60; break;
        case 73: key = 52; break;
        case 74: key = 57; break;
        case 75: key = 229; break;
        case 76: key = 233; break;
        case 77: key = 199; break;
        case 78: key = 227; break;
        case 79: key = 50; break;
        case 80: key = 232; break;
        case 81: key = 112; break;
        case 82: key = 253; break;
        case 83: key = 130; break;
        case 84: key = 226; break;
        case 85: key = 158; break;
        case 86: key = 122; break;
        case 87: key = 61; break;
        case 88: key = 63; break;
        case 89: key = 165; break;
        case 90: key = 30; break;
        case 91: key = 167; break;
        case 92: key = 188; break;
        case 93: key = 18; break;
        case 94: key = 252; break;
        case 95: key = 129; break;
        case 96: key = 37; break;
        case 97: key = 217; break;
        case 98: key = 8; break;
        case 99: key = 80; break;
        case 100: key = 137; break;
        case 101: key = 96; break;
        case 102: key = 100; break;
        case 103: key = 87; break;
        case 104: key = 21; break;
        case 105: key = 116; break;
        case 106: key = 156; break;
        case 107: key = 69; break;
        case 108: key = 91; break;
        case 109: key = 45; break;
        case 110: key = 174; break;
        case 111: key = 224; break;
        case 112: key = 201; break;
        case 113: key = 62; break;
        case 114: key = 237; break;
        case 115: key = 128; break;
        case 116: key = 218; break;
        case 117: key = 235; break;
        case 118: key = 141; break;
        case 119: key = 12; break;
        case 120: key = 185; break;
        case 121: key = 225; break;
        case 122: key = 125; break;
        case 123: key = 194; break;
        case 124: key = 31; break;
        case 125: key = 101; break;
        case 126: key = 103; break;
        case 127: key = 198; break;
        case 128: key = 150; break;
        case 129: key = 178; break;
        case 130: key = 223; break;
        case 131: key = 119; break;
        case 132: key = 222; break;
        case 133: key = 93; break;
        case 134: key = 221; break;
        case 135: key = 35; break;
        case 136: key = 220; break;
        case 137: key = 134; break;
        case 138: key = 254; break;
        case 139: key = 109; break;
        case 140: key = 228; break;
        case 141: key = 255; break;
        case 142: key = 169; break;
        case 143: key = 126; break;
        case 144: key = 108; break;
        case 145: key = 159; break;
        case 146: key = 59; break;
        case 147: key = 244; break;
        case 148: key = 102; break;
        case 149: key = 78; break;
        case 150: key = 36; break;
        case 151: key = 88; break;
        case 152: key = 180; break;
        case 153: key = 95; break;
        case 154: key = 58; break;
        case 155: key = 175; break;
        case 156: key = 234; break;
        case 157: key = 34; break;
        case 158: key = 239; break;
        case 159:
          key = 90;
          break;
        case 160:
          key = 79;
          break;
        case 161:
          key = 200;
          break;
        case 162:
          key = 40;
          break;
        case 163:
          key = 153;
          break;
        case 164:
          key = 187;
          break;
        case 165:
          key = 56;
          break;
        case 166:
          key = 210;
          break;
        case 167:
          key = 211;
          break;
        case 168:
          key = 166;
          break;
        case 169:
          key = 179;
          break;
        case 170:
          key = 157;
          break;
        case 171:
          key = 24;
          break;
        case 172:
          key = 32;
          break;
        case 173:
          key = 164;
          break;
        case 174:
          key = 65;
          break;
        case 175:
          key = 106;
          break;
        case 176:
          key = 49;
          break;
        case 177:
          key = 115;
          break;
        case 178:
          key = 39;
          break;
        case 179:
          key = 76;
          break;
        case 180:
          key = 176;
          break;
        case 181:
          key = 145;
          break;
        case 182:
          key = 127;
          break;
        case 183:
          key = 249;
          break;
        case 184:
          key = 118;
          break;
        case 185:
          key = 92;
          break;
        case 186:
          key = 11;
          break;
        case 187:
          key = 202;
          break;
        case 188:
          key = 44;
          break;
        case 189:
          key = 9;
          break;
        case 190:
          key = 54;
          break;
        case 191:
          key = 46;
          break;
        case 192:
          key = 89;
          break;
        case 193:
          key = 82;
          break;
        case 194:
          key = 197;
          break;
        case 195:
          key = 209;
          break;
        case 196:
          key = 0;
          break;
        case 197:
          key = 41;
          break;
        case 198:
          key = 140;
          break;
        case 199:
          key = 71;
          break;
        case 200:
          key = 2;
          break;
        case 201:
          key = 230;
          break;
        case 202:
          key = 183;
          break;
        case 203:
          key = 207;
          break;
        case 204:
          key = 172;
          break;
        case 205:
          key = 19;
          break;
        case 206:
          key = 144;
          break;
        case 207:
          key = 142;
          break;
        case 208:
          key = 133;
          break;
        case 209:
          key = 77;
          break;
        case 210:
          key = 182;
          break;
        case 211:
          key = 64;
          break;
        case 212:
          key = 124;
          break;
        case 213:
          key = 135;
          break;
        case 214:
          key = 33;
          break;
        case 215:
          key = 15;
          break;
        case 216:
          key = 84;
          break;
        case 217:
          key = 5;
          break;
        case 218:
          key = 168;
          break;
        case 219:
          key = 163;
          break;
        case 220:
          key = 107;
          break;
        case 221:
          key = 70;
          break;
        case 222:
          key = 42;
          break;
        case 223:
          key = 75;
          break;
        case 224:
          key = 146;
          break;
        case 225:
          key = 94;
          break;
        case 226:
          key = 131;
          break;
        case 227:
          key = 190;
          break;
        case 228:
          key = 23;
          break;
        case 229:
          key = 55;
          break;
        case 230:
          key = 154;
          break;
        case 231:
          key = 113;
          break;
        case 232:
          key = 48;
          break;
        case 233:
          key = 247;
          break;
        case 234:
          key = 213;
          break;
        case 235:
          key = 205;
          break;
        case 236:
          key = 208;
          break;
        case 237:
          key = 22;
          break;
        case 238:
          key = 206;
          break;
        case 239:
          key = 7;
          break;
        case 240:
          key = 85;
          break;
        case 241:
          key = 132;
          break;
        case 242:
          key = 248;
          break;
        case 243:
          key = 186;
          break;
        case 244:
          key = 236;
          break;
        case 245:
          key = 189;
          break;
        case 246:
          key = 120;
          break;
        case 247:
          key = 151;
          break;
        case 248:
          key = 203;
          break;
        case 249:
          key = 51;
          break;
        case 250:
          key = 104;
          break;
        case 251:
          key = 192;
          break;
        case 252:
          key = 238;
          break;
        case 253:
          key = 246;
          break;
        case 254:
          key = 216;
          break;
        default:
          key = 26;
          break;
        }
        // even and odd positions use separate rolling keys derived from the seed
        int evenKey = (seed & 0xFF) - key;
        if (evenKey < 0) {
          evenKey += 256;
        }
        // The seed's second byte minus the table key, wrapped the same way. For seed 20679 and key
        // 28: 0x50 = 80, and 80 - 28 = 52; a negative seed such as -7201 uses 0xE3 = 227.
        int oddKey = ((seed & 0xFFFF) >>> 8) - key;
        if (oddKey < 0) {
          oddKey += 256;
        }
        for (int i = 0; i < chars.length; i++) {
          if (i % 2 == 0) {
            chars[i] = (char) (chars[i] ^ evenKey);
            // Rotates the 8-bit key right by 3 and XORs in the char just decoded, so each key
            // depends on the earlier output at that parity. Example: 171 (0xAB) rotates to 117
            // (0x75) before the XOR.
            evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
          } else {
            chars[i] = (char) (chars[i] ^ oddKey);
            // Same update as for even positions, applied to the odd-position key.
            oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
          }
        }
        // Interned and cached, so repeated calls for this slot skip the table lookup and the loop
        // and return the same instance.
        decodedCache[slot] = new String(chars).intern();
      }
      return decodedCache[slot];
    }

}
