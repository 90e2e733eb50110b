package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view. Used in layouts by its full class name; it behaves as a plain TextView.
 */
public class MFTextView extends TextView {

	public MFTextView(Context context) {
		super(context);
	}

	public MFTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
