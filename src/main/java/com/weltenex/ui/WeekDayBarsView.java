package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mobileidentity.tools.DateTools;

import org.joda.time.DateMidnight;
import org.joda.time.DateTimeConstants;

/**
 * The seven days (Monday to Sunday) of one week side by side, each a bar that the factory
 * makes. One day is the current (selected) date; the week shown is the one holding it. A tap on
 * another day selects it, a tap on the selected day activates it; days after today are not
 * selected, and the weeks shown go no further than this week.
 */
public class WeekDayBarsView extends LinearLayout implements View.OnClickListener {

	public interface Callbacks {
		void onDateSelected(DateMidnight date);

		void onDateActivated(DateMidnight date);
	}

	public interface DayBarViewFactory {
		BaseDayBarView createDayBarView(Context context);
	}

	private DateMidnight currentDate = today();
	private Callbacks listener;

	public WeekDayBarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	private static DateMidnight today() {
		return new DateMidnight(DateTools.COPENHAGEN);
	}

	public void setListener(Callbacks listener) {
		this.listener = listener;
	}

	/**
	 * Makes the seven bars anew with the factory.
	 */
	public void setDayBarViewFactory(DayBarViewFactory factory) {
		removeAllViews();
		for (int i = 0; i < 7; i++) {
			BaseDayBarView bar = factory.createDayBarView(getContext());
			bar.setOnClickListener(this);
			addView(bar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		refresh();
	}

	/**
	 * Shows the current date's week and has each bar load its day again.
	 */
	public void refresh() {
		DateMidnight monday = getMondayMidnight();
		for (int i = 0; i < getChildCount(); i++) {
			BaseDayBarView bar = (BaseDayBarView) getChildAt(i);
			bar.setDate(monday.plusDays(i));
			bar.setSelected(bar.getDate().equals(currentDate));
			bar.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		DateMidnight date = ((BaseDayBarView) v).getDate();
		if (date.isAfter(today()) || listener == null) {
			return;
		}
		if (date.equals(currentDate)) {
			listener.onDateActivated(date);
		} else {
			setDate(date);
			listener.onDateSelected(date);
		}
	}

	/**
	 * Selects the date without telling the listener.
	 */
	public void setDate(DateMidnight date) {
		currentDate = date;
		refresh();
	}

	public DateMidnight getCurrentDate() {
		return currentDate;
	}

	public DateMidnight getMondayMidnight() {
		return currentDate.withDayOfWeek(DateTimeConstants.MONDAY);
	}

	public boolean canAdvanceToNextWeek() {
		return !getMondayMidnight().plusWeeks(1).isAfter(today());
	}

	/**
	 * Selects the same weekday a week earlier and tells the listener.
	 */
	public void goToPreviousWeek() {
		moveWeeks(-1);
	}

	/**
	 * Selects the same weekday a week later (today at the latest) and tells the listener.
	 */
	public void goToNextWeek() {
		if (canAdvanceToNextWeek()) {
			moveWeeks(1);
		}
	}

	private void moveWeeks(int weeks) {
		DateMidnight date = currentDate.plusWeeks(weeks);
		setDate(date.isAfter(today()) ? today() : date);
		if (listener != null) {
			listener.onDateSelected(currentDate);
		}
	}
}
