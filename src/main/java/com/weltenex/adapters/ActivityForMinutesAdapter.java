/*
 * Shows step-activity items in a spinner and turns a chosen position back into that activity's
 * steps-per-minute rate. The adapter keeps the array it is given, and positions index straight
 * into it.
 */
package com.weltenex.adapters;

import android.widget.ArrayAdapter;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.competition.CompetitionContent;

/**
 * A spinner of the activities whose minutes convert to steps, by name.
 */
public class ActivityForMinutesAdapter extends ArrayAdapter<CompetitionContent.CompetitionStepActivity> {

	/**
	 * Each item is shown through the item's own toString in the view R.id.txt of the simple
	 * spinner layout, and the dropdown uses its own layout, so the item type decides the text.
	 */
	public ActivityForMinutesAdapter(MFActivity activity, CompetitionContent.CompetitionStepActivity[] activities) {
		super(activity, R.layout.spinneritem_simple, R.id.txt, activities);
		setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
	}

	/**
	 * Reads stepsPerMinute from the item at the spinner position. For example, if position 1 holds
	 * an activity with 120 steps per minute, the result is 120. A position outside the array fails
	 * in getItem instead of returning a default.
	 */
	public int getStepsPrMinuteForActivity(int position) {
		return getItem(position).stepsPerMinute;
	}
}
