package com.weltenex.stubserver;

/**
 * An error the stub server answers as {"status":"error","error":message}.
 */
public class ServerError extends Exception {
	public ServerError(String message) {
		super(message);
	}
}
