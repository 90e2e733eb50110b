/*
 * Smoke-stop tile for after the quit day. It is built in onCreateView from the SmokingStatus given
 * to the constructor, and shows the smoke-free days, the cigarettes saved and the money saved.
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
 * After the quit day: the days without smoking, and the cigarettes and money saved.
 */
public class SmokestopAfterCompletionOverviewFragment extends SmokestopTileFragment {

	public SmokestopAfterCompletionOverviewFragment() {
	}

	public SmokestopAfterCompletionOverviewFragment(WelteNexApplication app, RygestopContent.SmokingStatus status) {
		super(app, status);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_smokefree;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// A quit day is needed to count the days, so without one the tile shows only its title.
		if (status != null && status.timestampDay != null) {
			// daysToQuitDay is negative once the quit day has passed, so negating it gives days
			// since; a quit day 10 days back shows 10. The "#,##0" pattern with Danish grouping
			// shows 12345.6 as "12.346".
			setValue(getString(R.string.dash_smokefree_format, -daysToQuitDay(), status.savingsCigarettes,
					new DecimalFormatter("#,##0").format(status.savingsMoney)));
		}
		return view;
	}
}
