/*
 * Keeps the selected day and loads that day's registered activities from the local
 * activities-taken table into the list through loader 0. The week overview fragment drives it
 * through its callbacks. Selecting a day, or tapping its info, restarts the loader for that day,
 * and asking to add an activity opens AddActivityActivity for that day and type. The user's motion
 * is synced when the screen is created, and again on a resume that finds the flag set.
 */
package com.weltenex.modules.dindag.motion;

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
import com.weltenex.content.sync.userdata.ExerciseSynchronizer;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.database.tables.TableActivitiesTaken;

import org.joda.time.DateMidnight;

/**
 * Motion of the user's day: the week overview (bars, the selected day's bonus blocks) over the
 * activities registered on the selected day. Adding an activity opens AddActivityActivity; when
 * the screen shows again the user's motion is synced, so the new activity and bonus show.
 */
public class MotionActivity extends MFActivity implements WeekOverviewFragment.Callbacks,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Set when the week overview opens the screen that adds an activity.
	 */
	public static boolean startingMotionEditOrAddActivity = false;

	/**
	 * The typeIds are the values of the type_id column; the adapter and AddActivityActivity
	 * compare against them.
	 */
	public enum ACTIVITY_TYPE {
		MINUTES(1), REPETITIONS(2);

		public final int typeId;

		ACTIVITY_TYPE(int typeId) {
			this.typeId = typeId;
		}
	}

	/**
	 * Starts at today's midnight in Copenhagen time, the same clock the day timestamps use.
	 */
	private DateMidnight selectedDate = new DateMidnight(DateTools.COPENHAGEN);
	private ActivityAdapter adapter;
	private WeekOverviewFragment weekOverview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_din_dag_motion);
		actionBarSetTitle(R.string.menu_dindag_motion);
		ListView list = (ListView) findViewById(R.id.motion_activities);
		list.setEmptyView(findViewById(R.id.motion_empty));
		adapter = new ActivityAdapter(this);
		list.setAdapter(adapter);
		weekOverview = (WeekOverviewFragment) getSupportFragmentManager().findFragmentById(R.id.motion_week);
		// The week overview also supplies this screen's menu.
		setMenuProvider(weekOverview);
		sync();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before syncing, so one return from the add screen causes one sync.
		if (startingMotionEditOrAddActivity) {
			startingMotionEditOrAddActivity = false;
			sync();
		}
		// The overview shows this date again on its resume; selecting it loads its activities.
		weekOverview.setCurrentDate(selectedDate);
	}

	private void sync() {
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new ExerciseSynchronizer(app));
	}

	@Override
	public void daySelected(DateMidnight selectedDate) {
		this.selectedDate = selectedDate;
		// Restart rather than init, because the query is built from selectedDate; an existing
		// loader would keep the old day's query.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void dayInfoClicked(DateMidnight selectedDate) {
		daySelected(selectedDate);
	}

	@Override
	public void addActivitySelected(DateMidnight currentDate, Integer typeId) {
		AddActivityActivity.start(this, currentDate, typeId);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader id is ignored, since this screen has only one query.
		return new QueryBuilder(TableActivitiesTaken._CONTENT_URI)
				.select("_id", "name", "type_id", "amount", "blocks")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("timestamp_day", selectedDate.getMillis())
				.orderBy("_id")
				.createCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		adapter.swapCursor(c);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor, so the list stops reading from it.
		adapter.swapCursor(null);
	}

	private class ActivityAdapter extends CursorAdapter {
		private final DecimalFormatter format = new DecimalFormatter("#.#");

		ActivityAdapter(Context context) {
			super(context, null, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Type 2 rows use the repetitions format and all others the minutes format. Both get
			// the amount and then the blocks, e.g. 30 minutes earning 1.5 blocks.
			int amountFormat = cursor.getInt(2) == ACTIVITY_TYPE.REPETITIONS.typeId
					? R.string.motion_repetitions_format : R.string.motion_minutes_format;
			((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
			((TextView) view.findViewById(android.R.id.text2)).setText(getString(amountFormat,
					format.format(cursor.getDouble(3)), format.format(cursor.getDouble(4))));
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Din dag: Motion";
	}
}
