/*
 * Shows the videos of one category or, when the category id is the -10000 sentinel, the user's
 * favourite videos across every category of one type. onCreate resolves the category or type from
 * the intent, sets the titles and empty-list text, and reads optional flags for search, ratings
 * and autoplay. It then builds a ContentAdapter whose filter query provider does all the loading;
 * this must happen after the category or type is resolved, because the query reads them. Text
 * changes and resumes rerun that filter, and a tap opens the video with the flags passed along.
 */
package com.weltenex.modules.videos;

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
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class VideoListActivity extends MFListActivity implements AdapterView.OnItemClickListener, ListSearchField.ListSearchFieldListener
{
	/**
	 * Read through ApplicationConfiguration; ratings on list rows default to shown, and large
	 * images as thumbs default to off.
	 */
	public static final String CONFIG_SHOW_RATINGS_ON_LIST_ITEM = "video.list.show_ratings";
	public static final String CONFIG_USE_LARGE_IMAGES_AS_THUMBS = "videos.videolist.large_images_as_thumbs";

	public static final String EXTRA_CATEGORY_ID = "videoCategoryId";
	public static final String EXTRA_FAVORITE_TYPE_ID = "favoriteTypeId";
	public static final String EXTRA_SEARCH_ENABLED = "search_enabled";
	public static final String EXTRA_RATING_ENABLED = "rating_enabled";
	public static final String EXTRA_AUTOPLAY_VIDEO = "autoplay_video";

	/**
	 * True only when the category extra is -10000; then type is set while category and group stay
	 * null, otherwise category is set and type stays null.
	 */
	private boolean isFavoriteCategory = false;
	private long categoryId;
	private VideosContent.VideoCategory category;
	private VideosContent.VideoGroup group;
	private VideosContent.VideoType type;
	private ContentAdapter adapter;
	private ListSearchField searchField;
	private boolean mSearchEnabled = true;
	private boolean mRatingEnabled = true;
	private boolean mAutoplayVideo = false;

	private static boolean showRatingsOnListItem()
	{
		return ApplicationConfiguration.getBoolean(CONFIG_SHOW_RATINGS_ON_LIST_ITEM, true);
	}

	public static boolean useLargeImagesAsThumbs()
	{
		return ApplicationConfiguration.getBoolean(CONFIG_USE_LARGE_IMAGES_AS_THUMBS, false);
	}

	MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!getIntent().getExtras().containsKey(EXTRA_CATEGORY_ID))
		{
			finish();
			return;
		}

		categoryId = getIntent().getExtras().getLong(EXTRA_CATEGORY_ID);
		isFavoriteCategory = categoryId == -10000L;

		if (isFavoriteCategory)
		{
			setEmptyViewText(R.string.videos_favoritter_empty);

			actionBarSetSubtitle(R.string.favoritter);
			// A missing type extra reads as 0; the activity finishes if no type matches.
			long typeId = getIntent().getLongExtra(EXTRA_FAVORITE_TYPE_ID, 0);
			type = app.content.videos.getVideoTypeFromId(typeId);

			if (type == null)
			{
				finish();
				return;
			}

			actionBarSetTitle(type.title);
		}
		else
		{
			setEmptyViewText(R.string.videos_search_empty_result);
			category = app.content.videos.getVideoCategoryFromId(categoryId);
			if (category == null)
			{
				app.logDebug("category doesn't exist (%d) %s", categoryId, getIntent().getExtras());
				finish();
				return;
			}

			// A category whose group is not found still opens, titled with the category alone.
			group = app.content.videos.getVideoGroupFromId(category.groupId);
			if (group != null)
			{
				actionBarSetTitle(group.title);
				actionBarSetSubtitle(category.title);
			}
			else
			{
				actionBarSetTitle(category.title);
			}
		}

		if (getIntent() != null)
		{
			// Absent extras keep the field defaults: search and rating on, autoplay off.
			mSearchEnabled = getIntent().getBooleanExtra(EXTRA_SEARCH_ENABLED, mSearchEnabled);
			mRatingEnabled = getIntent().getBooleanExtra(EXTRA_RATING_ENABLED, mRatingEnabled);
			mAutoplayVideo = getIntent().getBooleanExtra(EXTRA_AUTOPLAY_VIDEO, mAutoplayVideo);
		}

		// With search disabled, searchField stays null, and onBackPressed then skips the search
		// field.
		if (mSearchEnabled)
			searchField = ListSearchField.attachToList(getList(), this);

		adapter = new ContentAdapter(this, app, 5, 0, 1, 2);
		// Frame 4 or 3 matches the position of image_url or thumb_url in the query's select list,
		// so the flag chooses which URL column feeds the icon.
		if (useLargeImagesAsThumbs())
			adapter.addIconFrame(4);
		else
			adapter.addIconFrame(3);
		// Ratings appear only when both the intent flag and the app configuration allow them.
		adapter.setRatingVisible(mRatingEnabled && showRatingsOnListItem());
		createAdapterFilterQueryProvider();

		getList().setAdapter(adapter);
		getList().setOnItemClickListener(this);

		// The favourites branch uses a fixed label because category is null there.
		setAnalyticsEventParams("Kategori", isFavoriteCategory ? "Favoritter" : category.title);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Re-query the favorites with the current search text
		if (isFavoriteCategory)
		{
			String query = searchField != null ? searchField.getQuery() : null;
			adapter.getFilter().filter(query);
		}
	}

	private boolean isMadbioGroup()
	{
		return group != null && group.typeId == 1;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent i = new Intent(this, VideoActivity.class);
		i.putExtra("videoId", id);
		i.putExtra("rating_and_favorite_enabled", mRatingEnabled);
		i.putExtra("autoplay_video", mAutoplayVideo);
		startActivity(i);
	}

	public void searchFieldTextChanged(CharSequence newText)
	{
		setEmptyViewText(R.string.videos_search_empty_result);
		// The favourites-empty text applies only while the query is blank; example: favourites
		// with query "" show the favourites message, while query "cat" shows the no-results
		// message.
		if (isFavoriteCategory && TextUtils.isEmpty(this.searchField.getQuery()))
		{
			setEmptyViewText(R.string.videos_favoritter_empty);
		}
		adapter.getFilter().filter(newText);
	}

	private void createAdapterFilterQueryProvider()
	{
		QueryBuilder qb = new QueryBuilder(TableVideos._CONTENT_URI)
				.select("_id", "title",
						"rating", "thumb_url",
						"image_url")
				.wherePartnerId(app.getPartnerId())
				.setSearchColumns("title")
				.orderBy("order_by");

		if (isFavoriteCategory)
		{
			// Favourites span every category of the type rather than one category, and
			// whereFavorite further narrows them to the current user.
			qb.whereColumnValueInSet("category_id", app.content.videos.getCategoryIdsForType(type.id));
			qb.whereFavorite(5, app.getUserId_2());
		}
		else
		{
			qb.whereColumnEquals("category_id", category.id);
		}

		adapter.setFilterQueryProvider(qb.createSearchFilterQueryProvider(this));
		// Filtering with null runs the first, unfiltered query; the provider must be set before
		// this call.
		adapter.getFilter().filter(null);
	}

	@Override
	public void onBackPressed()
	{
		// When search is disabled no search field was attached, so back goes straight to the
		// default behaviour.
		if (!mSearchEnabled || !ListSearchField.onBackPressed(this))
		{
			super.onBackPressed();
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<>();
		menuItems.add(new ActionbarMenuItem(R.string.favoritter, R.drawable.ic_action_heart_dark, new Runnable(){
			@Override
			public void run()
			{
				// The favorites list has a type but no group
				long favoriteTypeId = group != null ? group.typeId : (type != null ? type.id : 0L);
				Intent i = new Intent(context, VideoListActivity.class);
				i.putExtra(VideoListActivity.EXTRA_CATEGORY_ID, -10000L);
				i.putExtra(VideoListActivity.EXTRA_FAVORITE_TYPE_ID, favoriteTypeId);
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
		// Help is offered only for a resolved group whose typeId is 1, so the favourites list,
		// which has no group, never shows it.
		if (isMadbioGroup())
		{
			menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable(){
				@Override
				public void run()
				{
					VideoListActivity.this.app.content.help.ShowHelpText(VideoListActivity.this.context, HelpContent.HelpTextType.VideosMadbioListViewController);
				}
			}));
		}
		return menuItems;
	}

	@Override
	public String getNameForStatistics()
	{
		return "Videoer: Vis kategori";
	}
}
