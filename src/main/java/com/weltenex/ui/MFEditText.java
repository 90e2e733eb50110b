package com.weltenex.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field. Besides the plain EditText behaviour it reads its text as a number.
 */
public class MFEditText extends EditText {

	public MFEditText(Context context) {
		super(context);
	}

	public MFEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The text as a number, with either a point or a comma as the decimal separator (Danish
	 * keyboards give "2,5"). Returns null when the field is empty or the text is not a finite
	 * number.
	 */
	public Double getTextAsDouble() {
		Editable editable = getText();
		if (editable == null) {
			return null;
		}
		String text = editable.toString().trim().replace(',', '.');
		if (text.length() == 0) {
			return null;
		}
		try {
			double value = Double.parseDouble(text);
			if (Double.isNaN(value) || Double.isInfinite(value)) {
				return null;
			}
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
