/*
 * Runs one web service round trip on the shared thread pool for a JSONCallbackListener. The
 * listener builds the request and preprocesses the answer in the background, then gets either
 * parseResult or onError on the main thread. The result and error fields carry the background
 * outcome over to onPostExecute.
 */
package com.weltenex.webservice.json;

import android.content.Context;
import android.os.AsyncTask;

import com.weltenex.WelteNexApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the listener's request in the background and hands the answer back to it.
 */
public class JSONTask extends AsyncTask<Void, Void, Object> {
	private final int requestId;
	private final Object tag;
	private final JSONCallbackListener listener;
	private JSONObject result;
	private JSONCall.JSONCallError error;

	public JSONTask(Context context, int requestId, Object tag, JSONCallbackListener listener) {
		this.requestId = requestId;
		this.tag = tag;
		this.listener = listener;
	}

	/**
	 * The request of one web service method: "method", the session of the logged-in user and the
	 * given key/value pairs.
	 */
	public static JSONObject StandardRequest(String method, Object... keyValuePairs) {
		// Arguments alternate key and value: ("m", "partner_id", 1) gives {method: "m", session:
		// ..., partner_id: 1}. An odd count is a caller bug, so it throws at once instead of
		// sending a request.
		if (keyValuePairs.length % 2 != 0) {
			throw new IllegalArgumentException("Odd number of key/value arguments");
		}
		JSONObject request = new JSONObject();
		try {
			request.put("method", method);
			request.put("session", WelteNexApplication.getSession());
			for (int i = 0; i < keyValuePairs.length; i += 2) {
				// A null value is sent as JSONObject.NULL, because putting a plain null would
				// remove the key from the request.
				request.put(keyValuePairs[i].toString(), keyValuePairs[i + 1] == null ? JSONObject.NULL
						: keyValuePairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return request;
	}

	/**
	 * The thread pool lets several tasks run at once instead of queuing on AsyncTask's default
	 * serial executor.
	 */
	public void execute() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			result = JSONCall.post(listener.getRequestObject(requestId, tag));
			return listener.parseResultOnBackgroundThread(result, requestId, tag);
		} catch (JSONCall.JSONCallError e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object processed) {
		// The processed value may legitimately be null on success, so the error field, not the
		// return value, decides the branch.
		if (error != null) {
			listener.onError(error, requestId, tag);
		} else {
			listener.parseResult(result, processed, requestId, tag);
		}
	}
}
