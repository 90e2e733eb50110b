/*
 * Lists auto-tracker modules from the local table through a cursor loader while a sync of the same
 * data runs in the background. The loader and the sync are both started in onCreate. The list
 * shows whatever rows the loader delivers, and the result of the sync is ignored here.
 */
package com.weltenex.autotracker;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.weltenex.R;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.IconTextDescriptionAdapter;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.appdata.AutoTrackerSynchronizer;
import com.weltenex.database.tables.TableAutoTrackerModules;

/**
 * "My auto tracker": the modules of the auto tracker that the partner offers, from the sync
 * (AutoTrackerSynchronizer), which the screen runs when it opens.
 */
public class AutoTrackerModulesActivity extends MFListActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	private IconTextDescriptionAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.min_auto_tracker);
		setEmptyViewText(R.string.autotracker_no_modules);
		// The indexes 0 to 3 follow the projection in onCreateLoader: _id is the id, name is the
		// text, description is the description and image_url is the icon. Reordering that
		// projection would mix up the rows.
		adapter = new IconTextDescriptionAdapter(this, 0, 1, 2, 3);
		getList().setAdapter(adapter);
		// Loader id 0 is the only loader on this screen; the callbacks below come back to this
		// activity.
		getSupportLoaderManager().initLoader(0, null, this);
		// The sync's success or error message is dropped, so a failed sync leaves the list as it
		// already was, or shows the empty text.
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new AutoTrackerSynchronizer(app));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only rows of the current partner are listed, sorted by the rank column.
		return new QueryBuilder(TableAutoTrackerModules._CONTENT_URI)
				.select("_id", "name", "description", "image_url")
				.wherePartnerId(app.getPartnerId())
				.orderBy("rank")
				.createCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// swapCursor keeps the old cursor open, and the loader manages closing it.
		adapter.swapCursor(c);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor the loader is about to release, so the list no longer reads from it.
		adapter.swapCursor(null);
	}

	@Override
	public String getNameForStatistics() {
		// The fixed name this screen is reported under in statistics.
		return "Min auto tracker";
	}
}
