/*
 * Lists the quizzes of one category, or the user's favourites when given the sentinel category id
 * -10000, filtered by partner, quiz type and search text. The search field drives filtering
 * through searchFieldTextChanged, which also picks the empty-view message. A quiz opens for a
 * result. Any result data that comes back is passed up to the caller, and this list then finishes,
 * so QuizCategoryListActivity decides what happens next.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.analytics.Log;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.database.tables.TableQuizzes;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class QuizListActivity extends MFListActivity implements ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener {

	public static final String EXTRA_CATEGORY_ID = "category_id";
	
	public static final String EXTRA_QUIZ_TYPE = "quizType";

	private ListSearchField searchField;
	private String quizType;
	
	private ContentAdapter adapter;
	private QuizContent.QuizCategory category;
	private long categoryId;
	private boolean isFavoriteCategory = false;
	/**
	 * Holds this activity so the menu Runnables can pass it to help and search.
	 */
	MFActivity context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!getIntent().hasExtra(EXTRA_QUIZ_TYPE)) {
			finish();
			return;
		}
		quizType = getIntent().getStringExtra(EXTRA_QUIZ_TYPE);

		// getExtras is non-null here because the hasExtra check passed. A missing category id
		// reads as 0.
		categoryId = getIntent().getExtras().getLong(EXTRA_CATEGORY_ID);
		// the favourites list is passed as a special category id
		isFavoriteCategory = (categoryId == -10000L);
		Log.i("QUIZ_TYPE", "QUIZ_TYPE : "+categoryId);
		if (isFavoriteCategory) {
			actionBarSetSubtitle(R.string.favoritter);
		} else {
			// real category
			category = app.content.tests.quiz.getQuizCategoryFromId((int)categoryId);
			// Returning here matters: category.name and category.id are used below and in
			// createAdapterFilterQueryProvider.
			if (category == null) {
				app.logDebug("category doesn't exist (%d) %s", categoryId, getIntent().getExtras());
				finish();
				return;
			}
			
			actionBarSetSubtitle(category.name);
		}
		
		if ("TEST".equals(quizType)) {
			actionBarSetTitle(R.string.tests_test_dig_selv);
		} else {
			actionBarSetTitle(R.string.tests_quiz);
		}

		// attach search field
		searchField = ListSearchField.attachToList(getList(), this);

		// create adapter
		adapter = new ContentAdapter(this, app, QuizActivity.ENTITY_CODE_QUIZ, 0, 1, 2);

		adapter.addIconFrame(3);
		adapter.setFavoriteVisible(false);
		adapter.setRatingVisible(false);
		
		// create filter adapters
		createAdapterFilterQueryProvider();
		getList().setAdapter(adapter);

		// populate search
		searchFieldTextChanged("");

		getList().setOnItemClickListener(this);
		
		// category is non-null whenever isFavoriteCategory is false, because of the earlier
		// finish.
		setAnalyticsEventParams("Kategori", isFavoriteCategory ? "Favoritter" : category.name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		app.logVerbose("%s.result: %s", getClass().getSimpleName(), data);
		if (data == null) return;

		// The child's result code and data are forwarded unchanged, and this list closes. Null
		// data leaves it open.
		setResult(resultCode, data);
		finish();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (isFavoriteCategory) {
			// Only the favourites list is re-filtered on resume, with the current search text, so
			// its rows follow the stored favourite state.
			adapter.getFilter().filter(searchField.getQuery());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, QuizActivity.class);
		i.putExtra("quizId", id);
		startActivityForResult(i, 0);
	}

	@Override
	public void searchFieldTextChanged(CharSequence newText) {
		if ("TEST".equals(quizType)) {
			// The favourites-empty message appears only when the field's query is empty; any text
			// gives the search-empty message.
			if (isFavoriteCategory && TextUtils.isEmpty(searchField.getQuery())) {
				setEmptyViewText(R.string.tests_favoritter_empty);
			} else {
				setEmptyViewText(R.string.tests_search_empty_result);
			}
		} else {
			if (isFavoriteCategory && TextUtils.isEmpty(searchField.getQuery())) {
				setEmptyViewText(R.string.quiz_favoritter_empty);
			} else {
				setEmptyViewText(R.string.quiz_search_empty_result);
			}
		}
		
		adapter.getFilter().filter(newText);
	}


	private void createAdapterFilterQueryProvider() {
		// Quizzes are ordered by rank_priority, while the category screen's search orders by
		// title.
		QueryBuilder qb = new QueryBuilder(TableQuizzes._CONTENT_URI)
		.select("_id", "title", "rating", "image_url")
		.wherePartnerId(app.getPartnerId())
		.whereColumnEquals("type", quizType)
		.setSearchColumns("title")
		.orderBy("rank_priority");
		
		if (isFavoriteCategory) {
			// Favourites are matched by entity code and user id instead of by category.
			qb.whereFavorite(QuizActivity.ENTITY_CODE_QUIZ, app.getUserId_2());
		} else {
			qb.whereColumnEquals("categoryId", category.id);
		}
		adapter.setFilterQueryProvider(qb.createSearchFilterQueryProvider(this));
		
		// force re-filter to include updated data
		adapter.getFilter().filter(null);
	}
	
	@Override
	public void onBackPressed() {
		if (!ListSearchField.onBackPressed(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
			public void run() {

				// Favourites show the quiz-list help; a real category shows the category help.
				HelpContent.HelpTextType type = (isFavoriteCategory) ? HelpContent.HelpTextType.QuizzesListViewController : HelpContent.HelpTextType.QuizzCategoriesViewController;

				app.content.help.ShowHelpText(context, type);
			}
		}));
		menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable() {
			public void run() {
				ListSearchField.searchPressed(context);
			}
		}));
		return menuItems;
	}

	@Override
	public String getNameForStatistics() {
		return "QUIZ".equals(quizType) ? "Quiz: Vis kategori" : "Test dig selv: Vis kategori";
	}
}
