/*
 * Hosts the reminder screens as two bottom-bar tabs: the existing reminders first and the
 * new-reminder form second. When the form reports a created reminder, the activity switches back
 * to the first tab.
 */
package com.weltenex.modules.maal_og_status;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.activities.base.MFBottomBarActivity;

import java.util.ArrayList;

public class RemindersActivity extends MFBottomBarActivity implements ReminderNewFragment.Callbacks
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarSetTitle(R.string.maal_og_status_reminders);

		// The order in which tabs are added sets their indices, and newReminderCreated depends on
		// this order.
		ArrayList<TabElement> tabs = new ArrayList<TabElement>();

		TabElement remindersTab = new TabElement();
		remindersTab.fragment = new ReminderListFragment();
		remindersTab.titleRes = R.string.maal_og_status_reminders_tab_reminders;
		remindersTab.iconResPassive = R.drawable.botnav_categories_off;
		remindersTab.iconResSelected = R.drawable.botnav_categories_on;
		tabs.add(remindersTab);

		TabElement reminderCreateNewTab = new TabElement();
		reminderCreateNewTab.fragment = new ReminderNewFragment();
		reminderCreateNewTab.titleRes = R.string.maal_og_status_reminders_tab_new_reminder;
		reminderCreateNewTab.iconResPassive = R.drawable.botnav_new_message_off;
		reminderCreateNewTab.iconResSelected = R.drawable.botnav_new_message_on;
		tabs.add(reminderCreateNewTab);

		addTabs(tabs);
	}

	@Override
	public void newReminderCreated()
	{
		// Index 0 is the reminders list tab, added first in onCreate.
		selectTab(0);
	}

	@Override
	public String getNameForStatistics()
	{
		return "SMS Hjælper";
	}
}
