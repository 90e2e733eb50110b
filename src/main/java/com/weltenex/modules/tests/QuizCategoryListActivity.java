/*
 * Lists the quiz or test categories of one quiz type for the current partner, loaded through a
 * CursorLoader. When the search field is showing, the list switches to a second adapter that
 * filters quiz titles instead. A click opens the quiz list of a category, the motion-category
 * list, or a quiz directly while searching. Quiz lists are opened for a result, and
 * onActivityResult finishes this screen only when the returned data explicitly carries
 * new_quiz=false.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.adapters.IconTextAdapter;
import com.weltenex.analytics.Log;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableQuizCategories;
import com.weltenex.database.tables.TableQuizzes;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class QuizCategoryListActivity extends MFListActivity implements LoaderManager.LoaderCallbacks<Cursor>, ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener {

	/**
	 * This extra is required; without it onCreate finishes. The value "TEST" selects the test
	 * strings, any other value selects the quiz strings, and it is always used as the "type"
	 * column filter.
	 */
	public static final String EXTRA_QUIZ_TYPE = "quizType";

	/**
	 * QuizResultActivity puts true under this key. Only an explicit false makes this screen
	 * finish.
	 */
	public static final String EXTRA_RESULT_NEW_QUIZ = "new_quiz";
	
	private ListSearchField searchField;
	
	private IconTextAdapter categoriesAdapter;
	private ContentAdapter searchAdapter;
		
	private String quizType;
	
	private static final int LOADER_CATEGORIES = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!getIntent().hasExtra(EXTRA_QUIZ_TYPE)) {
			finish();
			return;
		}
		
		quizType = getIntent().getStringExtra(EXTRA_QUIZ_TYPE);
		// The empty-view text differs between tests and quizzes because the two lists use
		// different string resources.
		if ("TEST".equals(quizType)) {
			actionBarSetTitle(R.string.tests_test_dig_selv);
			setEmptyViewText(R.string.tests_search_empty_result);
		} else {
			actionBarSetTitle(R.string.tests_quiz);
			setEmptyViewText(R.string.quiz_search_empty_result);
		}

		categoriesAdapter = new IconTextAdapter(this, 0, 1, 2);

		// create search structures
		searchAdapter = new ContentAdapter(this, app, QuizActivity.ENTITY_CODE_QUIZ, 0, 1, 2);
		searchAdapter.addIconFrame(3);
		searchAdapter.setFavoriteVisible(false);
		searchAdapter.setRatingVisible(false);
		// This has to run after searchAdapter exists and quizType is set, since the query reads
		// both.
		createSearchAdapterFilterQueryProvider();

		getList().setAdapter(categoriesAdapter);

		// attach search field
		searchField = ListSearchField.attachToList(getList(), this).setHideEmptyFieldOnBackButton(true);

		// The categories arrive asynchronously in onLoadFinished. Until then categoriesAdapter has
		// no cursor.
		getSupportLoaderManager().initLoader(LOADER_CATEGORIES, null, this);

		getList().setOnItemClickListener(this);

		// A default of -1 marks a missing shortcut extra. The category list is opened for a
		// result, so the back-navigation rule in onActivityResult also applies.
		if (getIntent().getLongExtra("shortcut", -1) != -1) {
			// shortcut given; open the quiz list of that category
			Intent i = new Intent(this, QuizListActivity.class);
			i.putExtra(QuizListActivity.EXTRA_CATEGORY_ID, getIntent().getLongExtra("shortcut", -1));
			i.putExtra(QuizListActivity.EXTRA_QUIZ_TYPE, quizType);
			startActivityForResult(i, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		app.logVerbose("%s.result: %s", getClass().getSimpleName(), data);
		// A child that closes without result data, such as after a back press, leaves this screen
		// open.
		if (data == null) return;
		
		app.logDebug("activityData: %s", data.toString());
		// The default of true means an absent or true flag keeps this screen open; only a stored
		// false finishes it.
		if (data.hasExtra(EXTRA_RESULT_NEW_QUIZ) && data.getBooleanExtra(EXTRA_RESULT_NEW_QUIZ, true) == false) {
			// go backwards
			finish();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// While searching, the list shows searchAdapter rows, so id is a quiz id; otherwise it is
		// a category id.
		if (searchField != null && searchField.isShowing()) {
			Intent i = new Intent(this, QuizActivity.class);
			i.putExtra("quizId", id);
			startActivity(i);
			
		} else if (id == TestsContent.getTestsMotionCategoryId(app.getPartnerId())) {
			// Start TestDigSelvListActivity when motion-category is clicked
			startActivity(new Intent(this, TestDigSelvListActivity.class));

		} else {
			Intent i = new Intent(this, QuizListActivity.class);
			i.putExtra(QuizListActivity.EXTRA_CATEGORY_ID, id);
			i.putExtra(QuizListActivity.EXTRA_QUIZ_TYPE, quizType);
			startActivityForResult(i, 0);
			
		}
		Log.i("QUIZ_TYPE", "QUIZ_TYPE click: "+id);
	}

	@Override
	public void searchFieldTextChanged(CharSequence newText) {
		// The adapter is swapped on every text change, so hiding the search field brings the
		// categories back.
		if (searchField.isShowing()) {
			searchAdapter.getFilter().filter(newText);
			getList().setAdapter(searchAdapter);

		} else {
			getList().setAdapter(categoriesAdapter);
			
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		
		switch(id) {
			case LOADER_CATEGORIES:
				// Categories of this partner and type are ordered by rank; the selected columns
				// feed categoriesAdapter.
				loader = new QueryBuilder(TableQuizCategories._CONTENT_URI)
				.select("_id", "name", "image_url")
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("type", quizType)
				.orderBy("rank")
				.createCursorLoader(this);
				break;
		}
		
		// An unknown loader id returns null.
		return loader;
	}
	
	private void createSearchAdapterFilterQueryProvider() {
		// Search matches the title column only, over quizzes of this partner and type, ordered by
		// title.
		searchAdapter.setFilterQueryProvider(new QueryBuilder(TableQuizzes._CONTENT_URI)
			.select("_id", "title", "rating", "image_url")
			.wherePartnerId(app.getPartnerId())
			.whereColumnEquals("type", quizType)
			.setSearchColumns("title")
			.orderBy("title")
			.createSearchFilterQueryProvider(this)
		);

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch(loader.getId()) {
			case LOADER_CATEGORIES:
				// swapCursor lets the loader keep ownership of the old cursor.
				categoriesAdapter.swapCursor(cursor);
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch(loader.getId()) {
			case LOADER_CATEGORIES:
				// Dropping the cursor on reset stops the adapter from reading a closed cursor.
				categoriesAdapter.swapCursor(null);
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The search field gets the back press first; the activity closes only if the field did
		// not consume it.
		if (!ListSearchField.onBackPressed(this)) {
			super.onBackPressed();
		}
	}


	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
			public void run() {
				app.content.help.ShowHelpText(QuizCategoryListActivity.this, HelpContent.HelpTextType.QuizzCategoriesViewController);
			}
		}));
		menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable() {
			public void run() {
				ListSearchField.searchPressed(QuizCategoryListActivity.this);
			}
		}));
		menuItems.add(new ActionbarMenuItem(R.string.favoritter, R.drawable.ic_action_heart_dark, new Runnable() {
			public void run() {
				Intent i = new Intent(QuizCategoryListActivity.this, QuizListActivity.class);
				// -10000L is the id that QuizListActivity treats as the favourites list.
				i.putExtra(QuizListActivity.EXTRA_CATEGORY_ID, -10000L);
				i.putExtra(QuizListActivity.EXTRA_QUIZ_TYPE, quizType);
				startActivity(i);
			}
		}));
		return menuItems;
	}

	@Override
	public String getNameForStatistics() {
		return "QUIZ".equals(quizType) ? "Quiz" : "Test dig selv";
	}


}
