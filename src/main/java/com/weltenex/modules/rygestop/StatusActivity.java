/*
 * Shows the smoking status screen, with a countdown fragment as content and a settings fragment in
 * the right menu. When the settings fragment reports a status change through its Callbacks
 * interface, smokingStatusChanged closes the right menu. The single action-bar item opens the
 * secondary menu.
 */
package com.weltenex.modules.rygestop;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;

import java.util.ArrayList;

public class StatusActivity extends MFActivity implements StatusSettingsFragment.Callbacks
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarSetTitle(R.string.rygestop_status);

		setContentFragment(StatusCountdownFragment.class, null);
		setRightMenuFragment(StatusSettingsFragment.class, null);
	}


	@Override
	public String getNameForStatistics() 
	{
		return "Rygestop: Min status";
	}

	@Override
	public void smokingStatusChanged()
	{
		closeRightMenuFragment();
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		final ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.settings_app, R.drawable.ic_action_settings_dark, new Runnable() {
			@Override
			public void run() {
				showSecondaryMenu();
			}
		}));
		return menuItems;
	}

}
