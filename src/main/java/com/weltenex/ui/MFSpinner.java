package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The app's spinner. Used in layouts by its full class name; it behaves as a plain Spinner.
 */
public class MFSpinner extends Spinner {

	public MFSpinner(Context context) {
		super(context);
	}

	public MFSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
