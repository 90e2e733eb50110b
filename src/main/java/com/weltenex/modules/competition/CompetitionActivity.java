package com.weltenex.modules.competition;

import android.content.Intent;
import android.os.Bundle;

import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.competition.CompetitionContent;

public class CompetitionActivity extends MFActivity implements CompetitionViewTeamsFragment.Callbacks {

	public static final String EXTRA_COMPETITON_ID = "competition_id";
	public static final String EXTRA_STARTING_TAB = "starting_tab";

	private static final int TAB_FIRST = 0;
	public static final int TAB_ENTRIES = 1;
	public static final int TAB_DETAILS = 2;
	public static final int TAB_STATUS = 3;
	public static final int TAB_STANDINGS = 4;
	public static final int TAB_TEAMS = 5;

	private CompetitionContent.Competition mCompetition;

	private static int getStartingTab(Intent intent) {
		// A missing Intent opens the details tab, but an Intent without EXTRA_STARTING_TAB gives
		// TAB_FIRST instead.
		return intent == null ? TAB_DETAILS : intent.getIntExtra(EXTRA_STARTING_TAB, TAB_FIRST);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!getIntent().hasExtra(EXTRA_COMPETITON_ID)) {
			app.logError("CompetitionViewDetailsActivity.bundle has no extra named %s", EXTRA_COMPETITON_ID);
			finish();
		}
		else {
			long competitionId = getIntent().getLongExtra(EXTRA_COMPETITON_ID, -1);
			mCompetition = app.content.competition.getCompetitionFromId(this, competitionId);
			if (mCompetition == null) {
				app.logError("CompetitionViewDetailsActivity: No competition with id %d", competitionId);
				finish();
			}
			else {
				createTabs();
			}
		}
	}

	private void createTabs() {
		int startingTab = getStartingTab(getIntent());
    /*
     * Initiating tabs. (Initiate in the order we desire them to appear)
     */
		int tabIndex = 0;
		CompetitionContent.CompetitionTeam myTeam = mCompetition.getMyTeam(app);
		// The entry tab is added only while the competition is running and the user is on a team.
		// It goes first, so every later tab's index shifts by one when it is present.
		if (mCompetition.started && !mCompetition.closed && myTeam != null) {
			addEnterTab(myTeam.id);
			tabIndex++;
		}
        /*
         * Informational tabs
         */
		addInfoTab(); tabIndex++;
		// The status tab is added only when the competition has an end value.
		if (mCompetition.valueEnd != null) {
			addStatusTab();
			tabIndex++;
		}
		addTeamsTab(); tabIndex++;
		addStandingsTab();
		tabIndex++;

        /*
         * Should we initially open a specific tab?
         */
		switch (startingTab) {
			case TAB_DETAILS:
				break;
		}
	}

	private void addEnterTab(long myTeamId)
	{
	}

	private void addInfoTab()
	{
	}

	private void addStatusTab()
	{
	}

	private void addStandingsTab()
	{
	}

	private void addTeamsTab()
	{
	}

	@Override
	public String getNameForStatistics() {
		return "Konkurrence - vis detaljer";
	}

	@Override
	public void onTeamClicked(long teamId) {
		// The team id goes under the literal "team_id" key, so the receiving activity must read
		// that same key.
		Intent i = new Intent(this, CompetitionViewTeamActivity.class);
		i.putExtra("team_id", teamId);
		startActivity(i);
	}

	@Override
	public void onTeamJoinLeft(Long joinedTeamId) {

	}

}
