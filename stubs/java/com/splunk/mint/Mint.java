/*
 * Stand-in for the Splunk MINT crash-reporting service (com.splunk.mint, not served as a jar): it
 * sends nothing anywhere and only logs the calls this project makes.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

	private static final String TAG = "Mint";

	private Mint() {
	}

	public static void startSession(Context context) {
		Log.d(TAG, "startSession " + (context != null ? context.getClass().getSimpleName() : null));
	}

	public static void leaveBreadcrumb(String breadcrumb) {
		Log.d(TAG, "breadcrumb " + breadcrumb);
	}

	public static void closeSession(Context context) {
		Log.d(TAG, "closeSession " + (context != null ? context.getClass().getSimpleName() : null));
	}
}
