package com.weltenex.dashboard_swipe.fragments;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.modules.rygestop.RygestopContent;

import org.joda.time.Days;

/**
 * A smoke-stop tile, made for the user's smoking status; a tap opens the smoke-stop screen.
 */
abstract class SmokestopTileFragment extends DashTileFragment {

	/**
	 * Null when the fragment was made again by the system; the tile then shows no value.
	 */
	protected RygestopContent.SmokingStatus status;

	SmokestopTileFragment() {
	}

	SmokestopTileFragment(WelteNexApplication app, RygestopContent.SmokingStatus status) {
		super(app);
		this.status = status;
	}

	/**
	 * Whole days from today to the quit day (negative once it has passed).
	 */
	protected int daysToQuitDay() {
		return Days.daysBetween(DateTools.midnightTodayCopenhagen(),
				DateTools.millisCopenhagen(status.timestampDay)).getDays();
	}

	@Override
	public void clickAction() {
		openMenuItem(MFMenuItems.DINDAG_RYGESTOP);
	}
}
