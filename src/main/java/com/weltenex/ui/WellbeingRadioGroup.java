package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.weltenex.R;

/**
 * A choice of how the user feels, from the worst (number 0) to the best (number 4); the middle is
 * chosen at first.
 */
public class WellbeingRadioGroup extends RadioGroup {

	public WellbeingRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		String[] labels = context.getResources().getStringArray(R.array.wellbeing_radio_labels);
		for (String label : labels) {
			MFRadioButton button = new MFRadioButton(context);
			button.setId(generateViewId());
			button.setText(label);
			addView(button);
		}
		check(getChildAt(labels.length / 2).getId());
	}

	/**
	 * The chosen number, 0-based.
	 */
	public int getSelectedNumber() {
		return indexOfChild(findViewById(getCheckedRadioButtonId()));
	}
}
