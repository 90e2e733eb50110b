/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm of Google Play services, which is
 * not served as a jar and not on this machine). Push is off in this app; registering fails the way
 * GCM fails without Play services.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
