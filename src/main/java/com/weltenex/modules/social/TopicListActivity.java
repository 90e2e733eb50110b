/*
 * Lists debate topics from the local table with a loader and asks for a debate sync, so the loader
 * can show new rows once they are synced. The query always limits to the user's team group, and it
 * may also limit to one group and, when the shared topic filter is set, to the user's team.
 * Changing the filter through the menu restarts the loader, which builds the query again from the
 * stored flag. Tapping a topic opens its posts with the topic's id and title.
 */
package com.weltenex.modules.social;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.adapters.CategoryAdapter;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.social.GroupsContent;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableSocialTopics;

import java.util.ArrayList;

/**
 * The debate topics, newest first: those of the group in "groupId", or of all the team group's
 * groups. The filter keeps the own team's topics. A tapped topic opens its posts.
 */
public class TopicListActivity extends MFListActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, SocialTools.ShowFilterDialogCallback {

	public static final String EXTRA_GROUP_ID = "groupId";

	private long groupId;
	private CategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which means the topics of all groups of the team group.
		groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
		actionBarSetTitle(R.string.menu_social_debate);
		// No subtitle is shown when the group is not found, as for id 0.
		GroupsContent.DebatGroup group = app.content.social.groups.getGroup(groupId);
		if (group != null) {
			actionBarSetSubtitle(group.title);
		}
		setEmptyViewText(R.string.social_topics_empty);
		adapter = new CategoryAdapter(this, "title");
		getList().setAdapter(adapter);
		getList().setOnItemClickListener(this);
		getSupportLoaderManager().initLoader(0, null, this);
		app.content.requestSync(SynchronizerType.Debate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ViewPostsActivity.class);
		// The id is the one the list reports for the tapped row, and it is used as the topic id.
		intent.putExtra(ViewPostsActivity.EXTRA_TOPIC_ID, id);
		Cursor topic = (Cursor) parent.getItemAtPosition(position);
		intent.putExtra(ViewPostsActivity.EXTRA_TOPIC_TITLE, topic.getString(topic.getColumnIndexOrThrow("title")));
		startActivity(intent);
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();
		// Private partners get no filter entry, so the stored topic filter is only changed by
		// other partners' users.
		if (!app.isPrivatePartner()) {
			items.add(new ActionbarMenuItem(R.string.social_filter, R.drawable.ic_action_filter_dark, new Runnable() {
				@Override
				public void run() {
					app.content.social.tools.showTopicFilterDialog(TopicListActivity.this, TopicListActivity.this);
				}
			}));
		}
		return items;
	}

	@Override
	public void filterSelected(boolean isPrivate) {
		// isPrivate is not needed here: the stored flag has already been set, and onCreateLoader
		// reads it.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		QueryBuilder qb = new QueryBuilder(TableSocialTopics._CONTENT_URI).select(TableSocialTopics._ALL_FIELDS)
				.whereTeamGroupId(app.getTeamGroupId()).orderBy("timestamp_created DESC");
		// Each condition is added only when it applies, so the loader query has one to three
		// conditions.
		if (groupId > 0) {
			qb.whereColumnEquals("group_id", groupId);
		}
		if (app.content.social.isTopicFilterSetToPrivate()) {
			qb.whereTeamId(app.getTeamId());
		}
		return qb.createCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public String getNameForStatistics() {
		return "Debat";
	}
}
