/*
 * Subclasses supply the category, the row adapter, the target screen and the sync to run for a
 * notification. onCreateView builds the list and the adapter, and onActivityCreated then starts
 * loader 0. Its query results are swapped into the adapter as they arrive. A tap starts the
 * target's sync, dismisses the enclosing dialog, and opens the target screen once the sync ends.
 */
package com.weltenex.actionbar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.database.tables.TableNotifications;

/**
 * One page of the notification panel: the user's notifications of one category, newest first. A
 * tap opens what the notification is about and closes the panel.
 */
public abstract class NotificationsBaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {
	/**
	 * Set in onCreateView, which runs before onActivityCreated starts the loader that reads the
	 * user id through it.
	 */
	protected WelteNexApplication app;
	private NotificationAdapter adapter;

	protected abstract int getCategory();

	protected abstract NotificationAdapter createAdapter();

	/**
	 * The screen of what the notification is about.
	 */
	protected abstract Intent getTargetIntent(NotificationsContent.BaseNotification notification);

	/**
	 * The sync of that screen's data, which may be newer than the local copy.
	 */
	protected abstract AbstractSynchronizer getTargetSynchronizer();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The activity is captured now because the enclosing dialog is dismissed below, and the
		// activity is still needed when the sync callback runs.
		final Context context = getActivity();
		final Intent target = getTargetIntent(adapter.getItem(position));
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
				// The target opens even when the sync failed; the error message is ignored.
				context.startActivity(target);
			}
		}, getTargetSynchronizer());
		((DialogFragment) getParentFragment()).dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (WelteNexApplication) getActivity().getApplication();
		View view = inflater.inflate(R.layout.fragment_notifications, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		// The empty text is shown while the cursor has no rows.
		list.setEmptyView((TextView) view.findViewById(R.id.empty));
		adapter = createAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader with id 0, so a recreated fragment gets the
		// existing cursor instead of running a new query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows are filtered to the current user and this page's category, newest first.
		return new QueryBuilder(TableNotifications._CONTENT_URI).whereUserId(app.getUserId_2())
				.whereColumnEquals("category", getCategory()).orderBy("timestamp_created DESC")
				.createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null drops the adapter's hold on the cursor the loader is about to release.
		adapter.swapCursor(null);
	}
}
