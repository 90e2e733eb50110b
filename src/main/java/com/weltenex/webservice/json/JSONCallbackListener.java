package com.weltenex.webservice.json;

import org.json.JSONObject;

/**
 * Builds the request of a JSONTask and takes its answer: parseResultOnBackgroundThread runs in the
 * background, parseResult and onError on the main thread.
 */
public interface JSONCallbackListener {
	JSONObject getRequestObject(int requestId, Object tag);

	Object parseResultOnBackgroundThread(JSONObject result, int requestId, Object tag);

	void parseResult(JSONObject result, Object processed, int requestId, Object tag);

	void onError(JSONCall.JSONCallError error, int requestId, Object tag);
}
