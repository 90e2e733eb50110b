/*
 * Shows one team. onCreate loads the team from the intent's id, loads its competition and adds a
 * header row that can't be clicked. onResume reloads the team and its entries and rebuilds the
 * header text and the rows. onItemClick maps a tapped row back to its entry in mEntries and, if
 * the user may correct it, opens CompetitionActivity on the entries tab with that entry to edit.
 */
package com.weltenex.modules.competition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFListActivity;
import com.weltenex.content.UsersContent;
import com.weltenex.content.competition.CompetitionContent;
import com.weltenex.content.competition.CompetitionContent.Competition;
import com.weltenex.content.competition.CompetitionContent.CompetitionEntry;
import com.weltenex.content.competition.CompetitionContent.CompetitionTeamWithScores;
import com.weltenex.ui.MFTextView;
import com.mobileidentity.tools.DateTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One team of a competition (extra "team_id"): its members, its score and its entries, newest
 * first. While the competition runs, a member of the team corrects an own entry (the captain any
 * of the team's) by tapping it.
 */
public class CompetitionViewTeamActivity extends MFListActivity implements AdapterView.OnItemClickListener {
	private CompetitionTeamWithScores mTeam;
	private Competition mCompetition;
	/**
	 * Filled in onResume in the same order as the rows, so a row position minus the header count
	 * gives the entry.
	 */
	private List<CompetitionEntry> mEntries;
	private TextView txtMembers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1. If no team is found, the activity finishes before its state is
		// set up, and onResume returns at once.
		mTeam = app.content.competition.getTeam(getIntent().getLongExtra("team_id", -1));
		if (mTeam == null) {
			app.logError("CompetitionViewTeamActivity: No team with id %d", getIntent().getLongExtra("team_id", -1));
			finish();
			return;
		}
		mCompetition = app.content.competition.getCompetitionFromId(this, mTeam.competitionId);
		actionBarSetTitle(mTeam.title);
		setEmptyViewText(R.string.competition_team_no_entries);
		txtMembers = new MFTextView(this);
		// setPadding takes pixels: 24 on each side.
		txtMembers.setPadding(24, 24, 24, 24);
		// Added as not selectable, so the header gets no clicks and onItemClick sees only entry
		// rows.
		getList().addHeaderView(txtMembers, null, false);
		getList().setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTeam == null) {
			return;
		}
		// Shown anew each time, since an entry may just have been corrected.
		mTeam = app.content.competition.getTeam(mTeam.id);
		String unit = mCompetition.getType(app).valueUnit;
		// Maps member ids to display names for the entry rows; an entry whose user is not among
		// the current members gets an empty name.
		Map<Long, String> names = new HashMap<Long, String>();
		List<String> members = new ArrayList<String>();
		for (UsersContent.UserInfo member : mTeam.getMembers(app)) {
			names.put(member.id, member.displayName);
			// The captain's name goes through the captain format; the member names are then joined
			// with commas.
			members.add(member.id == mTeam.captainId ? getString(R.string.competition_team_captain_format, member.displayName)
					: member.displayName);
		}
		txtMembers.setText(getString(R.string.competition_team_members_format, TextUtils.join(", ", members)) + "\n"
				+ getString(R.string.competition_team_total_format, CompetitionContent.formatValue(mTeam.score), unit));
		mEntries = app.content.competition.getTeamEntries(mTeam.id);
		List<String> rows = new ArrayList<String>();
		for (CompetitionEntry entry : mEntries) {
			rows.add(getString(R.string.competition_team_entry_format, DateTools.millisCopenhagen(entry.timestampEntry)
					.toString("dd-MM-yyyy"), names.containsKey(entry.userId) ? names.get(entry.userId) : "",
					CompetitionContent.formatValue(entry.value), unit));
		}
		getList().setAdapter(new ArrayAdapter<String>(this, R.layout.spinneritem_simple, R.id.txt, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with the one header, tapping the first entry gives position 1 and index 0.
		CompetitionEntry entry = mEntries.get(position - getList().getHeaderViewsCount());
		long me = app.getUserId_2();
		// Editing needs three things. The competition must have begun and not ended. The team
		// shown must be the user's own; a null own-team id never equals it. And the entry must be
		// the user's own, or the user must be the captain. Otherwise the tap does nothing.
		boolean running = mCompetition.hasBegun() && !mCompetition.hasEnded();
		if (running && Long.valueOf(mTeam.id).equals(mCompetition.getMyTeamId(app)) && (entry.userId == me || mTeam.captainId == me)) {
			Intent i = new Intent(this, CompetitionActivity.class);
			i.putExtra(CompetitionActivity.EXTRA_COMPETITION_ID, mCompetition.id);
			i.putExtra(CompetitionActivity.EXTRA_STARTING_TAB, CompetitionActivity.TAB_ENTRIES);
			i.putExtra(CompetitionEditEntryFragment.EXTRA_EDIT_ENTRY_ID, entry.id);
			startActivity(i);
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Konkurrence - hold";
	}
}
