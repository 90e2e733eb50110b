/*
 * Fills the legacy points screen from the points in ScoresContent, fetched again on every refresh.
 */
package com.weltenex.modules.competition.legacy;

import android.view.View;

import com.weltenex.R;
import com.weltenex.content.competition.legacy.ScoresContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's points, or (argument "is_teams" true) the points of the user's team and its members.
 */
public class PointsFragment extends LegacyScoresFragment {

	@Override
	void refresh() {
		// PointsActivity decides whether the header image shows.
		imgHeader.setVisibility(PointsActivity.getHideCoinImages() ? View.GONE : View.VISIBLE);
		final boolean teams = getArguments().getBoolean("is_teams");
		app.content.competition.scores.getPoints(activity, new ScoresContent.GetPointsCallback() {
			@Override
			public void retrievedPoints(ScoresContent.Points points) {
				ScoresContent.Score score = teams ? points.team : points.individual;
				// The answer may come after the fragment was removed. If the chosen side has no
				// score, the views keep what they showed before.
				if (!isAdded() || score == null) {
					return;
				}
				txtTitle.setText(score.title);
				txtPoints.setText(getString(R.string.competition_points_format, score.points));
				List<String> rows = new ArrayList<String>();
				// Individual mode lists no members, so its list is emptied.
				for (ScoresContent.Score member : teams ? points.teamMembers : new ScoresContent.Score[0]) {
					rows.add(getString(R.string.competition_points_member_format, member.title, member.points));
				}
				showRows(rows);
			}
		});
	}
}
