/*
 * Smoke-stop tile for before the quit day. It picks one of three texts from the status code in the
 * SmokingStatus given to the constructor. A recreated fragment has no status and shows only its
 * title.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.modules.rygestop.RygestopContent;

/**
 * Where the user is before the quit day: deciding, cutting down, or the days left to the quit day.
 */
public class SmokestopCutDownQuittingFragment extends SmokestopTileFragment {

	public SmokestopCutDownQuittingFragment() {
	}

	public SmokestopCutDownQuittingFragment(WelteNexApplication app, RygestopContent.SmokingStatus status) {
		super(app, status);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_smokestop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (status != null) {
			// Code 2 with a quit day shows the days left; for example, a quit day three days ahead
			// shows 3. Code 1 means cutting down. Any other code, including 2 without a quit day,
			// falls to the deciding text.
			if (status.status == 2 && status.timestampDay != null) {
				setValue(getString(R.string.dash_smokestop_days_to_quit_format, daysToQuitDay()));
			} else if (status.status == 1) {
				setValue(getString(R.string.dash_smokestop_cutting_down));
			} else {
				setValue(getString(R.string.dash_smokestop_deciding));
			}
		}
		return view;
	}
}
