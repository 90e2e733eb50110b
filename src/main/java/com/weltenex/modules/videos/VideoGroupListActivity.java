/*
 * Lists the video groups of one video type taken from the intent, and lets the user search that
 * type's videos from the same list. onCreate checks the type id and jumps straight to the category
 * list when the type has exactly one group. Otherwise it attaches two adapters to one list: a
 * group adapter fed by a cursor loader, and a search adapter fed by a filter query. Whether the
 * search field is showing decides which adapter is displayed and whether a tap opens a video or a
 * group's categories.
 */
package com.weltenex.modules.videos;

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
import com.weltenex.database.tables.TableVideoGroups;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupListActivity extends MFListActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, ListSearchField.ListSearchFieldListener
{
	/**
	 * Required long extra; onCreate finishes the activity if it is absent or matches no known
	 * type.
	 */
	public static final String EXTRA_VIDEO_TYPE_ID = "videoTypeId";
	private static final int LOADER_GROUPS = 0;

	private long typeId;
	private VideosContent.VideoType type;

	private IconTextAdapter groupAdapter;
	private ContentAdapter searchAdapter;
	private ListSearchField searchField;

	/**
	 * Captures the activity so the menu runnables, where this would be the Runnable, can use it as
	 * the Intent and search-field context.
	 */
	MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!getIntent().hasExtra(EXTRA_VIDEO_TYPE_ID))
		{
			app.logDebug("no args (%s)", getIntent().getExtras());
			finish();
			return;
		}

		typeId = getIntent().getExtras().getLong(EXTRA_VIDEO_TYPE_ID);
		type = app.content.videos.getVideoTypeFromId(typeId);
		if (type == null)
		{
			app.logDebug("type doesn't exist (%d) %s", typeId, getIntent().getExtras());
			finish();
			return;
		}

		// A type with a single group goes straight to that group's categories
		List<VideosContent.VideoGroup> groups = type.getGroups();
		// With zero groups this branch is skipped and an empty group list is shown.
		if (groups.size() == 1)
		{
			finish();

			Intent i = new Intent(this, VideoCategoryListActivity.class);
			i.putExtra("videoGroupId", groups.get(0).id);
			startActivity(i);
			finish();
			return;
		}

		actionBarSetTitle(R.string.video_title);
		actionBarSetSubtitle(type.title);
		searchField = ListSearchField.attachToList(getList(), this)
				.setHideEmptyFieldOnBackButton(true);

		// Both adapters are created up front, so searchFieldTextChanged can swap between them on
		// the same list without rebuilding either.
		groupAdapter = new IconTextAdapter(this, 0, 1, 2);
		searchAdapter = new ContentAdapter(this, app, 5, 0, 1, 2);
		searchAdapter.addIconFrame(3);
		// The search covers videos in every category of this type, using the category ids known
		// when the activity is created.
		createSearchAdapterFilterQueryProvider();

		getList().setAdapter(groupAdapter);
		// Results arrive in onLoadFinished, which fills the group adapter; initLoader reuses an
		// existing loader with this id across configuration changes.
		getSupportLoaderManager().initLoader(LOADER_GROUPS, null, this);
		getList().setOnItemClickListener(this);

		setAnalyticsEventParams("Type", type.title);
	}

	@Override
	public String getNameForStatistics()
	{
		return "Videoer: Vis type";
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list shows either search hits or groups, so id is a video id while the search field
		// is showing and a group id otherwise.
		if (searchField.isShowing())
		{
			Intent i = new Intent(this, VideoActivity.class);
			i.putExtra("videoId", id);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(this, VideoCategoryListActivity.class);
			i.putExtra("videoGroupId", id);
			startActivity(i);
		}
	}

	public void searchFieldTextChanged(CharSequence newText)
	{
		// The filter runs before the search adapter is attached; hiding the field restores the
		// group adapter instead of clearing the filter.
		if (searchField.isShowing())
		{
			searchAdapter.getFilter().filter(newText);
			getList().setAdapter(searchAdapter);
		}
		else
		{
			getList().setAdapter(groupAdapter);
		}
	}

	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		CursorLoader loader = null;
		switch (id)
		{
			case LOADER_GROUPS:
				// Groups of this type for the current partner, in their stored order; any other
				// loader id yields a null loader.
				loader = new QueryBuilder(TableVideoGroups._CONTENT_URI)
						.select(
								"_id",
								"title",
								"thumb_url")
						.wherePartnerId(app.getPartnerId())
						.whereColumnEquals("type_id", typeId)
						.orderBy("order_by")
						.createCursorLoader(this);
				break;
		}
		return loader;
	}

	private void createSearchAdapterFilterQueryProvider()
	{
		searchAdapter.setFilterQueryProvider(new QueryBuilder(TableVideos._CONTENT_URI)
				.ignoreNoIds()
				.select("_id", "title",
						"rating", "thumb_url")
				.whereColumnValueInSet("category_id", app.content.videos.getCategoryIdsForType(typeId))
				.setSearchColumns("title")
				.orderBy("order_by")
				.createSearchFilterQueryProvider(this));
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		switch (loader.getId())
		{
			case LOADER_GROUPS:
				groupAdapter.swapCursor(cursor);
				break;
		}
	}

	public void onLoaderReset(Loader<Cursor> loader)
	{
		switch (loader.getId())
		{
			case LOADER_GROUPS:
				// Dropping the cursor keeps the adapter from using a cursor the loader is about to
				// release.
				groupAdapter.swapCursor(null);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The search field gets the back press first; the activity closes only when it reports it
		// did not handle it.
		if (!ListSearchField.onBackPressed(this))
		{
			super.onBackPressed();
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.favoritter, R.drawable.ic_action_heart_dark, new Runnable(){
			@Override
			public void run()
			{
				Intent i = new Intent(context, VideoListActivity.class);
				// VideoListActivity treats category id -10000 as the favourites list, so this
				// opens the favourites of this type.
				i.putExtra(VideoListActivity.EXTRA_CATEGORY_ID, -10000L);
				i.putExtra(VideoListActivity.EXTRA_FAVORITE_TYPE_ID, typeId);
				startActivity(i);
			}
		}));
		menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable(){
			@Override
			public void run()
			{
				ListSearchField.searchPressed(context);
			}
		}));
		return menuItems;
	}
}
