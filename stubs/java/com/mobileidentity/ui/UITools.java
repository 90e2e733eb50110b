/*
 * Stand-in for UITools of the mobileidentity helper library (not served as a jar): a small working
 * replacement with only the members this project calls.
 */
package com.mobileidentity.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public final class UITools {

	private UITools() {
	}

	/** dp converted to pixels with the display density. */
	public static float DpToPixelsScreenSize(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** Screen width in dp relative to a 320 dp wide phone. */
	public static float getScreenSizeFactor(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (metrics.widthPixels / metrics.density) / 320f;
	}

	public static void setViewAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
