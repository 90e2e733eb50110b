/*
 * Loads the partner's test items with a cursor loader, ordered by rank, and binds them to an
 * IconTextAdapter. Tapping a row opens TestDigSelvSummaryActivity with that row's id.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.IconTextAdapter;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableTestItems;

/**
 * Lists the partner's motion self tests; a row opens the test's overview.
 */
public class TestDigSelvListActivity extends MFListActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private IconTextAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.tests_test_dig_selv);
		setEmptyViewText(R.string.tests_test_dig_selv_ingen_tests);

		adapter = new IconTextAdapter(this, 0, 1, 2);
		getList().setAdapter(adapter);
		getList().setOnItemClickListener(this);
		// initLoader reuses a loader that already exists with id 0, for example after a rotation,
		// instead of starting a new query.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new QueryBuilder(TableTestItems._CONTENT_URI)
				.select("_id", "title", "image_url")
				.wherePartnerId(app.getPartnerId())
				.orderBy("rank")
				.createCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Each new cursor from the loader replaces the rows shown in the list.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The cursor is dropped on reset so the adapter keeps no cursor that the loader is about
		// to release.
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, TestDigSelvSummaryActivity.class);
		// The row id is the _id column; it is cast to int because TestItem ids are int.
		i.putExtra(TestDigSelvSummaryActivity.EXTRA_TEST_ID, (int) id);
		startActivity(i);
	}

	@Override
	public String getNameForStatistics() {
		return "Test dig selv: Motionstests";
	}
}
