/*
 * Sums the user's bonus fields for the current Monday-to-Sunday week and counts the days that have
 * any. The loader selects bonusblocks from TableActivitiesTakenDays for all day rows in that week.
 * onLoadFinished adds them up and shows the total with the day count, and a tap opens the motion
 * screen.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableActivitiesTakenDays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * The bonus fields of this week (Monday to Sunday) and the number of days with motion.
 */
public class FieldsActivityThisWeekFragment extends DashTileFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public FieldsActivityThisWeekFragment() {
	}

	public FieldsActivityThisWeekFragment(WelteNexApplication app) {
		super(app);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_activity_week;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// withDayOfWeek keeps the ISO week and the midnight time. On a Sunday it moves back six
		// days, and on a Monday it stays on today.
		DateTime monday = DateTools.midnightTodayCopenhagen().withDayOfWeek(DateTimeConstants.MONDAY);
		// The range is half-open, from this Monday's midnight up to, but not including, next
		// Monday's midnight. A row keyed at next Monday therefore falls outside it.
		return new QueryBuilder(TableActivitiesTakenDays._CONTENT_URI)
				.select("bonusblocks")
				.whereUserId(app.getUserId_2())
				.addSelection("timestamp_day >= ? AND timestamp_day < ?", monday.getMillis(),
						monday.plusWeeks(1).getMillis())
				.createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		double fields = 0;
		int days = 0;
		// Each row adds its value to the total. Only rows with a positive value count as days, so
		// rows of 1.5, 0 and 2 give "3,5" fields over 2 days.
		if (c != null && c.moveToFirst()) {
			do {
				double dayFields = c.getDouble(0);
				fields += dayFields;
				if (dayFields > 0) {
					days++;
				}
			} while (c.moveToNext());
		}
		// An empty week, or a null cursor, shows 0 fields and 0 days.
		setValue(getString(R.string.dash_fields_week_format, new DecimalFormatter("#.#").format(fields), days));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void clickAction() {
		openMenuItem(MFMenuItems.DINDAG_MOTION);
	}
}
