/*
 * Shows a searchable list of exercise guide articles, either those of the category id passed in
 * the launching intent or, for the favourites id, the current user's favourites. onCreate picks
 * the mode, sets the empty text and subtitle, attaches the search field and builds a
 * ContentAdapter. The adapter's filter query provider runs the article query from
 * createAdapterFilterQueryProvider with the current search text. Typing in the search field, and
 * resuming the favourites list, re-run that filter, and tapping a row opens the article screen
 * with the row id.
 */
package com.weltenex.modules.exercise;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.analytics.Log;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableExerciseGuideArticles;
import com.weltenex.ui.ListSearchField;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the exercise guide articles of one category, narrowed by the search field. In favorites
 * mode it lists the user's favourite articles (entity -1) with their own empty text and subtitle.
 */
public class ExerciseGuideListActivity extends MFListActivity implements ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener
{
	/**
	 * Read with getInt, so a launch whose extras lack this key yields 0, which is then looked up
	 * as an ordinary category id.
	 */
	public static final String EXTRA_CATEGORY_ID = "category_id";

	private int categoryId;
	private ExerciseContent.ExerciseGuideCategory category;
	private boolean isFavoriteCategory = false;

	private ContentAdapter adapter;
	private ListSearchField searchField;
    /**
     * Held so the anonymous Runnable in getMenuItems can pass this activity as an MFActivity.
     */
    MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		categoryId = getIntent().getExtras().getInt(EXTRA_CATEGORY_ID);
		// Kategori-id -10000 betegner favoritter
		isFavoriteCategory = (categoryId == -10000);

		if (isFavoriteCategory)
		{
			setEmptyViewText(R.string.exercise_guide_favoritter_empty);
			actionBarSetSubtitle(R.string.favoritter);
		}
		else
		{
			setEmptyViewText(R.string.exercise_guide_search_empty_result);

			// When the category cannot be resolved the activity logs, finishes and returns before
			// the search field or adapter exist; later lines dereference category, so the early
			// return is required.
			category = ExerciseContent.ExerciseGuideCategory.fromId(this, categoryId);
			if (category == null)
			{
				app.logDebug("category doesn't exist (%d) %s", categoryId, getIntent().getExtras());
				finish();
				return;
			}

			actionBarSetSubtitle(category.name);
		}

		actionBarSetTitle(R.string.exercise_guide_title);

		searchField = ListSearchField.attachToList(getList(), this);

		// Must exist before createAdapterFilterQueryProvider runs, because that method installs
		// its filter provider on this adapter and triggers the first load.
		adapter = new ContentAdapter(this, app, -1, 0, 1, 2);

        // The video thumbnail wins over the images column. Otherwise "images" is parsed as a JSON
        // array and only its first entry is loaded (an empty array loads none). If both are null,
        // the views are left as they are. Both columns must stay in the select list in
        // createAdapterFilterQueryProvider, because getColumnIndex returns -1 for a column the
        // cursor lacks.
        adapter.addIconFrameProvider(new ContentAdapter.IconFrameProvider()
        {
            @Override
            public void setImage(ImageView imgView, ProgressBar spinner, Cursor c)
            {
                String videoThumbUrl = c.getString(c.getColumnIndex("video_thumb_url"));
                String imagesThumb = c.getString(c.getColumnIndex("images"));
                Log.i("","HUMB: " + imagesThumb + ", " + videoThumbUrl);
                if(videoThumbUrl != null)
                {
                    imgView.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    Picasso.with(imgView.getContext()).load(videoThumbUrl).fit().centerCrop().into(imgView);
                }
                else if(imagesThumb != null)
                {
                    try {
                        JSONArray jsonArray = new JSONArray(imagesThumb);
                        Log.i("","HUMB2: " + jsonArray.optString(0));
                        imgView.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.GONE);
                        Picasso.with(imgView.getContext()).load(jsonArray.optString(0, null)).fit().centerCrop().into(imgView);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }

            }
        });
		adapter.addVideoIcon(3);
		adapter.setRatingVisible(false);

		// Runs after both the adapter and category are set, since the query reads category.id in
		// the non-favourites case.
		createAdapterFilterQueryProvider();

		getList().setAdapter(adapter);
		getList().setOnItemClickListener(this);

		// category is dereferenced only outside favourites mode, and that branch already returned
		// when it was null.
		setAnalyticsEventParams("Kategori", isFavoriteCategory ? "Favoritter" : category.name);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Genindlæs favoritlisten ved genoptagelse
		if (isFavoriteCategory)
			adapter.getFilter().filter(searchField.getQuery());
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		Intent intent = new Intent(this, ExerciseGuideActivity.class);
		// The row id is the "_id" column selected by the query, passed on as a long.
		intent.putExtra("articleId", id);
		startActivity(intent);
	}

	@Override
	public void searchFieldTextChanged(CharSequence s)
	{
		// The search-empty text is set first and replaced only in favourites mode with an empty
		// query. For example, a favourites search for text that matches nothing shows the
		// search-empty text, not the favourites-empty one.
		setEmptyViewText(R.string.exercise_guide_search_empty_result);

		if (isFavoriteCategory && TextUtils.isEmpty(searchField.getQuery()))
			setEmptyViewText(R.string.exercise_guide_favoritter_empty);

		adapter.getFilter().filter(s);
	}

	@Override
	public void onBackPressed()
	{
		// Default back handling runs only when ListSearchField.onBackPressed returns false.
		if (!ListSearchField.onBackPressed(this))
			super.onBackPressed();
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable() {
			@Override
			public void run() {
				ListSearchField.searchPressed(context);
			}
		}));
		return menuItems;
	}

	@Override
	public String getNameForStatistics()
	{
		return "Tr\u00e6nings\u00f8velser: Vis kategori";
	}

	private void createAdapterFilterQueryProvider()
	{
		// The icon provider reads video_thumb_url and images by column name, so the select list
		// must keep them. The search text is matched against title only, and rows are sorted by
		// title.
		QueryBuilder qb = new QueryBuilder(TableExerciseGuideArticles._CONTENT_URI)
				.ignoreNoIds()
				.select("_id",
                        "title",
						"rating",
                        "video_url",
                        "video_thumb_url",
                        "images")
				.setSearchColumns("title")
				.orderBy("title");

		if (isFavoriteCategory)
			qb.whereFavorite(-1, app.getUserId_2());
		else
			qb.whereColumnEquals("categoryId", category.id);

		adapter.setFilterQueryProvider(qb.createSearchFilterQueryProvider(this));
		// A null constraint performs the initial load with no search text.
		adapter.getFilter().filter(null);
	}
}
