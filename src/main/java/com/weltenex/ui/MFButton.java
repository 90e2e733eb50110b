package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button. Used in layouts by its full class name; it behaves as a plain Button.
 */
public class MFButton extends Button {

	public MFButton(Context context) {
		super(context);
	}

	public MFButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
