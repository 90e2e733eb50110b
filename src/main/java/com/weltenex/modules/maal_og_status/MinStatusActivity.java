package com.weltenex.modules.maal_og_status;

import com.weltenex.activities.base.MFActivity;

/**
 * My status. Only what PaaVejActivity names (the graph types it asks for); the screen itself
 * belongs to the goals and status area.
 */
public class MinStatusActivity extends MFActivity {

	public enum GraphType {
		Smoking
	}

	@Override
	public String getNameForStatistics() {
		return "Min status";
	}
}
