/*
 * Stand-in for AndroidTools of the mobileidentity helper library (not served as a jar): a small
 * working replacement with only the members this project calls.
 */
package com.mobileidentity.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;

import java.io.Serializable;

public final class AndroidTools {

	private AndroidTools() {
	}

	/**
	 * Builds a Bundle from alternating String keys and values, e.g. ("id", 5L, "title", "x").
	 * A null value is stored as a null String.
	 */
	public static Bundle createBundle(Object... keyValuePairs) {
		if (keyValuePairs.length % 2 != 0) {
			throw new IllegalArgumentException(String.format("Odd number of key/value arguments (%d)",
					keyValuePairs.length));
		}
		Bundle bundle = new Bundle();
		for (int i = 0; i < keyValuePairs.length; i += 2) {
			if (!(keyValuePairs[i] instanceof String)) {
				throw new IllegalArgumentException("Bundle key at position " + i + " is not a String: " + keyValuePairs[i]);
			}
			String key = (String) keyValuePairs[i];
			Object value = keyValuePairs[i + 1];
			if (value == null) {
				bundle.putString(key, null);
			} else if (value instanceof String) {
				bundle.putString(key, (String) value);
			} else if (value instanceof Long) {
				bundle.putLong(key, (Long) value);
			} else if (value instanceof Integer) {
				bundle.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				bundle.putBoolean(key, (Boolean) value);
			} else if (value instanceof Double) {
				bundle.putDouble(key, (Double) value);
			} else if (value instanceof Bundle) {
				bundle.putBundle(key, (Bundle) value);
			} else if (value instanceof Parcelable) {
				bundle.putParcelable(key, (Parcelable) value);
			} else if (value instanceof Serializable) {
				bundle.putSerializable(key, (Serializable) value);
			} else {
				throw new IllegalArgumentException("Unsupported Bundle value for key " + key + ": "
						+ value.getClass().getName());
			}
		}
		return bundle;
	}

	/** The resource id that a theme attribute points to (0 when the theme does not set it). */
	public static int resolveAttribute(Context context, int attr) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attr, value, true)) {
			return 0;
		}
		return value.resourceId;
	}
}
