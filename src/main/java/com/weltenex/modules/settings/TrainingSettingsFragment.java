/*
 * Shows one checkbox per weekday, Monday to Sunday, with Danish names, and stores the checked days
 * in one setting string. The boxes read that string once when the view is created, and every
 * change of a box rewrites it.
 */
package com.weltenex.modules.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.weltenex.fragments.base.MFFragment;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * The training-days tab: the weekdays the user trains, kept in the app's settings.
 */
public class TrainingSettingsFragment extends MFFragment implements CompoundButton.OnCheckedChangeListener {
	private static final String SETTING = "training_days";
	private static final int[] DAYS = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// getWeekdays is indexed by the Calendar day constants and leaves index 0 unused, so
		// names[day] fits each entry of DAYS.
		String[] names = new DateFormatSymbols(new Locale("da", "DK")).getWeekdays();
		String chosen = app.content.getSetting(SETTING, "");
		for (int day : DAYS) {
			CheckBox box = new CheckBox(activity);
			box.setTag(day);
			box.setText(names[day]);
			// The commas around the number match exactly one day, so with ",2,4," stored only
			// Monday (2) and Wednesday (4) start checked.
			box.setChecked(chosen.contains("," + day + ","));
			// The listener is added after setChecked, so loading the stored state does not write
			// the setting again.
			box.setOnCheckedChangeListener(this);
			layout.addView(box);
		}
		return layout;
	}

	/**
	 * Keeps the chosen days as ",2,4," (Calendar day numbers).
	 */
	@Override
	public void onCheckedChanged(CompoundButton box, boolean isChecked) {
		// The day is removed first and then appended only if checked, so it never appears twice:
		// from ",2,4,", unchecking Monday gives ",4," and checking Friday (6) gives ",2,4,6,".
		String chosen = app.content.getSetting(SETTING, ",").replace("," + box.getTag() + ",", ",");
		app.content.putSetting(SETTING, isChecked ? chosen + box.getTag() + "," : chosen);
	}
}
