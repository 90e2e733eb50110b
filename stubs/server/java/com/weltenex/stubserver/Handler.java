package com.weltenex.stubserver;

import com.google.gson.JsonObject;

/**
 * One method of the web service: it fills the answer, whose "status" the server sets.
 */
public interface Handler {
	void handle(Call call, JsonObject answer) throws ServerError;
}
