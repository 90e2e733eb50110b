package com.weltenex.resources;

import android.content.Context;

/**
 * Looks up the app's colours.
 */
public class ColorManager {

	private ColorManager() {
	}

	/**
	 * The colour of a colour resource as an ARGB int.
	 */
	@SuppressWarnings("deprecation")
	public static int getColor(Context context, int colorRes) {
		return context.getResources().getColor(colorRes);
	}
}
