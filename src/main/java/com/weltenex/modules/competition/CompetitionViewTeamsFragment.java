package com.weltenex.modules.competition;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.weltenex.R;
import com.weltenex.content.competition.CompetitionContent;
import com.weltenex.content.competition.CompetitionContent.Competition;
import com.weltenex.content.competition.CompetitionContent.CompetitionTeamWithScores;
import com.weltenex.fragments.base.MFListFragment;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams of a competition (argument "competition_id"), in one of three ways ("mode"): the
 * teams with their members, where a long press joins or leaves a team; the standings, the highest
 * score first; or the status, each team's score towards the score that ends the competition. A
 * tap opens the team. The host activity implements Callbacks.
 */
public class CompetitionViewTeamsFragment extends MFListFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, CompetitionContent.TeamMembershipCallback {
	public static final String EXTRA_COMPETITION_ID = "competition_id";
	public static final String EXTRA_MODE = "mode";
	public static final int MODE_TEAMS = 0;
	public static final int MODE_STANDINGS = 1;
	public static final int MODE_STATUS = 2;

	public interface Callbacks {
		void onTeamClicked(long teamId);

		/**
		 * The user joined the team with that id, or left a team (null).
		 */
		void onTeamJoinLeft(Long joinedTeamId);
	}

	private Callbacks mListener;
	private Competition mCompetition;
	private List<CompetitionTeamWithScores> mTeams;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (Callbacks) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCompetition = app.content.competition.getCompetitionFromId(activity, getArguments().getLong(EXTRA_COMPETITION_ID));
		int mode = getArguments().getInt(EXTRA_MODE);
		mTeams = app.content.competition.getTeams(mCompetition.id, mode != MODE_TEAMS);
		String unit = mCompetition.getType(app).valueUnit;
		List<String> rows = new ArrayList<String>();
		for (CompetitionTeamWithScores team : mTeams) {
			String score = CompetitionContent.formatValue(team.score);
			if (mode == MODE_TEAMS) {
				rows.add(getResources().getQuantityString(R.plurals.competition_team_members, team.memberCount, team.title,
						team.memberCount));
			} else if (mode == MODE_STANDINGS) {
				rows.add(getString(R.string.competition_standings_row_format, rows.size() + 1, team.title, score, unit));
			} else {
				rows.add(getString(R.string.competition_status_row_format, team.title, score,
						CompetitionContent.formatValue(mCompetition.valueEnd), unit));
			}
		}
		setListAdapter(new ArrayAdapter<String>(activity, R.layout.spinneritem_simple, R.id.txt, rows));
		setEmptyViewText(R.string.competition_teams_empty);
		setOnItemClickListener(this);
		if (mode == MODE_TEAMS && !mCompetition.closed) {
			setOnItemLongClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mListener.onTeamClicked(mTeams.get(position).id);
	}

	/**
	 * A member leaves the team; a user on no team of the competition joins it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final CompetitionTeamWithScores team = mTeams.get(position);
		Long myTeamId = mCompetition.getMyTeamId(app);
		final boolean join = myTeamId == null;
		if (!join && myTeamId != team.id) {
			return false;
		}
		MFDialog.showSingleChoiceDialog(activity, team.title,
				new CharSequence[] { getString(join ? R.string.competition_team_join : R.string.competition_team_leave) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						app.content.competition.setTeamMembership(activity, team, join, CompetitionViewTeamsFragment.this);
					}
				});
		return true;
	}

	@Override
	public void onTeamMembershipChanged(Long joinedTeamId) {
		mListener.onTeamJoinLeft(joinedTeamId);
	}

	@Override
	public void onError(WebserviceCallError error) {
		app.informUserOfError(activity, error);
	}
}
