/*
 * Dashboard tile for the latest SUNDHEDSTEST result. It shows last_score_percent rounded to a
 * whole percent, and a tap opens the health test screen.
 */
package com.weltenex.dashboard_swipe.fragments;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItems;

import org.json.JSONObject;

/**
 * The score of the user's latest health test (sundhedstest), in percent.
 */
public class HealthScoreFragment extends QuizResultTileFragment {

	public HealthScoreFragment() {
	}

	public HealthScoreFragment(WelteNexApplication app) {
		super(app);
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_health_score;
	}

	@Override
	protected String getQuizType() {
		return "SUNDHEDSTEST";
	}

	@Override
	protected CharSequence formatResult(JSONObject result) {
		// When the key is missing the value defaults to 0. Math.round on a double rounds half up,
		// so 72.5 shows 73 and 72.4 shows 72.
		return getString(R.string.dash_health_score_format, Math.round(result.optDouble("last_score_percent", 0)));
	}

	@Override
	public void clickAction() {
		openMenuItem(MFMenuItems.TESTS_SUNDHEDSTEST);
	}
}
