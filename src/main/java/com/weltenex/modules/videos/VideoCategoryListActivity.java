/*
 * Lists the video categories of one group, loaded by a cursor loader over the categories table,
 * filtered by partner and group and sorted by title. A search field attached to the list switches
 * the list's adapter: while the field is showing, a search adapter finds videos in the group's
 * categories by title; otherwise the category adapter is shown. A tap opens a video or a
 * category's video list, depending on which adapter is active. When a group has exactly one
 * category, the activity forwards straight to that category's list and finishes. The action bar
 * offers favorites, search and, for Madbio groups, help.
 */
package com.weltenex.modules.videos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.ContentAdapter;
import com.weltenex.adapters.IconTextAdapter;
import com.weltenex.adapters.IconTextDescriptionAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableVideoCategories;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.stickyheaders.StickyListHeadersAdapter;
import com.weltenex.ui.ListSearchField;

import java.util.ArrayList;

public class VideoCategoryListActivity
        extends MFListActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, ListSearchField.ListSearchFieldListener {

    /**
     * Required extra; onCreate finishes when the extra is absent or names an unknown group.
     */
    public static final String EXTRA_VIDEO_GROUP_ID = "videoGroupId";

    private static final int LOADER_CATEGORIES = 0;

    private long groupId;
    private VideosContent.VideoGroup group;
    private VideosContent.VideoType type;
    private CursorAdapter categoryAdapter;
    private ContentAdapter searchAdapter;
    private ListSearchField searchField;

    /**
     * Lets the anonymous Runnables in getMenuItems start activities with this activity as context.
     */
    MFActivity context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey(EXTRA_VIDEO_GROUP_ID)) {
            finish();
            return;
        }

        groupId = getIntent().getExtras().getLong(EXTRA_VIDEO_GROUP_ID);
        group = app.content.videos.getVideoGroupFromId(groupId);
        if (group == null) {
            app.logDebug("group doesn't exist (%d) %s", groupId, getIntent().getExtras());
            finish();
            return;
        }
        type = app.content.videos.getVideoTypeFromId(group.typeId);

        // The group title is added as a subtitle only when the type does not have exactly one
        // group.
        actionBarSetTitle(type.title);
        if (type.getGroups().size() != 1)
            actionBarSetSubtitle(group.title);

        searchField = ListSearchField.attachToList(getList(), this).setHideEmptyFieldOnBackButton(true);

        // Madbio groups get an adapter that also shows a description line; other groups show only
        // icon and text.
        if (isMadbioGroup()) {
            // cursor adapter with icon, title and description
            categoryAdapter = new IconTextDescriptionAdapter(this, 0, 1, 2, 3);
        }
        else {
            // plain old video cursor adapter with icon-text layout
            categoryAdapter = new IconTextAdapter(this, 0, 1, 3);
        }

        // The search adapter gets its filter query provider here, before any text can be filtered.
        searchAdapter = new ContentAdapter(this, app, 5, 0, 1, 2);
        searchAdapter.addIconFrame(3);
        createSearchAdapterFilterQueryProvider();

        // register loaders
        getList().setAdapter((StickyListHeadersAdapter) categoryAdapter);
        // Rows arrive asynchronously in onLoadFinished; the category adapter starts empty until
        // then.
        getSupportLoaderManager().initLoader(LOADER_CATEGORIES, null, this);

        getList().setOnItemClickListener(this);

        setAnalyticsEventParams("Gruppe", group.title);
    }

    private boolean isMadbioGroup() {
        return (group.typeId == 1L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row ids mean different things per adapter: while search is showing, rows come from the
        // videos table, so the id is a video id; otherwise it is a category id.
        if (searchField.isShowing()) {
            Intent i = new Intent(this, VideoActivity.class);
            i.putExtra("videoId", id);
            startActivity(i);
        }
        else {
            Intent i = new Intent(this, VideoListActivity.class);
            i.putExtra("videoCategoryId", id);
            startActivity(i);
        }
    }

    @Override
    public void searchFieldTextChanged(CharSequence newText) {
        // Filters the video search by the new text and shows its results. Once the field is
        // hidden, the list falls back to the category adapter.
        if (searchField.isShowing()) {
            searchAdapter.getFilter().filter(newText);
            getList().setAdapter(searchAdapter);
        }
        else {
            getList().setAdapter((StickyListHeadersAdapter) categoryAdapter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;

        switch (id) {
            case LOADER_CATEGORIES:
                // Loads id, title, text and thumbnail of the group's categories for the current
                // partner, ordered by title.
                loader = new QueryBuilder(TableVideoCategories._CONTENT_URI)
                        .select("_id", "title", "text", "thumb_url")
                        .wherePartnerId(app.getPartnerId())
                        .whereColumnEquals("group_id", groupId)
                        .orderBy("title")
                        .createCursorLoader(this);
                break;

            default:
                // Unknown loader ids get no loader.
                loader = null;
        }

        return loader;
    }

    private void createSearchAdapterFilterQueryProvider() {
        // The set of category ids for the group is computed once here, so the search only matches
        // videos in this group's categories.
        searchAdapter.setFilterQueryProvider(new QueryBuilder(TableVideos._CONTENT_URI)
                .ignoreNoIds()
                .select("_id", "title", "rating", "thumb_url")
                .whereColumnValueInSet("category_id", app.content.videos.getCategoryIdsForGroup(groupId))
                .setSearchColumns("title")
                .orderBy("title")
                .createSearchFilterQueryProvider(this));
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_CATEGORIES:
                categoryAdapter.swapCursor(cursor);
                break;

            default:
        }

        // if there's only one category, show the video list for that category
        if (categoryAdapter.getCount() == 1) {
            Intent i = new Intent(VideoCategoryListActivity.this, VideoListActivity.class);
            i.putExtra("videoCategoryId", categoryAdapter.getItemId(0));
            startActivity(i);
            finish();
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_CATEGORIES:
                // Drops the reference to the old cursor when the loader is reset.
                categoryAdapter.swapCursor(null);
                break;

            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the search field's handler returns false for this
        // press.
        if (ListSearchField.onBackPressed(this) == false)
            super.onBackPressed();
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<>();
        // Favoritter
        menuItems.add(new ActionbarMenuItem(R.string.favoritter, R.drawable.ic_action_heart_dark, new Runnable() {
            public void run() {
                Intent i = new Intent(context, VideoListActivity.class);
                // The favorites list is opened with this fixed category id and the group's type
                // id.
                i.putExtra("videoCategoryId", -10000L);
                i.putExtra("favoriteTypeId", type.id);
                startActivity(i);
            }
        }));

        // Søg
        menuItems.add(new ActionbarMenuItem(R.string.soeg, R.drawable.ic_action_search_dark, new Runnable() {
            public void run() {
                ListSearchField.searchPressed(context);
            }
        }));

        // The help entry is added only for Madbio groups.
        if (isMadbioGroup()) {
            menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
                public void run() {
                    app.content.help.ShowHelpText(context, HelpContent.HelpTextType.VideosMadbioListViewController);
                }
            }));
        }

        return menuItems;
    }

    @Override
    public String getNameForStatistics() {
        return "Videoer: Vis gruppe";
    }

}
