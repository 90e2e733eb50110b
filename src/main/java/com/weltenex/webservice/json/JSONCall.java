/*
 * Sends one JSON request to the configured web service URL by HTTP POST and reads the whole answer
 * body into a JSON object, whatever the HTTP status. Every failure becomes a JSONCallError. I/O
 * failures such as no connection or a timeout are flagged as network errors, while an unreadable
 * body or a refused status is not, so callers can tell an unreachable server from one that
 * answered no.
 */
package com.weltenex.webservice.json;

import com.weltenex.config.ApplicationConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One HTTP POST of a JSON object to the web service, answered by a JSON object whose "status" is
 * "ok", or "error" with the message in "error".
 */
public class JSONCall {
	/**
	 * Used for both connecting and reading, so a server that does not respond becomes an
	 * IOException instead of blocking the calling thread.
	 */
	private static final int TIMEOUT_MS = 15000;

	public static class JSONCallError extends Exception {
		public final boolean networkError;

		public JSONCallError(String message, boolean networkError) {
			super(message);
			this.networkError = networkError;
		}
	}

	public static JSONObject post(JSONObject request) throws JSONCallError {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) ApplicationConfiguration.WEBSERVICE_URL.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();

			// Statuses of 400 and above are read from the error stream, so the server's JSON error
			// body is still parsed and its message surfaced. A null stream leaves the body empty,
			// which fails to parse and ends as "Invalid answer".
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while (in != null && (n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			// A missing status also counts as a refusal, and without an "error" field the message
			// is "Unknown error".
			if (!"ok".equals(answer.optString("status"))) {
				throw new JSONCallError(answer.optString("error", "Unknown error"), false);
			}
			return answer;
		} catch (IOException e) {
			throw new JSONCallError(e.toString(), true);
		} catch (JSONException e) {
			throw new JSONCallError("Invalid answer: " + e.getMessage(), false);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
