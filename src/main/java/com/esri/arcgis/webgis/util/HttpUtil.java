/*
 * Helpers on HttpURLConnection: isURLAvailable polls a URL until it gets any HTTP answer or the
 * deadline passes, and httpPost sends a form-encoded POST and parses the reply as a JSON object.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.portal.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	private static final int AVAILABILITY_TIMEOUT_MILLIS = 5000;

	private HttpUtil() {
	}

	/**
	 * Tries the URL until it gives any HTTP answer or the deadline, an absolute time in milliseconds,
	 * has passed.
	 */
	public static boolean isURLAvailable(String url, long deadlineMillis) throws MalformedURLException {
		URL target = new URL(url);
		// The do-while makes at least one attempt even when the deadline has already passed.
		// getResponseCode returns error statuses such as 404 without throwing, so they count as
		// available; only IOExceptions such as a refused connection or a timeout lead to a
		// one-second wait and a retry.
		do {
			try {
				HttpURLConnection connection = (HttpURLConnection) target.openConnection();
				connection.setConnectTimeout(AVAILABILITY_TIMEOUT_MILLIS);
				connection.setReadTimeout(AVAILABILITY_TIMEOUT_MILLIS);
				connection.getResponseCode();
				connection.disconnect();
				return true;
			} catch (IOException e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException interrupted) {
					// Restores the interrupt flag so the caller can still see it, then gives up.
					Thread.currentThread().interrupt();
					return false;
				}
			}
		} while (System.currentTimeMillis() < deadlineMillis);
		return false;
	}

	/**
	 * Posts the parameters form-encoded with the headers.
	 *
	 * @return the JSON object answered, or null when the answer is empty or not a JSON object
	 */
	public static JSONObject httpPost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Pairs are joined with '&' in the map's iteration order, and a null value is sent as
			// an empty string.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(StringUtils.defaultString(param.getValue()), StandardCharsets.UTF_8));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (headers != null) {
			// These headers are set after Content-Type, so a header with that name replaces it.
			headers.forEach(connection::setRequestProperty);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}

		// For status 400 and above the error stream is read, and it can be null. A JSON error body
		// is therefore returned like a normal answer, and callers must look for an error key
		// themselves.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		String answer = in == null ? "" : StreamUtil.readStringFromStream(in);
		connection.disconnect();
		if (StringUtils.isBlank(answer)) {
			return null;
		}
		try {
			// Any reply that is not a JSON object, such as an array or an HTML page, gives null.
			return new JSONObject(answer);
		} catch (JSONException e) {
			return null;
		}
	}
}
