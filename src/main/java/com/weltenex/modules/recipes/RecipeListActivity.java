/*
 * Chooses in onCreate which recipe fragment fills a plain FrameLayout: RecipeListFragment when the
 * intent carries a category id, the favourites flag or the search flag, otherwise
 * RecipeCategoryListFragment. The list fragment gets the intent extras as arguments in the first
 * onStart. The action bar menu is the fragment's own items, preceded on the category screen by
 * favourites and search entries that reopen this activity with the matching flag.
 */
package com.weltenex.modules.recipes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableRecipeCategories;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

/**
 * The recipe book: RecipeListActivityOld (which answers the taps of both lists) with its lists
 * shown. Without list extras it shows the categories, with favourites and search in the top bar;
 * with "category_id", "only_favorites" or "search" it shows RecipeListFragment, which takes the
 * intent's extras as its arguments.
 */
public class RecipeListActivity extends RecipeListActivityOld {

	/**
	 * Whichever fragment was chosen, seen as the provider of its menu items.
	 */
	private MFActivity.MenuProvider mFragment;
	private RecipeListFragment mListFragment;
	/**
	 * Set once the arguments are given, since onStart runs again each time the activity comes back
	 * to the foreground.
	 */
	private boolean mListArgumentsGiven = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// The id lets the fragment transaction find this container.
		content.setId(R.id.recipeListContent);
		setContentView(content);
		actionBarSetTitle(R.string.kogebog);

		Intent intent = getIntent();
		Fragment fragment;
		if (intent.hasExtra(EXTRA_CATEGORY_ID) || intent.hasExtra(RecipeListFragment.EXTRA_ONLY_FAVORITES)
				|| intent.hasExtra(RecipeListFragment.EXTRA_SEARCH)) {
			fragment = mListFragment = new RecipeListFragment();
			actionBarSetSubtitle(getSubtitle(intent));
		} else {
			fragment = new RecipeCategoryListFragment();
		}
		mFragment = (MFActivity.MenuProvider) fragment;
		// commitNow runs the replace at once, so the fragment is attached before onCreate returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.recipeListContent, fragment).commitNow();
	}

	/**
	 * RecipeListFragment builds its list (and search field) in setArguments, which needs its view:
	 * the view exists from onStart on.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mListFragment != null && !mListArgumentsGiven) {
			mListArgumentsGiven = true;
			mListFragment.setArguments(getIntent().getExtras());
		}
	}

	private CharSequence getSubtitle(Intent intent) {
		// Favourites win over search, and either wins over a category.
		if (intent.getBooleanExtra(RecipeListFragment.EXTRA_ONLY_FAVORITES, false)) {
			return getString(R.string.favoritter);
		}
		if (intent.getBooleanExtra(RecipeListFragment.EXTRA_SEARCH, false)) {
			return getString(R.string.soeg);
		}
		Cursor c = new QueryBuilder(TableRecipeCategories._CONTENT_URI).select("name")
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("_id", intent.getLongExtra(EXTRA_CATEGORY_ID, -1)).query(this);
		String name = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return name;
	}

	/**
	 * Each run starts a new instance of this activity with the given extra set to true, which its
	 * onCreate turns into a list screen.
	 */
	private Runnable openList(final String extra) {
		return new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(RecipeListActivity.this, RecipeListActivity.class);
				intent.putExtra(extra, true);
				startActivity(intent);
			}
		};
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();
		// getMenuItems can be asked before onCreate has chosen a fragment; it then returns no
		// items.
		if (mFragment == null) {
			return items;
		}
		if (mListFragment == null) {
			items.add(new ActionbarMenuItem(R.string.favoritter, R.drawable.ic_action_heart_dark,
					openList(RecipeListFragment.EXTRA_ONLY_FAVORITES)));
			items.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark,
					openList(RecipeListFragment.EXTRA_SEARCH)));
		}
		items.addAll(mFragment.provideMenu());
		return items;
	}

	@Override
	public void onBackPressed() {
		// ListSearchField gets the back press first; only when it returns false does the activity
		// go back.
		if (!ListSearchField.onBackPressed(this)) {
			super.onBackPressed();
		}
	}
}
