/*
 * Base for tiles that show the newest result of one test type. The loader reads the JSON result
 * column from TableQuizResults for the user and getQuizType(). onLoadFinished parses the newest
 * row and passes it to the subclass's formatResult. When there is no result, or it cannot be
 * parsed, the tile asks the user to take the test.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableQuizResults;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tile showing the user's latest result of one kind of test (TableQuizResults, quiz_type); it
 * follows the table.
 */
abstract class QuizResultTileFragment extends DashTileFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	QuizResultTileFragment() {
	}

	QuizResultTileFragment(WelteNexApplication app) {
		super(app);
	}

	protected abstract String getQuizType();

	/**
	 * The value shown for the result object of the latest test.
	 */
	protected abstract CharSequence formatResult(JSONObject result);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Sorting by timestamp_finished descending with a limit of 1 keeps only the most recently
		// finished test of that type.
		return new QueryBuilder(TableQuizResults._CONTENT_URI)
				.select("result")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("quiz_type", getQuizType())
				.orderBy("timestamp_finished DESC")
				.limit("1")
				.createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// This text is the default, so it stays when the cursor is null or empty, or when parsing
		// fails.
		CharSequence value = getString(R.string.dash_take_test);
		if (c != null && c.moveToFirst()) {
			try {
				// The result column holds a JSON object as text. The subclass picks out its own
				// key from it.
				value = formatResult(new JSONObject(c.getString(0)));
			} catch (JSONException e) {
				// A malformed result is logged with the test type, and the tile keeps the
				// take-test text.
				app.logError(e, "Result of " + getQuizType());
			}
		}
		setValue(value);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
