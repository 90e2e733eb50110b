package com.weltenex.modules.competition.legacy;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFTabActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.competition.legacy.ScoresContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.SocialScoresSynchronizer;
import com.mobileidentity.tools.AndroidTools;

import java.util.ArrayList;

/**
 * Activity {@link com.weltenex.activities.base.MFTabActivity} showing competition standings
 * for teams and, when available, for individuals.
 */

public class StandingsActivity extends MFTabActivity {

    /**
     * Boolean key in {@link com.weltenex.config.ApplicationConfiguration}
     * specifying if the trophy image should be hidden.
     */
    public static final String CONFIG_HIDE_TROPHY_IMAGE = "competition.standings.hide_trophy_image";

    /**
     * @return Value of {@link #CONFIG_HIDE_TROPHY_IMAGE} in {@link ApplicationConfiguration}
     */
    protected static boolean hideTrophyImage() {
        return ApplicationConfiguration.getBoolean(CONFIG_HIDE_TROPHY_IMAGE, false);
    }

    /** Tab element for teams standings */
    private MFTabActivity.TabElement mTeamsTab;
    private MFTabActivity.TabElement mIndividualTab;

    /**
     * Lets the anonymous help Runnable pass the activity as a context.
     */
    MFActivity context = this;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarSetTitle(R.string.competition_standings);

        app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
            public void syncDoneOrErrorMessage(String optionalErrorMessage) {
                // Standings are fetched once directly at the end of onCreate and again here once
                // the sync finishes or fails.
                refresh();
            }
        }, new SocialScoresSynchronizer(app));

        // Initialize default tab (teams) which is always available
        mTeamsTab = this.addTab(R.string.competition_standings_teams_tab, StandingsFragment.class, AndroidTools.createBundle("is_individual_scores", false));

        // Only the team tab exists at first, so the tab bar stays hidden until individual scores
        // arrive.
        actionBarSetNavigationMode(NavigationMode.Standard);

        this.refresh();
    }

    private void refresh() {
        app.content.competition.scores.getStandings(this, new ScoresContent.GetStandingsCallback() {
            public void retrievedStandings(ScoresContent.Standings standings) {
                // The individual tab is added once, when individual scores exist. The team tab then
                // also takes the returned title, and tab navigation is shown.
                if( standings.individualScores.length > 0 && mIndividualTab == null )  {
                    mIndividualTab = addTab(standings.tabTitleIndividual, StandingsFragment.class, AndroidTools.createBundle("is_individual_scores", true));

                    mTeamsTab.setText(standings.tabTitleTeam);

                    actionBarSetNavigationMode(NavigationMode.Tabs);
                }
            }
        });

    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();

        ActionbarMenuItem help = new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            public void run() {
                app.content.help.ShowHelpText(context, HelpContent.HelpTextType.CompetitionViewController );
            }
        });
        items.add(help);

        return items;
    }

    @Override
    public String getNameForStatistics() {
        return "Konkurrence: Stilling";
    }
}
