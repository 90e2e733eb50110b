/*
 * Base for motion tiles that show one numeric column of the user's row for today. A loader queries
 * TableActivitiesTakenDays for that column where timestamp_day equals today's Copenhagen midnight.
 * The loader delivers the cursor to onLoadFinished, which formats the value as fields. Subclasses
 * supply the title and the column name.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableActivitiesTakenDays;

/**
 * A motion tile showing one column of the user's row of today in TableActivitiesTakenDays, in
 * fields; it follows the table.
 */
abstract class DayFieldsTileFragment extends DashTileFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	DayFieldsTileFragment() {
	}

	DayFieldsTileFragment(WelteNexApplication app) {
		super(app);
	}

	protected abstract String getColumn();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 is enough because the fragment runs only one query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Today's row is matched by exact equality, so the day rows must be keyed by the same
		// Copenhagen midnight that today() returns.
		return new QueryBuilder(TableActivitiesTakenDays._CONTENT_URI)
				.select(getColumn())
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("timestamp_day", today())
				.createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// With no row for today the tile shows 0. "#.#" rounds to one decimal with Danish symbols,
		// so 2.04 becomes "2".
		double fields = c != null && c.moveToFirst() ? c.getDouble(0) : 0;
		setValue(getString(R.string.dash_fields_format, new DecimalFormatter("#.#").format(fields)));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void clickAction() {
		// Every subclass opens the motion screen on a tap.
		openMenuItem(MFMenuItems.DINDAG_MOTION);
	}
}
