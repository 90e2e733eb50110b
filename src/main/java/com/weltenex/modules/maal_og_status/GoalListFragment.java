/*
 * Shows the current user's goals and lets a long press delete one. onCreate registers a
 * ContentObserver on the goals table URI and its descendants. Its change callbacks are debounced
 * by 250 ms on the fragment's handler, and the posted runnable builds a fresh GoalAdapter,
 * installs it as the list adapter and attaches the long-press listener. update() posts the same
 * runnable with no delay. Two cursor loaders are defined: goals awaiting a response, and all other
 * goals. Both are for the current user and sorted newest first.
 */
package com.weltenex.modules.maal_og_status;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.analytics.Log;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableStatusGoals;
import com.weltenex.fragments.base.MFListFragment;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

import java.util.ArrayList;

public class GoalListFragment extends MFListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener, MFActivity.MenuProvider
{
	private static final int LOADER_GOALS_ACTIVE = 1;
	private static final int LOADER_GOALS_FINISHED = 2;
	private GoalAdapter goalAdapter;

	/**
	 * Kept so onDestroy can unregister the observer it registered in onCreate.
	 */
	ContentResolver resolver;
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that constructs
	 * the fragment, and both observer callbacks and updatePost run there.
	 */
	Handler handler = new Handler();
	MyContentObserver contentObserver = new MyContentObserver();
	/**
	 * Each run replaces the adapter with a new GoalAdapter, and any exception is logged rather
	 * than propagated to the handler.
	 */
	Runnable updatePost = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				goalAdapter = new GoalAdapter(activity);
				setListAdapter(goalAdapter);
				setOnItemLongClickListener(GoalListFragment.this);
				setEmptyViewText(R.string.maal_og_status_goals_empty_list);
			}
			catch (Exception ex)
			{
				Log.e("","",ex);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        resolver = getActivity().getContentResolver();
        // Passing true for notifyForDescendants makes changes to any URI under the goals content
        // URI trigger onChange as well.
        resolver.registerContentObserver(TableStatusGoals._CONTENT_URI, true, contentObserver);
	}

    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            // An exception from unregistering is swallowed so destruction continues.
            resolver.unregisterContentObserver(contentObserver);

        } catch (Exception ex) {

        }
    }

    public void update()
    {
        // A zero delay still queues the rebuild for a later handler turn instead of running it
        // inline, and it does not cancel a debounced post already pending.
        handler.postDelayed(updatePost, 0);
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id is narrowed to int to look up the goal. When no goal matches, false is
		// returned and the long press is not consumed.
		final MaalOgStatusContent.Goal goal = app.content.maal_og_status.getGoalFromId((int)id);
		if (goal != null)
		{
			// Options are kept as string resource ids so the chosen index maps back to an action;
			// the list currently holds only delete.
			final int[] optionsIntArray = new int[] { R.string.slet };
			CharSequence[] optionsArray = new CharSequence[optionsIntArray.length];
			for (int i=0; i<optionsIntArray.length; i++)
				optionsArray[i] = getString(optionsIntArray[i]);

			MFDialog.showSingleChoiceDialog(activity, goal.text, optionsArray, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (optionsIntArray[which] == R.string.slet) {

						// The success callback does nothing here, and failures are reported to the
						// user through informUserOfError.
						app.content.maal_og_status.deleteGoal(activity, goal.id, new MaalOgStatusContent.GoalOperationCallback()
						{
							@Override
							public void goalOperationCompleted() {

							}

							@Override
							public void error(WebserviceCallError callError)
							{
								app.informUserOfError(activity, callError);
							}
						});
					}
				}
			});
			return true;
		}

		return false;
	}

	@Override
	public ArrayList<ActionbarMenuItem> provideMenu()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
			@Override
			public void run() {
				app.content.help.ShowHelpText(getActivity(), HelpContent.HelpTextType.GoalListViewController);
			}
		}));

		return menuItems;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Loader<Cursor> cursorLoader = null;
		switch (id)
		{
			case LOADER_GOALS_ACTIVE:
			{
				// Active goals are those whose status equals the AwaitingResponse code.
				cursorLoader = new QueryBuilder(TableStatusGoals._CONTENT_URI)
						.select(TableStatusGoals._ALL_FIELDS)
						.whereUserId(app.getUserId_2())
						.whereColumnEquals("status", MaalOgStatusContent.GoalStatus.AwaitingResponse.statusCode)
						.orderBy("timestamp_created DESC")
						.createCursorLoader(activity);
				break;
			}

			case LOADER_GOALS_FINISHED:
			{
				// Finished goals are every status except AwaitingResponse, so together the two
				// queries cover all of the user's goals.
				cursorLoader = new QueryBuilder(TableStatusGoals._CONTENT_URI)
						.select(TableStatusGoals._ALL_FIELDS)
						.whereUserId(app.getUserId_2())
						.whereColumnNotEquals("status", MaalOgStatusContent.GoalStatus.AwaitingResponse.statusCode)
						.orderBy("timestamp_created DESC")
						.createCursorLoader(activity);
				break;
			}

			default:
			{
				break;
			}
		}

		// An unknown loader id returns null.
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		if (goalAdapter != null)
		{
			if (loader != null && cursor != null)
			{
				switch (loader.getId())
				{
					case LOADER_GOALS_ACTIVE: {
						break;
					}

					case LOADER_GOALS_FINISHED:
					{
						break;
					}
					default:
					{
						break;
					}
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		
		switch (loader.getId())
		{
			case LOADER_GOALS_ACTIVE:
			{
				break;
			}

			default:
			{
				break;
			}
		}
	}

    private class MyContentObserver extends ContentObserver {
        public MyContentObserver()
        {
            super(handler);
        }

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			// Removing the pending post before re-posting means a burst of changes, each less than
			// 250 ms apart, causes a single rebuild 250 ms after the last one.
			handler.removeCallbacks(updatePost);
			handler.postDelayed(updatePost, 250);
		}

		@Override
		public boolean deliverSelfNotifications(){
			// Returning true asks to receive notifications for changes marked as self-changes too.
			return true;
		}
	}
}
