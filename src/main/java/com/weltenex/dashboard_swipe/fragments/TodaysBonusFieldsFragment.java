/*
 * Shows the bonusblocks column of today's day row, using DayFieldsTileFragment's query and field
 * formatting. A tap opens the motion screen.
 */
package com.weltenex.dashboard_swipe.fragments;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;

/**
 * Today's bonus fields, earned by motion.
 */
public class TodaysBonusFieldsFragment extends DayFieldsTileFragment {

	public TodaysBonusFieldsFragment() {
	}

	public TodaysBonusFieldsFragment(WelteNexApplication app) {
		super(app);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_bonus_fields;
	}

	@Override
	protected String getColumn() {
		return "bonusblocks";
	}
}
