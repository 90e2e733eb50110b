/*
 * Lists the members of one social group through a cursor loader over the group members table.
 * onCreate resolves the group from the id extra and finishes if it is missing; otherwise it sets
 * the titles and starts the loader. The loader callbacks move the cursor into a
 * GroupMembersAdapter, and the list shows the empty view whenever the adapter has no rows.
 */
package com.weltenex.modules.social;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.adapters.GroupMembersAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.social.GroupsContent;
import com.weltenex.database.tables.TableSocialGroupMembers;
import com.weltenex.ui.MFTextView;

import java.util.ArrayList;

public class GroupMembersActivity extends MFActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	public static final String EXTRA_GROUP_ID = "groupId";
	public static final String EXTRA_ENTRY_POINT = "entryPoint";

	private long groupId;

	private GroupMembersAdapter memberAdapter;
	private ListView memberList;
	private MFTextView listEmpty;

	private static final int LOADER_MEMBERS = 1;

	MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields -1, which is expected to find no group and so finish the activity
		// below.
		groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, -1);
		
		GroupsContent.DebatGroup group = app.content.social.groups.getGroup(groupId);
		if (group == null) {
			finish();
		} else {

			
			actionBarSetTitle(group.title);
			actionBarSetSubtitle(R.string.groups_social_groups_medlemmer);
			setContentView(R.layout.activity_social_group_members);
			initializeList();
			
			setAnalyticsEventParams("Gruppe", group.title);
		}
	}

	private void initializeList() {

		// Only this loader id is created. The other loader callbacks handle just this id and
		// ignore any other.
		getSupportLoaderManager().initLoader(LOADER_MEMBERS, null, this);
		memberAdapter = new GroupMembersAdapter(app, groupId);

		memberList = (ListView) findViewById(R.id.list);
		listEmpty = (MFTextView) findViewById(R.id.listEmpty);
		memberList.setEmptyView(listEmpty);
		memberList.setAdapter(memberAdapter);
	}

	@Override
	public String getNameForStatistics()
	{
		return "Grupper: Vis medlemmer";
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> arrayList = new ArrayList<ActionbarMenuItem>();

		// Help
		ActionbarMenuItem helpItem = new ActionbarMenuItem(R.string.help,
				R.drawable.ic_action_help_dark, new Runnable() {
					@Override
					public void run() {
						app.content.help.ShowHelpText(
								context,
								HelpContent.HelpTextType.UserListViewController);
					}
				});
		arrayList.add(helpItem);

		return arrayList;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
		case LOADER_MEMBERS:
			// The query selects all member columns, limited to rows whose group_id equals this
			// screen's group.
			loader = new QueryBuilder(TableSocialGroupMembers._CONTENT_URI)
					.select(TableSocialGroupMembers._ALL_FIELDS)
					.ignoreNoIds(

					)
					.whereColumnEquals("group_id",
							groupId).createCursorLoader(this);
			break;
		}
		// For an unknown id the loader stays null.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case LOADER_MEMBERS:
			// Giving the new cursor to the adapter refreshes the list. The empty view follows from
			// the adapter's row count.
			memberAdapter.swapCursor(cursor);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		case LOADER_MEMBERS:
			// Dropping the cursor here stops the adapter from holding a reference after the loader
			// resets it.
			memberAdapter.swapCursor(null);
			break;
		}
	}

}
