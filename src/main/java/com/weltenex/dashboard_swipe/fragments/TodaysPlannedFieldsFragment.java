/*
 * Shows the plannedblocks column of today's day row, using DayFieldsTileFragment's query and field
 * formatting. A tap opens the motion screen.
 */
package com.weltenex.dashboard_swipe.fragments;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;

/**
 * The fields of motion planned for today.
 */
public class TodaysPlannedFieldsFragment extends DayFieldsTileFragment {

	public TodaysPlannedFieldsFragment() {
	}

	public TodaysPlannedFieldsFragment(WelteNexApplication app) {
		super(app);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_planned_fields;
	}

	@Override
	protected String getColumn() {
		return "plannedblocks";
	}
}
