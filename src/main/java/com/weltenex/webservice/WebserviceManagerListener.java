/*
 * Receives WebserviceManager's main-thread notices when calls start, when all have ended, and when
 * one fails.
 */
package com.weltenex.webservice;

public interface WebserviceManagerListener {
	void onWebserviceCallActive();

	void onWebserviceCallInactive();

	void onWebserviceCallError(WebserviceCallError error);
}
