package com.weltenex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.mobileidentity.tools.DateTools;

import org.joda.time.DateMidnight;

/**
 * One day of a WeekDayBarsView: the day's label (weekday and day of the month) at the bottom and
 * the day's bars above it. Subclasses load their day's values in refresh() and draw them with
 * drawBar.
 */
public abstract class BaseDayBarView extends TextView {
	private static final int SELECTED_BACKGROUND = 0x1A000000;

	private final Paint barPaint = new Paint();
	private DateMidnight date;

	public BaseDayBarView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		setTextColor(0xFF212121);
	}

	/**
	 * The label of a day, e.g. "man.\n3".
	 */
	public static String getLabel(DateMidnight date) {
		return date.dayOfWeek().getAsShortText(DateTools.DANISH) + "\n" + date.getDayOfMonth();
	}

	public void setDate(DateMidnight date) {
		this.date = date;
		setText(getLabel(date));
	}

	public DateMidnight getDate() {
		return date;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? SELECTED_BACKGROUND : 0);
	}

	/**
	 * Loads the day's values again and redraws.
	 */
	public abstract void refresh();

	/**
	 * A bar from the top of the label up, value / max of the room above it (at most all of it),
	 * widthFraction of the view's width, centred.
	 */
	protected void drawBar(Canvas canvas, double value, double max, float widthFraction, int color) {
		float bottom = getHeight() - getPaddingBottom() - getLineHeight() * getLineCount();
		float height = (float) Math.min(1, value / max) * (bottom - getPaddingTop());
		float inset = getWidth() * (1 - widthFraction) / 2;
		barPaint.setColor(color);
		canvas.drawRect(inset, bottom - height, getWidth() - inset, bottom, barPaint);
	}
}
