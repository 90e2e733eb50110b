/*
 * Shows today's diet from two loaders over local tables, both filtered by the user and by today's
 * Copenhagen midnight. One loads the day's food entries into the list and sums their fields; the
 * other loads the fields allowed for the day. Each finished load updates its own part of the state
 * and then redraws the totals from both, so the totals are right whichever loader finishes first.
 * The sync started in onCreate runs on its own, and its result is not handled here.
 */
package com.weltenex.modules.dindag.kost;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.KostSynchronizer;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.database.tables.TableKostDays;
import com.weltenex.database.tables.TableKostEntries;

/**
 * The diet of today: the foods the user registered with their fields, the fields eaten, and the
 * fields left of the day's fields. The rows come from the sync (KostSynchronizer), which the
 * screen also runs when it opens.
 */
public class KostActivityLegacy extends MFActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final int LOADER_ENTRIES = 1;
	private static final int LOADER_DAY = 2;

	/**
	 * Shared by the totals and by every list row, so all numbers use the same "#.#" pattern.
	 */
	private final DecimalFormatter fieldsFormat = new DecimalFormatter("#.#");
	private TextView txtFieldsEaten;
	private TextView txtFieldsLeft;
	private EntryAdapter adapter;
	/**
	 * Sum of the fields column over the loaded entries. It is reset on each entries load, and is 0
	 * until the first one.
	 */
	private double fieldsEaten = 0;
	/**
	 * Null until the day loader finds a row, and null again when it finds none; null hides the
	 * fields-left text.
	 */
	private Double fieldsAllowed = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kost_legacy);
		actionBarSetTitle(R.string.menu_dindag_kost);
		((TextView) findViewById(R.id.kost_date)).setText(DateTools.formatDateFullShort(DateTools.nowCopenhagen()));
		txtFieldsEaten = (TextView) findViewById(R.id.kost_fields_eaten);
		txtFieldsLeft = (TextView) findViewById(R.id.kost_fields_left);
		ListView list = (ListView) findViewById(R.id.kost_entries);
		list.setEmptyView(findViewById(R.id.kost_empty));
		// The adapter and the two total views are set up before the loaders start, because
		// onLoadFinished uses all three as soon as a loader delivers.
		adapter = new EntryAdapter(this);
		list.setAdapter(adapter);
		getSupportLoaderManager().initLoader(LOADER_ENTRIES, null, this);
		getSupportLoaderManager().initLoader(LOADER_DAY, null, this);
		// The listener ignores both the end of the sync and any error message.
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new KostSynchronizer(app));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Both queries match rows stamped with the start of today in Copenhagen time, the same
		// clock the date line at the top uses.
		long today = DateTools.midnightTodayCopenhagen().getMillis();
		if (id == LOADER_ENTRIES) {
			return new QueryBuilder(TableKostEntries._CONTENT_URI)
					.select("_id", "meal", "name", "fields")
					.whereUserId(app.getUserId_2())
					.whereColumnEquals("timestamp_day", today)
					.orderBy("_id")
					.createCursorLoader(this);
		}
		return new QueryBuilder(TableKostDays._CONTENT_URI)
				.select("fields_allowed")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("timestamp_day", today)
				.createCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		if (loader.getId() == LOADER_ENTRIES) {
			adapter.swapCursor(c);
			fieldsEaten = 0;
			if (c != null && c.moveToFirst()) {
				do {
					// Index 3 is "fields" in the entries select; for rows of 2.5 and 1 the sum is
					// 3.5.
					fieldsEaten += c.getDouble(3);
				} while (c.moveToNext());
			}
		} else {
			// Index 0 is fields_allowed, the only column selected; a missing day row gives null.
			fieldsAllowed = c != null && c.moveToFirst() ? c.getDouble(0) : null;
		}
		showFields();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The day loader needs no reset step, so fieldsAllowed keeps its last value.
		if (loader.getId() == LOADER_ENTRIES) {
			adapter.swapCursor(null);
		}
	}

	private void showFields() {
		txtFieldsEaten.setText(getString(R.string.kost_fields_eaten_format, fieldsFormat.format(fieldsEaten)));
		if (fieldsAllowed == null) {
			txtFieldsLeft.setVisibility(View.GONE);
		} else {
			txtFieldsLeft.setVisibility(View.VISIBLE);
			// Left is allowed minus eaten: with 6 allowed and 3.5 eaten this passes 2.5 and 6. It
			// goes negative when more was eaten than allowed.
			txtFieldsLeft.setText(getString(R.string.kost_fields_left_format,
					fieldsFormat.format(fieldsAllowed - fieldsEaten), fieldsFormat.format(fieldsAllowed)));
		}
	}

	private class EntryAdapter extends CursorAdapter {
		EntryAdapter(Context context) {
			super(context, null, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.listitem_kost_entry, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view.findViewById(R.id.kost_entry_meal)).setText(cursor.getString(1));
			((TextView) view.findViewById(R.id.kost_entry_name)).setText(cursor.getString(2));
			((TextView) view.findViewById(R.id.kost_entry_fields)).setText(
					getString(R.string.kost_fields_format, fieldsFormat.format(cursor.getDouble(3))));
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Kost";
	}
}
