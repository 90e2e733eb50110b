/*
 * Opening screen of the groups section: intro text, two buttons that open GroupsOverviewActivity
 * for all groups or for the user's own, and action bar items for help and for creating a group.
 * Both buttons start the same activity and differ only in the "action" extra. A groups sync is
 * requested on every create, so the overview has fresh data.
 */
package com.weltenex.modules.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFWebView;

import java.util.ArrayList;

public class GroupsEntryActivity extends MFActivity {

	MFActivity context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarSetTitle(R.string.social_groups_mine_grupper);
		super.setContentView(R.layout.activity_social_groups_entry);

		MFWebView introText = (MFWebView) findViewById(R.id.social_groups_entry_text);
		MFButton allGroups = (MFButton) findViewById(R.id.social_groups_all_groups_button);
		MFButton myGroups = (MFButton) findViewById(R.id.social_groups_my_groups_button);

		// The intro is a string resource, loaded as an HTML body into the web view instead of set
		// as plain text.
		introText.loadUTF8Body(getText(R.string.social_groups_intro_text)
				.toString());

		allGroups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent groupsIntent = new Intent(GroupsEntryActivity.this, GroupsOverviewActivity.class);
				// 123: show all groups
				groupsIntent.putExtra("action", GroupsOverviewActivity.SHOW_ALL);
				startActivity(groupsIntent);
			}
		});
		myGroups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent groupsIntent = new Intent(GroupsEntryActivity.this, GroupsOverviewActivity.class);
				// 321: show the user's own groups
				groupsIntent.putExtra("action", GroupsOverviewActivity.SHOW_MINE);
				startActivity(groupsIntent);
			}
		});
		
        app.content.requestSync(SynchronizerType.Groups);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The group filter is cleared every time this screen comes back to the front, so the
		// overview opened from here starts unfiltered.
		app.content.social.setGroupFilterPrivate(false);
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
								HelpContent.HelpTextType.SocialGroupsMainGroupScreenViewController);
					}
				});
		arrayList.add(helpItem);
        
        // Add
        ActionbarMenuItem addItem = new ActionbarMenuItem(R.string.social_groups_add_new_group, R.drawable.ic_action_add_dark, new Runnable() {
			
			@Override
			public void run() {
				// Group creation is a separate screen. Nothing here waits for its result.
				Intent addGroup = new Intent(context, GroupsAddActivity.class);
				startActivity(addGroup);
			}
		});
        
        arrayList.add(addItem);

		return arrayList;
	}


    @Override
    public String getNameForStatistics()
    {
    	return "Grupper";
    }

}
