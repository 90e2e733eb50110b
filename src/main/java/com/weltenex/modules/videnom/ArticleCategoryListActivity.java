/*
 * Lists the current partner's article categories, loaded through a cursor loader, and lets a
 * search field switch the same list to title search results over articles. The field's visibility
 * decides which adapter the list shows, what a row click opens and which help text appears.
 * Clicking a category opens the article list for it, and clicking a search result opens that
 * article directly.
 */
package com.weltenex.modules.videnom;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.adapters.IconTextAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableVidenOmArticleCategories;
import com.weltenex.database.tables.TableVidenOmArticles;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class ArticleCategoryListActivity extends MFListActivity implements LoaderManager.LoaderCallbacks<Cursor>, ListSearchField.ListSearchFieldListener, AdapterView.OnItemClickListener {

	private static final int LOADER_CATEGORIES = 0;

	private IconTextAdapter categoriesAdapter;
    private ContentAdapter searchAdapter;
    private ListSearchField searchField;
    /**
     * The Runnables below have their own this, so they use this field to pass the activity.
     */
    MFActivity context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        actionBarSetTitle(R.string.viden_om_artikler);

		categoriesAdapter = new IconTextAdapter(this, 0, 1, 2);
		searchAdapter = new ContentAdapter(this, app, 3, 0, 1, 2);
		searchAdapter.setFavoriteVisible(false);
		searchAdapter.setRatingVisible(false);
		createSearchAdapterFilterQueryProvider();
		getList().setAdapter(categoriesAdapter);

        searchField = ListSearchField.attachToList(getList(), this).setHideEmptyFieldOnBackButton(true);

		getSupportLoaderManager().initLoader(LOADER_CATEGORIES, null, this);
		getList().setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While searching, the list shows search results, so the row id is an article id;
        // otherwise it is a category id for the article list.
        if(searchField.isShowing()) {
            Intent i = new Intent(this, ArticleActivity.class);
            i.putExtra(ArticleActivity.EXTRA_ARTICLE_ID, id);
            startActivity(i);
        }else{
            Intent i = new Intent(this, ArticleListActivity.class);
            i.putExtra("category_id", id);
            startActivity(i);
        }
	}
    @Override
    public void searchFieldTextChanged(CharSequence newText) {
        // Each text change refilters the search adapter through its query provider and shows it; a
        // hidden field brings the category adapter back.
        if(searchField.isShowing()){
            searchAdapter.getFilter().filter(newText);
            getList().setAdapter(searchAdapter);
        }else{
            getList().setAdapter(categoriesAdapter);
        }
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	
		// Only the category loader exists, so any other id returns null.
		Loader<Cursor> loader = null;
		
		switch(id) {
		case LOADER_CATEGORIES:
            // Categories belonging to the current partner, sorted by their order_by column.
            loader = new QueryBuilder(TableVidenOmArticleCategories._CONTENT_URI)
                    .select("_id", "name", "image_url")
                    .wherePartnerId(app.getPartnerId())
                    .orderBy("order_by")
                    .createCursorLoader(this);
			break;
		}
		
		return loader;
	}
	
	private void createSearchAdapterFilterQueryProvider(){
		// Search queries the current partner's articles, matches on title and sorts the results by
		// title.
		searchAdapter.setFilterQueryProvider(new QueryBuilder(TableVidenOmArticles._CONTENT_URI)
			.select("_id", "title", "rating")
			.wherePartnerId(app.getPartnerId())
			.setSearchColumns("title")
			.orderBy("title")
            .createSearchFilterQueryProvider(this));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		switch(loader.getId()) {
		case LOADER_CATEGORIES:
			categoriesAdapter.swapCursor(data);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
		switch(loader.getId()) {
		case LOADER_CATEGORIES:
			// Setting the cursor to null stops the adapter from using a cursor the loader has
			// released.
			categoriesAdapter.swapCursor(null);
			break;
		}
	}
    @Override
    public void onBackPressed() {
        // The search field gets the back press first, and default back handling runs only when it
        // reports it did not handle the press.
        if(!ListSearchField.onBackPressed(this)){
            super.onBackPressed();
        }
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable(){
            @Override
            public void run(){
                HelpContent.HelpTextType type;
                // The help text depends on whether search results or categories are showing.
                if (searchField.isShowing()){ type = HelpContent.HelpTextType.ArtiklerSogViewController;
                } else {type = HelpContent.HelpTextType.ArticleCategoriesViewController;}

                app.content.help.ShowHelpText(context, type);
            }
        }));
        menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable(){
            @Override
            public void run(){
                ListSearchField.searchPressed(context);
            }
        }));

        return menuItems;
    }

	@Override
	public String getNameForStatistics() {
		return "Artikler";
	}


}
