/*
 * An activity with no content whose statistics name is null.
 */
package com.weltenex.modules.settings;

import com.weltenex.activities.base.MFActivity;

public class SettingsActivityOld extends MFActivity {
	@Override
	public String getNameForStatistics() {
		return null;
	}
}
