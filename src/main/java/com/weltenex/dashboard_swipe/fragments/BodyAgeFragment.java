/*
 * Dashboard tile for the latest BODYAGE test. QuizResultTileFragment loads the newest result and
 * passes its JSON here, and a tap opens the body-age test screen.
 */
package com.weltenex.dashboard_swipe.fragments;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItems;

import org.json.JSONObject;

/**
 * The body age of the user's latest body-age test.
 */
public class BodyAgeFragment extends QuizResultTileFragment {

	public BodyAgeFragment() {
	}

	public BodyAgeFragment(WelteNexApplication app) {
		super(app);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_bodyage;
	}

	@Override
	protected String getQuizType() {
		return "BODYAGE";
	}

	@Override
	protected CharSequence formatResult(JSONObject result) {
		// optInt gives 0 when "bodyage" is missing or not a number, so such a result shows 0
		// instead of failing.
		return getString(R.string.dash_bodyage_format, result.optInt("bodyage"));
	}

	@Override
	public void clickAction() {
		openMenuItem(MFMenuItems.TESTS_BODYAGE);
	}
}
