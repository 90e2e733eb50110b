package com.weltenex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One request to the stub server: its method, its parameters and the user of its session (null
 * for the methods that need none).
 */
public class Call {
	public final String method;
	public final JsonObject params;
	public final JsonObject user;

	public Call(String method, JsonObject params, JsonObject user) {
		this.method = method;
		this.params = params;
		this.user = user;
	}

	public boolean has(String key) {
		return params.has(key) && !params.get(key).isJsonNull();
	}

	public String string(String key) throws ServerError {
		if (!has(key)) {
			throw new ServerError("Missing parameter: " + key);
		}
		return params.get(key).getAsString();
	}

	public long number(String key) throws ServerError {
		try {
			return params.get(key).getAsLong();
		} catch (RuntimeException e) {
			throw new ServerError("Missing or wrong parameter: " + key);
		}
	}

	public JsonElement get(String key) {
		return params.get(key);
	}

	public long userId() {
		return user.get("id").getAsLong();
	}

	public long partnerId() {
		return user.get("partnerId").getAsLong();
	}
}
