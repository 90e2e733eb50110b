package com.weltenex.webservice;

/**
 * A failed call to the web service: the server's error message, or no answer at all (the server
 * could not be reached), which is a network error.
 */
public class WebserviceCallError extends Exception {
	private final boolean networkError;

	public WebserviceCallError(String message, boolean networkError) {
		super(message);
		this.networkError = networkError;
	}

	public boolean isNetworkError() {
		return networkError;
	}
}
