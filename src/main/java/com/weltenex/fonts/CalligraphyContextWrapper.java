package com.weltenex.fonts;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The activities' base context wrapper, the hook for custom fonts. The app uses the system
 * fonts, so it passes everything through to the wrapped context.
 */
public class CalligraphyContextWrapper extends ContextWrapper {

	public CalligraphyContextWrapper(Context base) {
		super(base);
	}
}
