/*
 * Lists the current user's reminders that carry no deletion timestamp, newest first, and lets a
 * long press delete one. onCreate starts a cursor loader on the activity's loader manager and
 * installs a ReminderAdapter. The loader's cursor is swapped into the adapter in onLoadFinished
 * and cleared in onLoaderReset. onCreate also asks the content layer to refresh the reminders.
 */
package com.weltenex.modules.maal_og_status;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableStatusReminders;
import com.weltenex.fragments.base.MFListFragment;
import com.weltenex.ui.dialogs.MFDialog;

import java.util.ArrayList;

public class ReminderListFragment extends MFListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener, MFActivity.MenuProvider {

	private static final int LOADER_REMINDERS = 1;
	private ReminderAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// initLoader reuses an existing loader with this id on the activity's manager, or else
		// calls onCreateLoader to build one.
		activity.getSupportLoaderManager().initLoader(LOADER_REMINDERS, null, this);

		adapter = new ReminderAdapter(activity);
		setListAdapter(adapter);
		setOnItemLongClickListener(this);
		setEmptyViewText(R.string.maal_og_status_reminders_empty_list);

		app.content.maal_og_status.refreshReminders(activity, null);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int p, long id)
	{
		// The id and name are read from the adapter at this position before the dialog opens; the
		// id is captured as final for the click callback.
		final int reminderId = adapter.getId(p);
		final int[] optionsIntArray = new int[] { R.string.slet };
		CharSequence[] optionsArray = new CharSequence[optionsIntArray.length];
		for (int i=0; i<optionsIntArray.length; i++)
			optionsArray[i] = getString(optionsIntArray[i]);

		MFDialog.showSingleChoiceDialog(activity, adapter.getName(p), optionsArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (optionsIntArray[which] == R.string.slet) {
					// The delete is started with a null callback, so this fragment handles no
					// result or error from it.
					app.content.maal_og_status.deleteReminder(activity, reminderId, null);
				}
			}
		});

		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> cursorLoader = null;
		switch (id) {
			case LOADER_REMINDERS: {

				cursorLoader = new QueryBuilder(TableStatusReminders._CONTENT_URI)
						.select(TableStatusReminders._ALL_FIELDS)
						.whereUserId(app.getUserId_2())
						.whereColumnNull("timestamp_deleted")
						.orderBy("timestamp_created DESC")
						.createCursorLoader(activity);
			}
			break;

			default:
				break;
		}

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {

			case LOADER_REMINDERS:
				adapter.swapCursor(cursor);
				break;

			default:
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {

			case LOADER_REMINDERS:
				// The adapter lets go of the cursor the loader is about to discard.
				adapter.swapCursor(null);
				break;

			default:
				break;
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> provideMenu()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		// A null title leaves the help item with its icon only.
		menuItems.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark, new Runnable() {
			@Override
			public void run() {
				app.content.help.ShowHelpText(getActivity(), HelpContent.HelpTextType.ReminderListViewController);
			}
		}));

		return menuItems;
	}
}
