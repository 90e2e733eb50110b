/*
 * Counts today's cigarette registrations in TableSmokingPattern. A loader selects the user's rows
 * whose timestamp_smoked falls within today in Copenhagen, and onLoadFinished shows how many rows
 * there are. The smoking status given to the constructor is not read here; a tap still opens the
 * smoke-stop screen through the base class.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableSmokingPattern;
import com.weltenex.modules.rygestop.RygestopContent;

/**
 * The number of cigarettes the user registered today; it follows the table.
 */
public class SmokestopTodaysCigsFragment extends SmokestopTileFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public SmokestopTodaysCigsFragment() {
	}

	public SmokestopTodaysCigsFragment(WelteNexApplication app, RygestopContent.SmokingStatus status) {
		super(app, status);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_cigarettes_today;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only _id is selected because just the number of rows is used.
		return new QueryBuilder(TableSmokingPattern._CONTENT_URI)
				.select("_id")
				.whereUserId(app.getUserId_2())
				.addSelection("timestamp_smoked >= ? AND timestamp_smoked < ?", today(),
						DateTools.midnightTodayCopenhagen().plusDays(1).getMillis())
				.createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// A null cursor shows 0. Otherwise each matching row counts as one cigarette.
		setValue(String.valueOf(c == null ? 0 : c.getCount()));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
