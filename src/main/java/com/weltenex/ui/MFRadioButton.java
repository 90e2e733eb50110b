package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's radio button. Used in layouts by its full class name; it behaves as a plain RadioButton.
 */
public class MFRadioButton extends RadioButton {

	public MFRadioButton(Context context) {
		super(context);
	}

	public MFRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
