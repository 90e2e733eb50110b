/*
 * Shows the user's competition points in tabs backed by PointsFragment: one individual tab, plus a
 * team tab unless the user is a private partner. onCreate builds the tabs, then syncs social
 * scores and competition data. When the sync ends it requests points with this activity as the
 * callback, and retrievedPoints relabels any existing tab with a non-empty title from the data.
 * The help action shows the generic points help text.
 */
package com.weltenex.modules.competition.legacy;

import android.os.Bundle;
import android.text.TextUtils;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFTabActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.competition.legacy.ScoresContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.CompetitionSynchronizer;
import com.weltenex.content.sync.userdata.SocialScoresSynchronizer;
import com.mobileidentity.tools.AndroidTools;

import java.util.ArrayList;

public class PointsActivity extends MFTabActivity implements ScoresContent.GetPointsCallback{

    /**
     * Boolean key in {@link com.weltenex.config.ApplicationConfiguration} indicating if coin images should be hidden for points
     */
    public static final String CONFIG_HIDE_COIN_IMAGES = "competition.points.hide_coin_images";

    /**
     * @return Value of {@link #CONFIG_HIDE_COIN_IMAGES} in {@link ApplicationConfiguration}
     */
    static boolean getHideCoinImages() {
        // false is passed as the fallback value for the coin-image flag.
        return ApplicationConfiguration.getBoolean(CONFIG_HIDE_COIN_IMAGES, false);
    }

    private MFTabActivity.TabElement mTabIndividual;
    /**
     * Stays null for private partners, because no team tab is added then; retrievedPoints checks
     * for that.
     */
    private MFTabActivity.TabElement mTabTeam;

    /**
     * Lets the anonymous help Runnable pass this activity instead of itself.
     */
    MFActivity context = this;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.actionBarSetTitle(R.string.competition_points);

        initializeTabs();

        // Both synchronizers run in one task. Points are requested only from this callback,
        // whether the sync succeeded or failed, so the tabs keep their string-resource titles
        // until then.
        this.app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
            public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                app.content.competition.scores.getPoints(PointsActivity.this, PointsActivity.this);
            }
        }, new SocialScoresSynchronizer(this.app), new CompetitionSynchronizer(this.app));
    }

    private void initializeTabs() {
        // Both tabs use the same fragment class and differ only in the is_teams boolean in their
        // arguments.
        mTabIndividual = this.addTab(R.string.competition_points_your_points, PointsFragment.class, AndroidTools.createBundle("is_teams", false));

        if (!this.app.isPrivatePartner()) {
            mTabTeam = this.addTab(R.string.competition_points_your_team, PointsFragment.class, AndroidTools.createBundle("is_teams", true));
        } else {

            // With a single tab, standard navigation and disabled swiping remove tab switching.
            actionBarSetNavigationMode(NavigationMode.Standard);
            setSwipeEnabled(false);

        }
    }

    /**
     * Shows the retrieved tab titles in the tab labels, when present.
     *
     * @param points Points Data
     */
    public void retrievedPoints(ScoresContent.Points points)
    {
        // A null result, or an empty title, leaves the current tab labels unchanged.
        if( points != null )
        {
            if ( mTabIndividual != null && ! TextUtils.isEmpty( points.tabTitleIndividual ) ) {
                mTabIndividual.setText(points.tabTitleIndividual);
            }

            if ( mTabTeam != null && ! TextUtils.isEmpty( points.tabTitleTeam ) )
            {
                mTabTeam.setText(points.tabTitleTeam);
            }
        }
    }

    public ArrayList<ActionbarMenuItem> getMenuItems() {
        final ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();

        ActionbarMenuItem help = new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            public void run() {
                app.content.help.ShowHelpText(context, HelpContent.HelpTextType.PointsViewController );
            }
        });
        items.add(help);

        return items;
    }

    /**
     * Fixed name used to identify this screen in statistics.
     */
    @Override
    public String getNameForStatistics() {
        return "Konkurrence: Point";
    }
}
