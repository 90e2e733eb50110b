/*
 * Shows a list of health benefits for someone who has stopped smoking, with spacing scaled to the
 * screen's density and size. The adapter is created empty in onCreate, and the smoking status is
 * requested on every resume. smokingStatusRetrieved then hands the adapter the number of seconds
 * since quitting, along with the benefit list. getFragmentClass lets the configuration put another
 * fragment class in place of this one, and the action bar menu offers one help entry.
 */
package com.weltenex.modules.rygestop;

import android.os.Bundle;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.fragments.base.MFListFragment;
import com.weltenex.modules.rygestop.RygestopContent.HealthBenefit;
import com.weltenex.modules.rygestop.RygestopContent.SmokingStatus;
import com.weltenex.stickyheaders.StickyListHeadersListView;
import com.mobileidentity.ui.UITools;

import java.util.ArrayList;

public class NonSmokerHealthFragment extends MFListFragment implements RygestopContent.RetrieveSmokingStatusCallback, MFActivity.MenuProvider
{
    /**
     * Configuration key whose value, when it is a Class, replaces this fragment in
     * getFragmentClass.
     */
    public static final String CONFIG_CUSTOM_CLASS = "rygestop.nonsmoker_health_fragment_custom_class";

    private HealthBenefitAdapter mHealthBenefitAdapter;

    public static Class<? extends MFFragment> getFragmentClass()
    {
        Object result = ApplicationConfiguration.get(CONFIG_CUSTOM_CLASS, null);
        // Any value that is not a Class, including the null default, yields this class.
        return (result instanceof Class) ? (Class)result : NonSmokerHealthFragment.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mHealthBenefitAdapter = new HealthBenefitAdapter(activity, new HealthBenefit[] {});
        setListAdapter(mHealthBenefitAdapter);
    }

    @Override
    public void customizeViews(StickyListHeadersListView list, TextView empty)
    {
        // Remove dividers and add spacing scaled to the screen
        float scale = activity.getResources().getDisplayMetrics().density * UITools.getScreenSizeFactor(activity);
        list.setDivider(null);
        // With a density of 2 and a size factor of 1 the scale is 2, giving a 10-pixel gap between
        // rows, 5 pixels of top padding and 10 pixels of bottom padding.
        list.setDividerHeight((int)(scale * 5));
        list.setPadding(0,
                        (int)(scale * 2.5),
                        0,
                        (int)(scale * 5f));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Update Health Benefits
        app.content.rygestop.getSmokingStatus(activity, this);
    }

    @Override
    public void smokingStatusRetrieved(SmokingStatus status)
    {
        // A null status leaves the adapter exactly as it was.
        if (status != null)
        {
            // A missing day timestamp becomes -1.
            long quitStartTimestamp = (status.timestampDay != null) ? status.timestampDay : -1;

            // Compute seconds without smoking
            int timeWithoutSmoking = 0;
            // Elapsed time is computed only when the status equals 2; otherwise the adapter gets
            // zero seconds.
            if (status.status == 2)
            {
                // Milliseconds are divided by 1000 and truncated to whole seconds, so 90500 ms
                // becomes 90.
                timeWithoutSmoking = (int)((System.currentTimeMillis() - quitStartTimestamp) / 1000d);
            }

            mHealthBenefitAdapter.setTimeSinceSmokingQuit(timeWithoutSmoking);
            mHealthBenefitAdapter.setObjects(status.healthBenefits);
        }
    }

    @Override
    public ArrayList<ActionbarMenuItem> provideMenu()
    {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                app.content.help.ShowHelpText(NonSmokerHealthFragment.this.activity, HelpContent.HelpTextType.RygestopNonSmokerHealth);
            }
        }));

        return menuItems;
    }
}
