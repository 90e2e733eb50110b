/*
 * Lists the recipe categories for the app's partner and reports the id of a tapped row to the host
 * activity. onAttach requires the host to implement Callbacks. onCreate sets up the adapter, and
 * onActivityCreated hooks up clicks and starts the loader. The loader callbacks put the category
 * cursor into the adapter and take it out again. As a MenuProvider it adds a help button.
 */
package com.weltenex.modules.recipes;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.adapters.IconTextAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableRecipeCategories;
import com.weltenex.fragments.base.MFListFragment;

import java.util.ArrayList;

public class RecipeCategoryListFragment 
		extends MFListFragment
		implements 
			LoaderManager.LoaderCallbacks<Cursor>, 
			AdapterView.OnItemClickListener,
			MFActivity.MenuProvider {

	/**
	 * The loader is registered with the activity's LoaderManager, so this id must not clash with
	 * other loaders in the same activity.
	 */
	private static final int LOADER_CATEGORIES = 1;

	private IconTextAdapter mAdapter;
	private Callbacks mListener;

	/**
	 * Implemented by the host activity, which decides what opening a category does.
	 */
	public interface Callbacks {
		void recipeCategoryClicked(long id);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host without Callbacks fails here, at attach time, with a message naming both
			// classes, rather than at the first click.
			mListener = (Callbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(String.format("%s must implement %s.Callbacks", activity.getClass().getName(),this.getClass().getName()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new IconTextAdapter(getActivity(), 0, 1, 2);
		setListAdapter(mAdapter);
		
		// Needed for the fragment to take part in the options menu.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The list exists only once the view is created, so the click listener is set here rather
		// than in onCreate.
		getList().setOnItemClickListener(this);
		
		// Uses the activity's LoaderManager with a fixed loader id, so a fragment created anew
		// (after a rotation) takes over the loader of the one before.
		activity.getSupportLoaderManager().initLoader(LOADER_CATEGORIES, null, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's row id is passed on unchanged.
		mListener.recipeCategoryClicked(id);
	}


	//	---------	---------	---------	---------	---------	---------	
	//	LoaderCallbacks<Cursor> Methods	---------	---------	---------
	//	---------	---------	---------	---------	---------	---------	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects categories for the current partner in order_by order; the _id column is included
		// alongside name and image_url.
		return new QueryBuilder(TableRecipeCategories._CONTENT_URI)
				.select("_id", "name", "image_url")
				.wherePartnerId(app.getPartnerId())
				.orderBy("order_by")
				.createCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Each finished load hands its cursor to the adapter, which refreshes the list.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader is about to release its cursor, so the adapter must stop using it.
		mAdapter.swapCursor(null);		
	}

	@Override
	public ArrayList<ActionbarMenuItem> provideMenu() {
		// Holds a single help button, which opens the help text for recipes in a category.
		ArrayList<ActionbarMenuItem> list = new ArrayList<ActionbarMenuItem>();

		list.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark, 
			new Runnable() {
				public void run() {
					app.content.help.ShowHelpText(getActivity(), HelpContent.HelpTextType.OpskrifterInCategoryViewController);
				}
			}));		

		return list;
	}
}
