package com.weltenex.modules.rygestop;

import android.os.Bundle;
import android.view.View;

import com.weltenex.R;
import com.weltenex.activities.base.MFTabActivity;
import com.weltenex.config.ApplicationConfiguration;

/**
 * The non-smoker screen (NonSmokerActivityOld made with bottom tabs): the summary and the health
 * benefits, each a tab with its own top-bar items. The old screen's extra starts it on the
 * benefits, and its setting hides the tabs.
 */
public class NonSmokerActivity extends MFTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.rygestop_non_smoker);

		addTab(R.string.rygestop_non_smoker_tab_summary, NonSmokerSummaryFragment.class, null);
		TabElement health = addTab(R.string.rygestop_non_smoker_tab_health, NonSmokerHealthFragment.getFragmentClass(), null);
		if (getIntent().getBooleanExtra(NonSmokerActivityOld.EXTRA_START_WITH_HEALTH_BENEFITS, false)) {
			health.rootView.performClick();
		}
		if (ApplicationConfiguration.getBoolean(NonSmokerActivityOld.CONFIG_HIDE_TABS, false)) {
			findViewById(R.id.tabBar).setVisibility(View.GONE);
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Rygestop: Ikke ryger";
	}
}
