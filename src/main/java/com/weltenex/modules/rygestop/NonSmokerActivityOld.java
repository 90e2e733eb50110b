/*
 * Sets the action bar title for a non-smoker screen and switches the action bar to standard
 * navigation mode when the configuration flag named by CONFIG_HIDE_TABS is true.
 */
package com.weltenex.modules.rygestop;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;

public class NonSmokerActivityOld extends MFActivity
{
    public static final String CONFIG_HIDE_TABS = "rygestop.nonsmoker.hide_tabs";
    public static final String EXTRA_START_WITH_HEALTH_BENEFITS = "flippity-floppity-floo";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        actionBarSetTitle(R.string.rygestop_non_smoker);

        getIntent().getBooleanExtra(EXTRA_START_WITH_HEALTH_BENEFITS, false);
        // The flag defaults to false, so without that configuration the navigation mode chosen by
        // the base class is left untouched.
        if (ApplicationConfiguration.getBoolean(CONFIG_HIDE_TABS, false)) actionBarSetNavigationMode(NavigationMode.Standard);
    }

    @Override
    public String getNameForStatistics()
    {
        return "Rygestop: Ikke ryger";
    }
}
