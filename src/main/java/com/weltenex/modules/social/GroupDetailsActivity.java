/*
 * Shows one social group's title, member count and join or leave button, and links to its topics
 * and members. onCreate requires both a group id and an entry point in the intent, otherwise it
 * finishes at once. refreshActivity reloads the group from content and redraws everything, and
 * finishes if the group is gone. Content observers on the group and member tables call it again,
 * so a completed join or leave, once synced, updates the button label through that path. The entry
 * point only picks the action bar title.
 */
package com.weltenex.modules.social;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.social.GroupsContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.GroupsSynchronizer;
import com.weltenex.database.tables.TableSocialGroupMembers;
import com.weltenex.database.tables.TableSocialGroups;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.webservice.WebserviceCallError;

import java.util.ArrayList;

public class GroupDetailsActivity extends MFActivity {

	public static final String EXTRA_GROUP_ID = "groupId";
	public static final String EXTRA_ENTRY_POINT = "entryPoint";

	private long groupId;
	/**
	 * Kept in step with the database by refreshActivity. It decides whether a click on the status
	 * button leaves or joins the group.
	 */
	boolean subscribed = false;

	private MFTextView groupNameView;
	private MFTextView countView;
	private MFTextView countViewUnitSuffixed;
	private View showUpdatesButton;
	private View showMembersButton;
	private MFButton statusButton;

	private GroupsContent.DebatGroup group;
	private boolean myGroups = false;
	private FrameLayout detailsLayout;

	/**
	 * Stays null when onCreate exits early, which is why onDestroy checks it before unregistering.
	 */
	private ContentObserver observer;

	public static final String CONFIG_DETAILS_LAYOUT_RES_ID = "social.group_details.details_layout";

	MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!getIntent().hasExtra(EXTRA_GROUP_ID)
				|| !getIntent().hasExtra(EXTRA_ENTRY_POINT)) {
			finish();
			return;
		}

		groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, -1);
		// 123 is the entry point used when showing all groups
		myGroups = getIntent().getIntExtra(EXTRA_ENTRY_POINT, -1) != GroupsOverviewActivity.SHOW_ALL;

		setContentView(R.layout.activity_social_group_details);

		initializeViews();

		refreshActivity();
		// refreshActivity has already called finish() when the group is missing. Returning here
		// skips the analytics and observer setup.
		if (group == null) {
			return;
		}
		setAnalyticsEventParams("Gruppe", group.title);

		observer = new ContentObserver(new Handler()) {

			@Override
			public void onChange(boolean selfChange) {
				refreshActivity();
			}
		};

		getContentResolver().registerContentObserver(
				TableSocialGroupMembers._CONTENT_URI, true, observer);
		getContentResolver().registerContentObserver(
				TableSocialGroups._CONTENT_URI, true, observer);
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

	private void initializeViews() {

		detailsLayout = (FrameLayout) findViewById(R.id.detailsLayout);
		// A non-zero configured layout replaces the default details content. It must still provide
		// the view ids looked up below, though the two count views may be absent, and
		// refreshActivity allows for that with null checks.
		int detailsLayoutResID = ApplicationConfiguration.getInt(CONFIG_DETAILS_LAYOUT_RES_ID, 0);
		if (detailsLayoutResID != 0)
		{
			detailsLayout.removeAllViews();
			LayoutInflater.from(this).inflate(detailsLayoutResID, detailsLayout, true);
		}

		groupNameView = (MFTextView) findViewById(R.id.social_groups_details_title);
		countView = (MFTextView) findViewById(R.id.social_groups_details_member_count);
		countViewUnitSuffixed = (MFTextView) findViewById(R.id.social_groups_details_member_count_unit_suffixed);
		showUpdatesButton = findViewById(R.id.social_groups_show_updates_button);
		showMembersButton = findViewById(R.id.social_groups_show_members_button);
		statusButton = (MFButton) findViewById(R.id.social_groups_unsub_button);
		statusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled while the join or leave request runs, so repeated taps
				// cannot send duplicate requests. Both callback paths re-enable it.
				statusButton.setEnabled(false);
				GroupsContent.GroupOperationCallback callback = new GroupsContent.GroupOperationCallback() {

					@Override
					public void operationCompleted(long groupId) {
						statusButton.setEnabled(true);
						// The sync refreshes the local group tables. The registered observers then
						// call refreshActivity to show the new membership.
						app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
							@Override
							public void syncDoneOrErrorMessage(String optionalErrorMessage) {
							}
						}, new GroupsSynchronizer(app));
					}

					@Override
					public void error(WebserviceCallError error) {
						app.informUserOfError(GroupDetailsActivity.this, error);
						statusButton.setEnabled(true);
					}
				};

				if (subscribed) {
					app.content.social.groups.leaveGroup(
							GroupDetailsActivity.this, groupId, callback);
				} else {
					app.content.social.groups.joinGroup(
							GroupDetailsActivity.this, groupId, callback);

				}
			}

		});
		showUpdatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), TopicListActivity.class);
				i.putExtra(EXTRA_GROUP_ID, group.id);
				startActivity(i);
			}
		});
		showMembersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), GroupMembersActivity.class);
				i.putExtra(EXTRA_GROUP_ID, groupId);
				startActivity(i);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the content-level topic filter each time this screen comes to the front, before
		// the topic list can be opened from it.
		app.content.social.setTopicFilterPrivate(false);
	}

	private void refreshActivity() {
		group = app.content.social.groups.getGroup(groupId);
		if (group == null) {
			finish();
		} else {

			// Membership is computed for the current user id on every refresh, rather than cached
			// from the last join or leave.
			subscribed = group.isUserMember(this,
					app.getUserId_2());

			actionBarSetTitle(myGroups ? R.string.social_groups_mine_grupper
					: R.string.social_groups_alle_grupper);
			actionBarSetSubtitle(group.title);

			groupNameView.setText(group.title);
			statusButton.setEnabled(true);
			statusButton
					.setText(subscribed ? R.string.social_groups_afmeld_gruppe
							: R.string.social_groups_tilmeld_gruppe);

			int members = group.getMemberCount(GroupDetailsActivity.this);
			if (countView != null) {
				countView.setText(Integer.toString(members));
			}
			if (countViewUnitSuffixed != null) {
				// Passes the count twice: once to choose the plural form and once as the format
				// argument. For example, 1 and 5 can select different strings.
				countViewUnitSuffixed.setText(getResources()
						.getQuantityString(
								R.plurals.social_groups_member_count_format,
								members, members));
			}
		}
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
								HelpContent.HelpTextType.SocialGroupViewController);
					}
				});
		arrayList.add(helpItem);

		return arrayList;
	}

    @Override
    public String getNameForStatistics()
    {
    	return "Grupper: Vis gruppe";
    }

}
