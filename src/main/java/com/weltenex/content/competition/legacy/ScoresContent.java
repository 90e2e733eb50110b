/*
 * Reads the current user's score rows on a background thread, ordered by rank, and splits them by
 * their kind column into the views the screens ask for. load is the single query. getMedals,
 * getPoints and getStandings each filter the loaded list with ofKind and pick the user's own row
 * with mine. Each call therefore runs its own query, and nothing is cached between calls.
 */
package com.weltenex.content.competition.legacy;

import android.database.Cursor;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableSocialScores;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy competition's scores, as the server computed them for the user from the competition
 * entries (TableSocialScores, synced by SocialScoresSynchronizer): the points and ranks of the
 * partner's users ("individual") and teams ("team"), and the medals with the points each needs
 * ("medal", mine when reached). The callbacks run on the main thread.
 */
public class ScoresContent {
	private final WelteNexApplication app;

	public interface GetMedalsCallback {
		/**
		 * medals is null while no scores are synced.
		 */
		void retrievedMedals(MedalsInfo medals);
	}

	public interface GetPointsCallback {
		void retrievedPoints(Points points);
	}

	public interface GetStandingsCallback {
		void retrievedStandings(Standings standings);
	}

	public static class Score {
		public String title;
		public long points;
		public int rank;
		public boolean mine;
		/**
		 * kind decides which list a row lands in. teamId links an individual row to its team row
		 * in getPoints.
		 */
		long teamId;
		String kind;
	}

	public static class MedalsInfo {
		public String text;
		/** The number of medals reached, 0 to 8. */
		public int score;
		public Medal[] medals;

		public static class Medal {
			public String text;
			public long points;
		}
	}

	public static class Points {
		public String tabTitleIndividual;
		public String tabTitleTeam;
		/** The user's score and the user's team's score with its members; null when not synced. */
		public Score individual;
		public Score team;
		public Score[] teamMembers;
	}

	public static class Standings {
		public String tabTitleTeam;
		public String tabTitleIndividual;
		public Score[] teamScores;
		public Score[] individualScores;
	}

	private interface ScoresLoaded {
		void loaded(List<Score> scores);
	}

	public ScoresContent(WelteNexApplication app) {
		this.app = app;
	}

	private void load(final ScoresLoaded loaded) {
		// Only rows stored for the current user are read, and rank order carries into every list
		// that ofKind builds.
		new QueryBuilder(TableSocialScores._CONTENT_URI).select("kind", "rank", "title", "points", "mine", "team_id")
				.whereUserId(app.getUserId_2()).orderBy("rank").queryAsync(app, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						List<Score> scores = new ArrayList<Score>();
						while (c.moveToNext()) {
							Score s = new Score();
							s.kind = c.getString(0);
							s.rank = c.getInt(1);
							s.title = c.getString(2);
							s.points = c.getLong(3);
							s.mine = c.getInt(4) != 0;
							s.teamId = c.getLong(5);
							scores.add(s);
						}
						c.close();
						// The cursor is closed before the list is handed on, so callers work only
						// with plain Score objects.
						loaded.loaded(scores);
					}
				});
	}

	private static List<Score> ofKind(List<Score> scores, String kind) {
		List<Score> result = new ArrayList<Score>();
		for (Score s : scores) {
			if (s.kind.equals(kind)) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * Returns the first row flagged mine, or null when none is.
	 */
	private static Score mine(List<Score> scores) {
		for (Score s : scores) {
			if (s.mine) {
				return s;
			}
		}
		return null;
	}

	public void getMedals(MFActivity activity, final GetMedalsCallback callback) {
		load(new ScoresLoaded() {
			@Override
			public void loaded(List<Score> scores) {
				Score me = mine(ofKind(scores, "individual"));
				// Without the user's own individual row there is nothing to report, so the
				// callback gets null.
				if (me == null) {
					callback.retrievedMedals(null);
					return;
				}
				List<Score> medals = ofKind(scores, "medal");
				MedalsInfo info = new MedalsInfo();
				info.medals = new MedalsInfo.Medal[medals.size()];
				Score next = null;
				for (int i = 0; i < medals.size(); i++) {
					info.medals[i] = new MedalsInfo.Medal();
					info.medals[i].text = medals.get(i).title;
					info.medals[i].points = medals.get(i).points;
					// Medals arrive in rank order. Each reached medal adds to score, and the first
					// unreached one becomes next. For example, with medals at 100, 250 and 500
					// points and the first two reached, score is 2 and the text names the
					// 500-point medal.
					if (medals.get(i).mine) {
						info.score++;
					} else if (next == null) {
						next = medals.get(i);
					}
				}
				// When every medal is reached, next stays null and the text shows only the user's
				// points.
				info.text = next == null ? app.getString(R.string.competition_medals_status_all_format, me.points)
						: app.getString(R.string.competition_medals_status_format, me.points, next.title, next.points);
				callback.retrievedMedals(info);
			}
		});
	}

	public void getPoints(MFActivity activity, final GetPointsCallback callback) {
		load(new ScoresLoaded() {
			@Override
			public void loaded(List<Score> scores) {
				Points points = new Points();
				List<Score> users = ofKind(scores, "individual");
				points.individual = mine(users);
				points.team = mine(ofKind(scores, "team"));
				List<Score> members = new ArrayList<Score>();
				for (Score s : users) {
					// Members are the individual rows whose teamId equals that of the user's team
					// row. With no team row the list stays empty.
					if (points.team != null && s.teamId == points.team.teamId) {
						members.add(s);
					}
				}
				points.teamMembers = members.toArray(new Score[members.size()]);
				points.tabTitleTeam = points.team == null ? null : points.team.title;
				callback.retrievedPoints(points);
			}
		});
	}

	public void getStandings(MFActivity activity, final GetStandingsCallback callback) {
		load(new ScoresLoaded() {
			@Override
			public void loaded(List<Score> scores) {
				Standings standings = new Standings();
				standings.tabTitleTeam = app.getString(R.string.competition_standings_teams_tab);
				standings.tabTitleIndividual = app.getString(R.string.competition_standings_individual_tab);
				// Both lists keep the rank order from load.
				List<Score> teams = ofKind(scores, "team");
				List<Score> users = ofKind(scores, "individual");
				standings.teamScores = teams.toArray(new Score[teams.size()]);
				standings.individualScores = users.toArray(new Score[users.size()]);
				callback.retrievedStandings(standings);
			}
		});
	}
}
