/*
 * Wraps the platform log so that a missing tag falls back to one default tag, and a null message
 * is logged as the text "null" instead of failing.
 */
package com.weltenex.analytics;

/**
 * The app's log, written to android.util.Log. An empty or missing tag becomes "WelteNex".
 */
public class Log {

	/**
	 * The tag used by i(msg) and by any call whose tag is null or empty.
	 */
	private static final String DEFAULT_TAG = "WelteNex";

	private Log() {
	}

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into "null", so the platform log never receives a
		// null message.
		android.util.Log.i(tag(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag(tag), String.valueOf(msg), tr);
	}

	/**
	 * For example, a tag of null or "" becomes "WelteNex", and a tag of "Sync" stays "Sync".
	 */
	private static String tag(String tag) {
		return (tag == null || tag.length() == 0) ? DEFAULT_TAG : tag;
	}
}
