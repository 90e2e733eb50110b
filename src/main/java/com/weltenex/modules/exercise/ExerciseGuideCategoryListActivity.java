/*
 * Lists exercise guide categories and switches to a searchable list of articles when the search
 * field is showing. The category list comes from a CursorLoader built with QueryBuilder. The
 * article search goes through a filter query provider on a second adapter that matches titles.
 * Tapping a row opens an article when searching and a category list otherwise. The action bar
 * offers favourites and search.
 */
package com.weltenex.modules.exercise;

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
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.adapters.IconTextAdapter;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableExerciseGuideArticles;
import com.weltenex.database.tables.TableExerciseGuideCategories;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class ExerciseGuideCategoryListActivity extends MFListActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener
{
    /**
     * Id of the single loader; the loader callbacks switch on it and ignore any other id.
     */
    private static final int LOADER_CATEGORIES = 0;

    private IconTextAdapter categoriesAdapter;
    private ContentAdapter searchAdapter;

    MFActivity context = this;

    private ListSearchField searchField;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        actionBarSetTitle(R.string.exercise_guide_title);

        // The indices 0, 1 and 2 line up with the column order _id, name, image_url of the
        // category query.
        categoriesAdapter = new IconTextAdapter(this, 0, 1, 2);
        // The indices here, and 3 for the video icon, line up with the column order _id, title,
        // rating, video_url of the search query.
        searchAdapter = new ContentAdapter(this, app, -1, 0, 1, 2);
        searchAdapter.addVideoIcon(3);
        searchAdapter.setRatingVisible(false);
        // The filter provider has to be in place before the search field can send text to the
        // search adapter's filter.
        createSearchAdapterFilterQueryProvider();

        getList().setAdapter(categoriesAdapter);

        searchField = ListSearchField.attachToList(getList(), this).setHideEmptyFieldOnBackButton(true);

        getSupportLoaderManager().initLoader(LOADER_CATEGORIES, null, this);

        getList().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The same row id means an article id when searching and a category id otherwise, since it
        // depends on which adapter the list is showing.
        if (searchField.isShowing())
        {
            Intent i = new Intent(this, ExerciseGuideActivity.class);
            i.putExtra(ExerciseGuideActivity.EXTRA_ARTICLE_ID, id);
            startActivity(i);
        }
        else
        {
            Intent i = new Intent(this, ExerciseGuideListActivity.class);
            i.putExtra("category_id", (int) id);
            startActivity(i);
        }
    }

    @Override
    public void searchFieldTextChanged(CharSequence newText)
    {
        // Each text change reruns the title filter and puts the search adapter on the list. Once
        // the field is hidden, the category adapter is restored.
        if (searchField.isShowing())
        {
            searchAdapter.getFilter().filter(newText);
            getList().setAdapter(searchAdapter);
        }
        else
        {
            getList().setAdapter(categoriesAdapter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // An unknown loader id returns null.
        CursorLoader loader = null;

        switch (id)
        {
            case LOADER_CATEGORIES:
                loader = new QueryBuilder(TableExerciseGuideCategories._CONTENT_URI)
                    .select("_id", "name", "image_url")
                    .ignoreNoIds()
                    .orderBy("order_by")
                    .createCursorLoader(this);
                break;
        }

        return loader;
    }


    private void createSearchAdapterFilterQueryProvider()
    {
        searchAdapter.setFilterQueryProvider(new QueryBuilder(TableExerciseGuideArticles._CONTENT_URI)
            .ignoreNoIds()
            .select("_id", "title", "rating", "video_url")
            .setSearchColumns("title")
            .orderBy("title")
            .createSearchFilterQueryProvider(this));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        switch (loader.getId())
        {
            case LOADER_CATEGORIES:
                categoriesAdapter.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        switch (loader.getId())
        {
            case LOADER_CATEGORIES:
                // Clearing the cursor on reset keeps the adapter from holding a cursor the loader
                // is about to close.
                categoriesAdapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The search field gets the first back press, and the activity only goes back when the
        // field did not handle it.
        if (!ListSearchField.onBackPressed(this))
            super.onBackPressed();
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems()
    {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.favoritter, R.drawable.ic_action_heart_dark, new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, ExerciseGuideListActivity.class);
                // Special category id that lists the favorites
                i.putExtra("category_id", -10000);
                startActivity(i);
            }
        }));

        menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable() {
            @Override
            public void run() {
                // Opens the list search field through ListSearchField; typing then arrives in
                // searchFieldTextChanged.
                ListSearchField.searchPressed(context);
            }
        }));

        return menuItems;
    }

    @Override
    public String getNameForStatistics() {
        return "Træningsøvelser";
    }
}
