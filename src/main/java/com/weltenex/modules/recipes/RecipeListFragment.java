/*
 * Lists the current partner's recipe articles through a ContentAdapter, optionally narrowed to the
 * user's favorites, to one category, or both. Arguments are read both in setArguments and in
 * onCreate, and each read rebuilds the adapter through createAdapter. In search mode a search
 * field on the list feeds typed text into the adapter filter. Item clicks go to the host activity,
 * which onAttach requires to implement Callbacks. For the favorites list, onResume runs the last
 * query again, so favorites changed while the fragment was paused are picked up.
 */
package com.weltenex.modules.recipes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableRecipeArticles;
import com.weltenex.fragments.base.MFListFragment;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class RecipeListFragment extends MFListFragment implements
		ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener, MFActivity.MenuProvider {

	private ListSearchField mSearchField;

	public static final String EXTRA_ONLY_FAVORITES = "only_favorites";
	public static final String EXTRA_SEARCH = "search";
	public static final String EXTRA_CATEGORY_ID = "category_id";

	private ContentAdapter mAdapter;

	private Callbacks mListener;

	private boolean mOnlyFavorites = false;
	private boolean mSearch = false;

	/**
	 * -1 means no category filter. createAdapter adds the category condition only for values of 0
	 * or more.
	 */
	private long mCategoryId = -1;
	
	public interface Callbacks {
		void recipeClicked(long recipeId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement Callbacks fails here, at attach time, with a message
			// naming both classes, instead of at the first item click.
			mListener = (Callbacks) activity;
		} catch (ClassCastException exception) {
			throw new ClassCastException(String.format("%s must implement %s.Callbacks", activity
					.getClass().getName(), getClass().getName()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Each read falls back to the current field value, so a missing key keeps any value
			// that setArguments already stored.
			mOnlyFavorites = getArguments().getBoolean(EXTRA_ONLY_FAVORITES, mOnlyFavorites);
			mSearch = getArguments().getBoolean(EXTRA_SEARCH, mSearch);
			mCategoryId = getArguments().getLong(EXTRA_CATEGORY_ID, mCategoryId);
			createAdapter();
		}
		setHasOptionsMenu(true);
	}
	
	@Override
	public void setArguments(Bundle args) {
		if (args != null) {
			mOnlyFavorites = args.getBoolean(EXTRA_ONLY_FAVORITES, mOnlyFavorites);
			mSearch = args.getBoolean(EXTRA_SEARCH, mSearch);
			mCategoryId = args.getLong(EXTRA_CATEGORY_ID, mCategoryId);
			createAdapter();
			// Search mode attaches a search field to the list and shows it at once. Its text
			// changes come back through searchFieldTextChanged.
			if (mSearch) {
				mSearchField = ListSearchField.attachToList(getList(), this);
				mSearchField.show();
				searchSet = true;
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getList().setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's row id for the clicked item is passed on as the recipe id.
		mListener.recipeClicked(id);
	}

	@Override
	public void searchFieldTextChanged(CharSequence newText) {
		// The text is kept so that onResume can apply the same filter again.
		mCurrentQuery = newText;
		mAdapter.getFilter().filter(newText);
	}

	boolean searchSet = false;
	private CharSequence mCurrentQuery = null;

	@Override
	public void onResume() {
		super.onResume();
		if (mOnlyFavorites) {
			mAdapter.getFilter().filter(mCurrentQuery);
		}
	}

	/**
	 * Builds a query on recipe articles for the current partner that selects _id, title and
	 * rating, is ordered by title and is searchable on title. It adds the favorites and category
	 * conditions only when they are set. The builder's filter provider becomes the adapter's
	 * filter, and filtering with null loads the unfiltered list right away, before the adapter is
	 * set on the list.
	 */
	private void createAdapter() {
		mAdapter = new ContentAdapter(getActivity(), app, 4, 0, 1, 2);
		QueryBuilder builder = new QueryBuilder(TableRecipeArticles._CONTENT_URI).wherePartnerId(app.getPartnerId())
				.select("_id", "title", "rating")
				.setSearchColumns("title").orderBy("title");

		if (mOnlyFavorites) {
			builder.whereFavorite(4, app.getUserId_2());
		}

		if (mCategoryId >= 0) {
			builder.whereColumnEquals("categoryId", mCategoryId);
		}

		mAdapter.setFilterQueryProvider(builder.createSearchFilterQueryProvider(getActivity()));
		mAdapter.getFilter().filter(null);

		setListAdapter(mAdapter);
		// A single configuration value controls both the favorite display and the rating display.
		boolean useRating = RecipeListActivity.useRatingForRecipes();
		mAdapter.setFavoriteVisible(useRating);
		mAdapter.setRatingVisible(useRating);

		setEmptyViewText(R.string.kogebog_search_empty_result);
	}

    @Override
    public ArrayList<ActionbarMenuItem> provideMenu() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
        menuItems.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                // The help text matches the list mode: favorites, or recipes in a category.
                HelpContent.HelpTextType type = mOnlyFavorites ? HelpContent.HelpTextType.OpskrifterFavoritesViewController : HelpContent.HelpTextType.OpskrifterInCategoryViewController;
                app.content.help.ShowHelpText(getActivity(), type);
            }
        }));
        return menuItems;
    }
}
