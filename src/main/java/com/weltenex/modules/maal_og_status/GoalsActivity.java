package com.weltenex.modules.maal_og_status;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.activities.base.MFBottomBarActivity;

import java.util.ArrayList;

/**
 * The goals screen: two tabs, the goal list and the new-goal form. A created goal switches back to
 * the list, which is rebuilt each time its tab is shown.
 */
public class GoalsActivity extends MFBottomBarActivity implements GoalNewFragment.Callbacks
{
	private final GoalListFragment goalListFragment = new GoalListFragment();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBarSetTitle(R.string.menu_status_goals);

		ArrayList<TabElement> tabs = new ArrayList<TabElement>();
		tabs.add(new TabElement(goalListFragment, R.drawable.botnav_categories_off, R.drawable.botnav_categories_on,
				R.string.maal_og_status_goals_tab_goals, new Runnable() {
					@Override
					public void run()
					{
						goalListFragment.update();
					}
				}));
		tabs.add(new TabElement(new GoalNewFragment(), R.drawable.botnav_new_message_off,
				R.drawable.botnav_new_message_on, R.string.maal_og_status_goals_tab_new_goal, null));
		addTabs(tabs);
	}

	@Override
	public void newGoalCreated()
	{
		selectTab(0);
	}

	@Override
	public String getNameForStatistics()
	{
		return "Mål";
	}
}
