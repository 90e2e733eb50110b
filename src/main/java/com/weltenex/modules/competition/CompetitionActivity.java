/*
 * Builds the tab screen for one competition, looked up by the id in the launching intent, and
 * reacts to what its fragments report back. onCreate loads the competition and finishes if the id
 * extra is missing or matches nothing; otherwise createTabs adds the tabs and records each one in
 * mTabs under its TAB_ constant, so tabs are found by constant rather than by position. Creating,
 * joining or leaving a team restarts the activity through reopenOnTab, because both the entry tab
 * and the create-team menu item depend on team membership. A finished entry either closes the
 * screen or switches to the standings tab.
 */
package com.weltenex.modules.competition;

import android.content.Intent;
import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFTabActivity;
import com.weltenex.content.competition.CompetitionContent;
import com.mobileidentity.tools.AndroidTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One competition, as tabs: enter a score (while it runs, for a member of a team), its details,
 * its status towards the score that ends it, its teams and its standings. A user without a team
 * creates one from the top bar.
 */
public class CompetitionActivity extends MFTabActivity implements CompetitionViewTeamsFragment.Callbacks,
		CompetitionEditEntryFragment.Callbacks, CompetitionCreateTeamFragment.Callbacks {

	public static final String EXTRA_COMPETITION_ID = "competition_id";
	public static final String EXTRA_STARTING_TAB = "starting_tab";

	private static final int TAB_FIRST = 0;
	public static final int TAB_ENTRIES = 1;
	public static final int TAB_DETAILS = 2;
	public static final int TAB_STATUS = 3;
	public static final int TAB_STANDINGS = 4;
	public static final int TAB_TEAMS = 5;

	private CompetitionContent.Competition mCompetition;
	private final Map<Integer, TabElement> mTabs = new HashMap<Integer, TabElement>();

	/**
	 * A missing extra gives TAB_FIRST, which createTabs treats as leaving the first added tab
	 * open; a null intent gives TAB_DETAILS instead.
	 */
	private static int getStartingTab(Intent intent) {
		return intent == null ? TAB_DETAILS : intent.getIntExtra(EXTRA_STARTING_TAB, TAB_FIRST);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!getIntent().hasExtra(EXTRA_COMPETITION_ID)) {
			app.logError("CompetitionViewDetailsActivity.bundle has no extra named %s", EXTRA_COMPETITION_ID);
			finish();
		}
		else {
			long competitionId = getIntent().getLongExtra(EXTRA_COMPETITION_ID, -1);
			mCompetition = app.content.competition.getCompetitionFromId(this, competitionId);
			if (mCompetition == null) {
				app.logError("CompetitionViewDetailsActivity: No competition with id %d", competitionId);
				finish();
			}
			else {
				actionBarSetTitle(mCompetition.title);
				createTabs();
			}
		}
	}

	/**
	 * Tabs appear in the order they are added: Enter (only while started, not closed and the user
	 * has a team), Details, Status (only when valueEnd is set), Teams, then Standings.
	 */
	private void createTabs() {
		int startingTab = getStartingTab(getIntent());
    /*
     * Initiating tabs. (Initiate in the order we desire them to appear)
     */
		int tabIndex = 0;
		CompetitionContent.CompetitionTeam myTeam = mCompetition.getMyTeam(app);
		if (mCompetition.started && !mCompetition.closed && myTeam != null) {
			addEnterTab(myTeam.id);
			tabIndex++;
		}
        /*
         * Informational tabs
         */
		addInfoTab(); tabIndex++;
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
			case TAB_FIRST:
				break;
			default:
				openTab(startingTab);
				break;
		}
	}

	/**
	 * Switches tabs by clicking the tab's root view. A tab that was never added is ignored: for
	 * example, EXTRA_STARTING_TAB = TAB_ENTRIES for a user without a team leaves the first tab
	 * open.
	 */
	private void openTab(int tab) {
		if (mTabs.containsKey(tab)) {
			mTabs.get(tab).rootView.performClick();
		}
	}

	private void addEnterTab(long myTeamId)
	{
		Bundle args = AndroidTools.createBundle(CompetitionEditEntryFragment.EXTRA_COMPETITION_ID, mCompetition.id);
		// Opened to correct an entry: the tab edits that entry.
		if (getIntent().hasExtra(CompetitionEditEntryFragment.EXTRA_EDIT_ENTRY_ID)) {
			args.putLong(CompetitionEditEntryFragment.EXTRA_EDIT_ENTRY_ID,
					getIntent().getLongExtra(CompetitionEditEntryFragment.EXTRA_EDIT_ENTRY_ID, -1));
		}
		// EXTRA_EDIT_ENTRY_ID is copied only when the intent carries it, so the fragment corrects
		// an entry only when this activity was opened for that.
		mTabs.put(TAB_ENTRIES, addTab(R.string.competition_tab_enter, CompetitionEditEntryFragment.class, args));
	}

	private void addInfoTab()
	{
		mTabs.put(TAB_DETAILS, addTab(R.string.competition_tab_details, CompetitionViewDetailsFragment.class,
				AndroidTools.createBundle(CompetitionViewDetailsFragment.EXTRA_COMPETITION_ID, mCompetition.id)));
	}

	private void addStatusTab()
	{
		addTeamsFragmentTab(TAB_STATUS, R.string.competition_tab_status, CompetitionViewTeamsFragment.MODE_STATUS);
	}

	private void addStandingsTab()
	{
		addTeamsFragmentTab(TAB_STANDINGS, R.string.competition_tab_standings, CompetitionViewTeamsFragment.MODE_STANDINGS);
	}

	private void addTeamsTab()
	{
		addTeamsFragmentTab(TAB_TEAMS, R.string.competition_tab_teams, CompetitionViewTeamsFragment.MODE_TEAMS);
	}

	/**
	 * The Status, Teams and Standings tabs all use CompetitionViewTeamsFragment, and only the mode
	 * argument tells them apart.
	 */
	private void addTeamsFragmentTab(int tab, int titleRes, int mode) {
		mTabs.put(tab, addTab(titleRes, CompetitionViewTeamsFragment.class, AndroidTools.createBundle(
				CompetitionViewTeamsFragment.EXTRA_COMPETITION_ID, mCompetition.id, CompetitionViewTeamsFragment.EXTRA_MODE, mode)));
	}

	/**
	 * Opens the competition anew on that tab, since joining or creating a team changes the tabs.
	 */
	private void reopenOnTab(int tab) {
		// The new intent carries only the competition id and the tab, so an EXTRA_EDIT_ENTRY_ID
		// from the old intent is not passed on and the new entry tab starts empty.
		Intent i = new Intent(this, CompetitionActivity.class);
		i.putExtra(EXTRA_COMPETITION_ID, mCompetition.id);
		i.putExtra(EXTRA_STARTING_TAB, tab);
		startActivity(i);
		finish();
	}

	/**
	 * A user not on a team creates one, until the competition is closed.
	 */
	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();
		// mCompetition is null when onCreate found no competition, and this check keeps the menu
		// empty in that case.
		if (mCompetition != null && !mCompetition.closed && mCompetition.getMyTeamId(app) == null) {
			items.add(new ActionbarMenuItem(R.string.competition_create_team_save_option_title, R.drawable.competition_create_team,
					new Runnable() {
						@Override
						public void run() {
							CompetitionCreateTeamFragment fragment = new CompetitionCreateTeamFragment();
							// The key "competition_id" matches the argument name
							// CompetitionCreateTeamFragment reads in onCreate.
							fragment.setArguments(AndroidTools.createBundle("competition_id", mCompetition.id));
							dropInFragment(fragment);
							// The dropped-in fragment becomes the menu provider, and invalidating
							// the menu replaces this create item with the fragment's save item.
							setMenuProvider(fragment);
							invalidateOptionsMenu();
						}
					}));
		}
		return items;
	}

	@Override
	public void onCompetitionTeamCreated() {
		reopenOnTab(TAB_TEAMS);
	}

	@Override
	public void onCompetitionEntryCompleted() {
		// A corrected entry goes back to where it was chosen; a new one shows the standings.
		if (getIntent().hasExtra(CompetitionEditEntryFragment.EXTRA_EDIT_ENTRY_ID)) {
			finish();
		}
		else {
			// The standings tab is added unconditionally in createTabs, so this switch always
			// finds it.
			openTab(TAB_STANDINGS);
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Konkurrence - vis detaljer";
	}

	@Override
	public void onTeamClicked(long teamId) {
		Intent i = new Intent(this, CompetitionViewTeamActivity.class);
		i.putExtra("team_id", teamId);
		startActivity(i);
	}

	@Override
	public void onTeamJoinLeft(Long joinedTeamId) {
		// The id of the joined team is not used; rebuilding the activity recomputes membership for
		// the tabs and the menu.
		reopenOnTab(TAB_TEAMS);
	}

}
