/*
 * Reads competitions, teams, members and entries from the local tables with QueryBuilder and maps
 * each row to a plain object. These reads run synchronously on the calling thread. Writes pass a
 * Write subclass to the webservice, and that subclass carries the caller's callback. A server
 * error skips the sync and goes straight to the caller's onError. Static helpers format scores and
 * build the step conversion table for activities.
 */
package com.weltenex.content.competition;

import android.database.Cursor;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.UsersContent;
import com.weltenex.content.competition.legacy.ScoresContent;
import com.weltenex.content.competition.legacy.TaskContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.CompetitionSynchronizer;
import com.weltenex.database.tables.TableCompetitionEntries;
import com.weltenex.database.tables.TableCompetitionTeamMembers;
import com.weltenex.database.tables.TableCompetitionTeams;
import com.weltenex.database.tables.TableCompetitions;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.joda.time.DateTime;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Competitions and challenges: the partner's competitions with their teams, members and score
 * entries (the tables CompetitionSynchronizer fills), and what a user does in them: create a team,
 * join or leave one, enter a score or correct it. Each write calls the server, syncs the
 * competitions again and then answers on the main thread. The legacy competition's weekly task and
 * scores are in task and scores.
 */
public class CompetitionContent {
	private final WelteNexApplication app;
	/**
	 * Created once in the constructor with the same app as this object.
	 */
	public final ScoresContent scores;
	public final TaskContent task;

	public interface CreateNewCompetitionTeamCallback {
		void onCompetitionTeamCreated();

		void onError(WebserviceCallError error);
	}

	public interface CompetitionEntryOperationCallback {
		void onCompetitionEntryCompleted();

		void onError(WebserviceCallError error);
	}

	public interface TeamMembershipCallback {
		/**
		 * The id of the team joined, or null after leaving one.
		 */
		void onTeamMembershipChanged(Long joinedTeamId);

		void onError(WebserviceCallError error);
	}

	public static class CompetitionType {
		public final String valueLabel;
		public final String valueUnit;

		CompetitionType(String valueLabel, String valueUnit) {
			this.valueLabel = valueLabel;
			this.valueUnit = valueUnit;
		}
	}

	public static class Competition {
		public long id;
		public String title;
		public String text;
		public String prize;
		public String imageUrl;
		/** Set by the server: the start has passed; closed: the end time has passed or a team reached valueEnd. */
		public boolean started;
		public boolean closed;
		/** The score that ends the competition, or null when it ends at timestampEnd. */
		public Double valueEnd;
		public long timestampStart;
		public Long timestampEnd;
		/**
		 * Kept from the row so that getMyTeamId queries within the same partner as the
		 * competition.
		 */
		private long partnerId;
		private String valueLabel;
		private String valueUnit;

		/**
		 * Columns are looked up by name, so the cursor must include every column read here.
		 * value_end and timestamp_end map SQL NULL to a Java null.
		 */
		public static Competition fromCursor(Cursor c) {
			Competition r = new Competition();
			r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
			r.partnerId = c.getLong(c.getColumnIndexOrThrow("partner_id"));
			r.title = string(c, "title");
			r.text = string(c, "text");
			r.prize = string(c, "prize");
			r.imageUrl = string(c, "image_url");
			r.started = c.getInt(c.getColumnIndexOrThrow("started")) != 0;
			r.closed = c.getInt(c.getColumnIndexOrThrow("closed")) != 0;
			int i = c.getColumnIndexOrThrow("value_end");
			r.valueEnd = c.isNull(i) ? null : c.getDouble(i);
			r.timestampStart = c.getLong(c.getColumnIndexOrThrow("timestamp_start"));
			i = c.getColumnIndexOrThrow("timestamp_end");
			r.timestampEnd = c.isNull(i) ? null : c.getLong(i);
			r.valueLabel = string(c, "value_label");
			r.valueUnit = string(c, "value_unit");
			return r;
		}

		/**
		 * The user is the one from getUserId_2, and a user in no team of this competition gives
		 * null. If several membership rows match, the first returned is used.
		 */
		public Long getMyTeamId(WelteNexApplication app) {
			Cursor c = new QueryBuilder(TableCompetitionTeamMembers._CONTENT_URI).select("team_id")
					.wherePartnerId(partnerId).whereColumnEquals("competition_id", id)
					.whereColumnEquals("user_id", app.getUserId_2()).query(app);
			try {
				return c.moveToFirst() ? c.getLong(0) : null;
			} finally {
				c.close();
			}
		}

		/**
		 * Takes two lookups: the team id from the members table, then the team row through
		 * getTeam. Either one missing gives null.
		 */
		public CompetitionTeamWithScores getMyTeam(WelteNexApplication app) {
			Long teamId = getMyTeamId(app);
			return teamId == null ? null : app.content.competition.getTeam(teamId);
		}

		/**
		 * The app argument is not read. The type comes from the label and unit read with the row.
		 */
		public CompetitionType getType(WelteNexApplication app) {
			return new CompetitionType(valueLabel, valueUnit);
		}

		/**
		 * Either the server flag or the device clock makes this true. So with timestampStart
		 * already past and started still false, this returns true before the next sync sets the
		 * flag.
		 */
		public boolean hasBegun() {
			return started || System.currentTimeMillis() >= timestampStart;
		}

		/**
		 * Without timestampEnd only the server's closed flag can end the competition, as happens
		 * for one that ends at valueEnd.
		 */
		public boolean hasEnded() {
			return closed || (timestampEnd != null && System.currentTimeMillis() >= timestampEnd);
		}
	}

	public static class CompetitionTeam {
		public long id;
		public long competitionId;
	}

	public static class CompetitionTeamWithScores extends CompetitionTeam {
		public String title;
		public long captainId;
		/** The sum of the team's entries and the number of members, as the server computed them. */
		public double score;
		public int memberCount;

		/**
		 * The members, by name.
		 */
		public UsersContent.UserInfo[] getMembers(WelteNexApplication app) {
			// The names come from the display_name column of the members table, not from
			// UsersContent, so imageUrl is always null here.
			Cursor c = new QueryBuilder(TableCompetitionTeamMembers._CONTENT_URI).select("user_id", "display_name")
					.whereTeamId(id).orderBy("display_name").query(app);
			try {
				// The array is sized by the row count and filled by cursor position, so every slot
				// is filled, in display_name order.
				UsersContent.UserInfo[] members = new UsersContent.UserInfo[c.getCount()];
				while (c.moveToNext()) {
					members[c.getPosition()] = new UsersContent.UserInfo(c.getLong(0), c.getString(1), null);
				}
				return members;
			} finally {
				c.close();
			}
		}
	}

	public static class CompetitionEntry {
		public long id;
		public long userId;
		public long timestampEntry;
		public double value;

		static CompetitionEntry fromCursor(Cursor c) {
			CompetitionEntry e = new CompetitionEntry();
			e.id = c.getLong(c.getColumnIndexOrThrow("_id"));
			e.userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
			e.timestampEntry = c.getLong(c.getColumnIndexOrThrow("timestamp_entry"));
			e.value = c.getDouble(c.getColumnIndexOrThrow("value"));
			return e;
		}
	}

	/**
	 * An activity whose minutes convert to steps.
	 */
	public static class CompetitionStepActivity {
		public final String name;
		public final int stepsPerMinute;

		CompetitionStepActivity(String name, int stepsPerMinute) {
			this.name = name;
			this.stepsPerMinute = stepsPerMinute;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public CompetitionContent(WelteNexApplication app) {
		this.app = app;
		scores = new ScoresContent(app);
		task = new TaskContent(app);
	}

	private static String string(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/**
	 * A score as a whole number when it is one ("12,500"), else with one decimal.
	 */
	public static String formatValue(double value) {
		// Math.rint equals the value only for whole numbers, so 12500.0 prints "12,500" and 12.34
		// prints "12.3". Grouping and decimal separators follow the default locale.
		return value == Math.rint(value) ? String.format("%,d", (long) value) : String.format("%,.1f", value);
	}

	public static CompetitionStepActivity[] getStepActivities(WelteNexApplication app) {
		// Names and steps are paired by index. The steps array must have at least as many entries
		// as names, or this throws ArrayIndexOutOfBoundsException.
		String[] names = app.getResources().getStringArray(R.array.competition_step_activity_names);
		int[] steps = app.getResources().getIntArray(R.array.competition_step_activity_steps);
		CompetitionStepActivity[] activities = new CompetitionStepActivity[names.length];
		for (int i = 0; i < names.length; i++) {
			activities[i] = new CompetitionStepActivity(names[i], steps[i]);
		}
		return activities;
	}

	/**
	 * The activity argument is not read. The lookup is limited to the current partner, so an id
	 * belonging to another partner gives null.
	 */
	public Competition getCompetitionFromId(MFActivity activity, long id) {
		Cursor c = new QueryBuilder(TableCompetitions._CONTENT_URI).select(TableCompetitions._ALL_FIELDS)
				.wherePartnerId(app.getPartnerId()).whereColumnEquals("_id", id).query(app);
		try {
			return c.moveToFirst() ? Competition.fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	public CompetitionTeamWithScores getTeam(long teamId) {
		// Reuses queryTeams so a single lookup and a list map columns the same way. An unknown id
		// gives null.
		List<CompetitionTeamWithScores> teams = queryTeams(new QueryBuilder(TableCompetitionTeams._CONTENT_URI)
				.wherePartnerId(app.getPartnerId()).whereColumnEquals("_id", teamId));
		return teams.isEmpty() ? null : teams.get(0);
	}

	/**
	 * The competition's teams, by title or with the highest score first.
	 */
	public List<CompetitionTeamWithScores> getTeams(long competitionId, boolean byScore) {
		return queryTeams(new QueryBuilder(TableCompetitionTeams._CONTENT_URI).wherePartnerId(app.getPartnerId())
				.whereColumnEquals("competition_id", competitionId).orderBy(byScore ? "score DESC, title" : "title"));
	}

	private List<CompetitionTeamWithScores> queryTeams(QueryBuilder query) {
		// select replaces any projection on the passed builder, and the column indexes 0 to 5
		// below depend on this order.
		Cursor c = query.select("_id", "competition_id", "title", "captain_id", "score", "members").query(app);
		List<CompetitionTeamWithScores> teams = new ArrayList<CompetitionTeamWithScores>();
		while (c.moveToNext()) {
			CompetitionTeamWithScores team = new CompetitionTeamWithScores();
			team.id = c.getLong(0);
			team.competitionId = c.getLong(1);
			team.title = c.getString(2);
			team.captainId = c.getLong(3);
			team.score = c.getDouble(4);
			team.memberCount = c.getInt(5);
			teams.add(team);
		}
		c.close();
		return teams;
	}

	/**
	 * The team's entries, newest first.
	 */
	public List<CompetitionEntry> getTeamEntries(long teamId) {
		// whereTeamId satisfies getUri's id check, so no partner filter is added here.
		Cursor c = new QueryBuilder(TableCompetitionEntries._CONTENT_URI).select(TableCompetitionEntries._ALL_FIELDS)
				.whereTeamId(teamId).orderBy("timestamp_entry DESC").query(app);
		List<CompetitionEntry> entries = new ArrayList<CompetitionEntry>();
		while (c.moveToNext()) {
			entries.add(CompetitionEntry.fromCursor(c));
		}
		c.close();
		return entries;
	}

	public CompetitionEntry getCompetitionEntryWithId(MFActivity activity, long id) {
		Cursor c = new QueryBuilder(TableCompetitionEntries._CONTENT_URI).select(TableCompetitionEntries._ALL_FIELDS)
				.wherePartnerId(app.getPartnerId()).whereColumnEquals("_id", id).query(app);
		try {
			return c.moveToFirst() ? CompetitionEntry.fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	public void createNewCompetitionTeam(MFActivity activity, Competition competition, String title,
			final CreateNewCompetitionTeamCallback callback) {
		app.webservice.callAsync("createCompetitionTeam", new Write() {
			@Override
			void done() {
				callback.onCompetitionTeamCreated();
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.onError(error);
			}
		}, "competition_id", competition.id, "title", title);
	}

	public void setTeamMembership(MFActivity activity, final CompetitionTeam team, final boolean join,
			final TeamMembershipCallback callback) {
		// Join and leave send the same team_id argument. On success the callback gets team.id
		// after joining and null after leaving.
		app.webservice.callAsync(join ? "joinCompetitionTeam" : "leaveCompetitionTeam", new Write() {
			@Override
			void done() {
				callback.onTeamMembershipChanged(join ? team.id : null);
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.onError(error);
			}
		}, "team_id", team.id);
	}

	public void createCompetitionEntry(MFActivity activity, long competitionId, long userId, DateTime date, Double value,
			CompetitionEntryOperationCallback callback) {
		// timestamp_entry is sent as epoch milliseconds taken from the DateTime, and the boxed
		// value is passed as given.
		app.webservice.callAsync("createCompetitionEntry", new EntryWrite(callback), "competition_id", competitionId,
				"user_id", userId, "timestamp_entry", date.getMillis(), "value", value);
	}

	public void updateCompetitionEntry(MFActivity activity, CompetitionEntry entry, DateTime date, Double value,
			CompetitionEntryOperationCallback callback) {
		// Only the entry id, time and value are sent. The entry's user and competition are not
		// part of the call.
		app.webservice.callAsync("updateCompetitionEntry", new EntryWrite(callback), "entry_id", entry.id,
				"timestamp_entry", date.getMillis(), "value", value);
	}

	/**
	 * A write to the server: when it succeeded, the competitions are synced again before done runs.
	 */
	private abstract class Write implements WebserviceManager.Callback {
		abstract void done();

		@Override
		public void onSuccess(JSONObject result) {
			// done runs whether or not the sync reports an error message, so the caller hears of
			// success once the sync has finished either way.
			app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
				@Override
				public void syncDoneOrErrorMessage(String optionalErrorMessage) {
					done();
				}
			}, new CompetitionSynchronizer(app));
		}
	}

	/**
	 * Shared by create and update, so both end through the same callback.
	 */
	private class EntryWrite extends Write {
		private final CompetitionEntryOperationCallback callback;

		EntryWrite(CompetitionEntryOperationCallback callback) {
			this.callback = callback;
		}

		@Override
		void done() {
			callback.onCompetitionEntryCompleted();
		}

		@Override
		public void onError(WebserviceCallError error) {
			callback.onError(error);
		}
	}
}
