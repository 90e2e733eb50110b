/*
 * Fills the legacy standings screen with one row per score from ScoresContent, fetched again on
 * every refresh.
 */
package com.weltenex.modules.competition.legacy;

import android.view.View;

import com.weltenex.R;
import com.weltenex.content.competition.legacy.ScoresContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranked teams, or the ranked users when the argument "is_individual_scores" is true.
 */
public class StandingsFragment extends LegacyScoresFragment {

	@Override
	void refresh() {
		imgHeader.setVisibility(StandingsActivity.hideTrophyImage() ? View.GONE : View.VISIBLE);
		final boolean individual = getArguments().getBoolean("is_individual_scores");
		app.content.competition.scores.getStandings(activity, new ScoresContent.GetStandingsCallback() {
			@Override
			public void retrievedStandings(ScoresContent.Standings standings) {
				// The answer may arrive after the fragment was removed, when getString and the
				// views can no longer be used.
				if (!isAdded()) {
					return;
				}
				List<String> rows = new ArrayList<String>();
				for (ScoresContent.Score score : individual ? standings.individualScores : standings.teamScores) {
					// The rank shown is the score's own rank field, not the row position.
					rows.add(getString(R.string.competition_standings_score_format, score.rank, score.title, score.points));
				}
				showRows(rows);
			}
		});
	}
}
