/*
 * Lists the partner's routes, ordered by title, through a cursor loader feeding a two-line
 * SimpleCursorAdapter with title and text. A tap loads the full route by its row id and passes it
 * to the hosting activity, which must implement Callbacks or the cast throws ClassCastException.
 */
package com.weltenex.modules.route;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableRoutes;
import com.weltenex.fragments.base.MFListFragment;

/**
 * The routes of the user's partner by title, with their texts. A tap tells the host (Callbacks).
 */
public class RouteListFragment extends MFListFragment
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	public interface Callbacks {
		void onRouteClicked(RouteContent.Route route);
	}

	private SimpleCursorAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts without a cursor; rows arrive in onLoadFinished.
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		setListAdapter(adapter);
		setEmptyViewText(R.string.route_list_empty);
		setOnItemClickListener(this);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's item id is the row's _id, the local id that getRouteFromLocalId expects.
		RouteContent.Route route = app.content.route.getRouteFromLocalId(id);
		// A route whose row is gone comes back null and the tap is ignored.
		if (route != null) {
			((Callbacks) getActivity()).onRouteClicked(route);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new QueryBuilder(TableRoutes._CONTENT_URI).wherePartnerId(app.getPartnerId())
				.select("_id", "title", "text").orderBy("title").createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		adapter.swapCursor(c);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The cursor is dropped before the loader releases it, so the list no longer reads from
		// it.
		adapter.swapCursor(null);
	}
}
