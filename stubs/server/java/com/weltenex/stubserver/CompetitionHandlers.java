package com.weltenex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Competitions of a partner: their teams (one per user and competition; the creator is the
 * captain), members and score entries, and the legacy competition's weekly task and scores.
 * Computed for each sync: a competition's started and closed (its end time passed, or a team's
 * score reached its value_end) with its type's label and unit; each team's score (the sum of its
 * entries) and member count; the members' names; and the user's "social_scores": the points of the
 * partner's users (each entry's value times its competition type's points_per_unit) and teams
 * (their users' points), ranked, and the partner's medals, mine when the user's points reach them.
 * A new team member is told to the team's captain as a competition notification.
 */
public class CompetitionHandlers {
	private static final ZoneId COPENHAGEN = ZoneId.of("Europe/Copenhagen");

	public static void register(StubServer server) {
		Store store = server.store();

		server.setComputed("competitions", call -> {
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject c : ofPartner(store, "competitions", call)) {
				JsonObject r = c.deepCopy();
				JsonObject type = store.find("competition_types", c.get("type_id").getAsLong());
				r.add("value_label", type.get("value_label"));
				r.add("value_unit", type.get("value_unit"));
				r.addProperty("started", System.currentTimeMillis() >= c.get("timestamp_start").getAsLong());
				r.addProperty("closed", closed(store, c));
				result.add(r);
			}
			return result;
		});
		server.setComputed("competition_teams", call -> {
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject t : ofPartner(store, "competition_teams", call)) {
				JsonObject r = t.deepCopy();
				r.addProperty("score", score(store, t.get("id").getAsLong()));
				r.addProperty("members", store.where("competition_team_members",
						m -> m.get("team_id").getAsLong() == t.get("id").getAsLong()).size());
				result.add(r);
			}
			return result;
		});
		server.setComputed("competition_team_members", call -> {
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject m : ofPartner(store, "competition_team_members", call)) {
				JsonObject r = m.deepCopy();
				r.addProperty("display_name", name(store.find("users", m.get("user_id").getAsLong())));
				result.add(r);
			}
			return result;
		});
		server.setVisibility("competition_entries",
				(entry, user) -> entry.get("partner_id").getAsLong() == user.get("partnerId").getAsLong());
		server.setComputed("social_scores", call -> scores(store, call));

		server.register("createCompetitionTeam", (call, answer) -> {
			JsonObject c = competition(store, call, call.number("competition_id"));
			checkNotClosedAndNoTeam(store, c, call);
			String title = call.string("title").trim();
			if (title.isEmpty()) {
				throw new ServerError("Holdet skal have et navn");
			}
			if (!store.where("competition_teams", t -> t.get("competition_id").equals(c.get("id"))
					&& t.get("title").getAsString().equalsIgnoreCase(title)).isEmpty()) {
				throw new ServerError("Der er allerede et hold med det navn");
			}
			JsonObject team = new JsonObject();
			team.addProperty("partner_id", call.partnerId());
			team.add("competition_id", c.get("id"));
			team.addProperty("title", title);
			team.addProperty("captain_id", call.userId());
			answer.add("team", store.insert("competition_teams", team));
			addMember(store, team, call);
		});

		server.register("joinCompetitionTeam", (call, answer) -> {
			JsonObject team = team(store, call);
			checkNotClosedAndNoTeam(store, competition(store, call, team.get("competition_id").getAsLong()), call);
			addMember(store, team, call);
			CoreHandlers.notify(store, team.get("captain_id").getAsLong(), 2, team.get("competition_id").getAsLong(),
					name(call.user) + " er kommet på dit hold " + team.get("title").getAsString());
		});

		server.register("leaveCompetitionTeam", (call, answer) -> {
			JsonObject team = team(store, call);
			JsonObject member = membership(store, team.get("competition_id").getAsLong(), call.userId());
			if (member == null || !member.get("team_id").equals(team.get("id"))) {
				throw new ServerError("Du er ikke på holdet");
			}
			if (team.get("captain_id").getAsLong() == call.userId()) {
				throw new ServerError("Holdkaptajnen kan ikke forlade holdet");
			}
			store.remove("competition_team_members", member.get("id").getAsLong());
		});

		server.register("createCompetitionEntry", (call, answer) -> {
			JsonObject c = competition(store, call, call.number("competition_id"));
			JsonObject mine = membership(store, c.get("id").getAsLong(), call.userId());
			if (mine == null) {
				throw new ServerError("Du er ikke på et hold i konkurrencen");
			}
			long userId = call.number("user_id");
			if (userId != call.userId()) {
				if (store.find("competition_teams", mine.get("team_id").getAsLong()).get("captain_id").getAsLong() != call.userId()) {
					throw new ServerError("Kun holdkaptajnen kan indtaste for andre");
				}
				JsonObject other = membership(store, c.get("id").getAsLong(), userId);
				if (other == null || !other.get("team_id").equals(mine.get("team_id"))) {
					throw new ServerError("Brugeren er ikke på dit hold");
				}
			}
			double value = checkEntry(store, c, call);
			JsonObject entry = new JsonObject();
			entry.addProperty("partner_id", call.partnerId());
			entry.add("competition_id", c.get("id"));
			entry.add("team_id", mine.get("team_id"));
			entry.addProperty("user_id", userId);
			entry.addProperty("timestamp_entry", call.number("timestamp_entry"));
			entry.addProperty("value", value);
			answer.add("entry", store.insert("competition_entries", entry));
		});

		server.register("updateCompetitionEntry", (call, answer) -> {
			JsonObject entry = store.find("competition_entries", call.number("entry_id"));
			if (entry == null || entry.get("partner_id").getAsLong() != call.partnerId()) {
				throw new ServerError("Indtastningen findes ikke");
			}
			JsonObject team = store.find("competition_teams", entry.get("team_id").getAsLong());
			if (entry.get("user_id").getAsLong() != call.userId() && team.get("captain_id").getAsLong() != call.userId()) {
				throw new ServerError("Du kan kun rette dine egne indtastninger");
			}
			double value = checkEntry(store, competition(store, call, entry.get("competition_id").getAsLong()), call);
			entry.addProperty("timestamp_entry", call.number("timestamp_entry"));
			entry.addProperty("value", value);
			answer.add("entry", entry);
		});

		server.register("changeTaskStatus", (call, answer) -> {
			JsonObject task = store.find("tasks", call.number("task_id"));
			if (task == null || task.get("partner_id").getAsLong() != call.partnerId()) {
				throw new ServerError("Opgaven findes ikke");
			}
			long status = call.number("status");
			List<JsonObject> answers = store.where("task_answers",
					a -> a.get("user_id").getAsLong() == call.userId() && a.get("task_id").equals(task.get("id")));
			long current = answers.isEmpty() ? 1 : answers.get(0).get("status").getAsLong();
			boolean choice = false;
			for (JsonElement c : task.getAsJsonArray("choices")) {
				choice |= c.getAsJsonObject().get("id").getAsLong() == status;
			}
			if (current > 2) {
				throw new ServerError("Opgaven er allerede besvaret");
			}
			if (current == 1 ? status != 2 && status != 3 : !choice) {
				throw new ServerError(current == 1 ? "Accepter eller afvis opgaven først" : "Vælg et af svarene");
			}
			JsonObject record = answers.isEmpty() ? new JsonObject() : answers.get(0);
			record.addProperty("user_id", call.userId());
			record.add("task_id", task.get("id"));
			record.addProperty("status", status);
			answer.add("task_answer", answers.isEmpty() ? store.insert("task_answers", record) : record);
		});
	}

	private static List<JsonObject> ofPartner(Store store, String collection, Call call) {
		return store.where(collection, r -> r.get("partner_id").getAsLong() == call.partnerId());
	}

	private static String name(JsonObject user) {
		return user.get("firstname").getAsString() + " " + user.get("lastname").getAsString();
	}

	private static double score(Store store, long teamId) {
		double sum = 0;
		for (JsonObject e : store.where("competition_entries", e -> e.get("team_id").getAsLong() == teamId)) {
			sum += e.get("value").getAsDouble();
		}
		return sum;
	}

	private static boolean closed(Store store, JsonObject c) {
		JsonElement end = c.get("timestamp_end");
		if (end != null && !end.isJsonNull() && end.getAsLong() <= System.currentTimeMillis()) {
			return true;
		}
		JsonElement valueEnd = c.get("value_end");
		if (valueEnd != null && !valueEnd.isJsonNull()) {
			for (JsonObject t : store.where("competition_teams", t -> t.get("competition_id").equals(c.get("id")))) {
				if (score(store, t.get("id").getAsLong()) >= valueEnd.getAsDouble()) {
					return true;
				}
			}
		}
		return false;
	}

	private static JsonObject competition(Store store, Call call, long id) throws ServerError {
		JsonObject c = store.find("competitions", id);
		if (c == null || c.get("partner_id").getAsLong() != call.partnerId()) {
			throw new ServerError("Konkurrencen findes ikke");
		}
		return c;
	}

	private static JsonObject team(Store store, Call call) throws ServerError {
		JsonObject team = store.find("competition_teams", call.number("team_id"));
		if (team == null || team.get("partner_id").getAsLong() != call.partnerId()) {
			throw new ServerError("Holdet findes ikke");
		}
		return team;
	}

	private static JsonObject membership(Store store, long competitionId, long userId) {
		List<JsonObject> members = store.where("competition_team_members",
				m -> m.get("competition_id").getAsLong() == competitionId && m.get("user_id").getAsLong() == userId);
		return members.isEmpty() ? null : members.get(0);
	}

	private static void checkNotClosedAndNoTeam(Store store, JsonObject c, Call call) throws ServerError {
		if (closed(store, c)) {
			throw new ServerError("Konkurrencen er afsluttet");
		}
		if (membership(store, c.get("id").getAsLong(), call.userId()) != null) {
			throw new ServerError("Du er allerede på et hold i konkurrencen");
		}
	}

	private static void addMember(Store store, JsonObject team, Call call) {
		JsonObject member = new JsonObject();
		member.addProperty("partner_id", call.partnerId());
		member.add("competition_id", team.get("competition_id"));
		member.add("team_id", team.get("id"));
		member.addProperty("user_id", call.userId());
		store.insert("competition_team_members", member);
	}

	/**
	 * An entry's value, once the competition runs and the date lies between its start and today.
	 */
	private static double checkEntry(Store store, JsonObject c, Call call) throws ServerError {
		long now = System.currentTimeMillis();
		long start = c.get("timestamp_start").getAsLong();
		if (now < start || closed(store, c)) {
			throw new ServerError("Konkurrencen er ikke i gang");
		}
		long timestamp = call.number("timestamp_entry");
		if (timestamp < start) {
			throw new ServerError("Konkurrencen var ikke startet på den dato");
		}
		if (timestamp >= LocalDate.now(COPENHAGEN).plusDays(1).atStartOfDay(COPENHAGEN).toInstant().toEpochMilli()) {
			throw new ServerError("Datoen ligger i fremtiden");
		}
		double value;
		try {
			value = call.get("value").getAsDouble();
		} catch (RuntimeException e) {
			throw new ServerError("Missing or wrong parameter: value");
		}
		if (value <= 0) {
			throw new ServerError("Indtast et tal større end 0");
		}
		return value;
	}

	private static long points(Store store, long userId) {
		double points = 0;
		for (JsonObject e : store.where("competition_entries", e -> e.get("user_id").getAsLong() == userId)) {
			JsonObject c = store.find("competitions", e.get("competition_id").getAsLong());
			points += e.get("value").getAsDouble()
					* store.find("competition_types", c.get("type_id").getAsLong()).get("points_per_unit").getAsDouble();
		}
		return Math.round(points);
	}

	private static List<JsonObject> scores(Store store, Call call) {
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> users = store.where("users", u -> u.get("partnerId").getAsLong() == call.partnerId());
		users.sort(Comparator.comparingLong((JsonObject u) -> -points(store, u.get("id").getAsLong())));
		for (JsonObject u : users) {
			rows.add(score("individual", rows.size() + 1, name(u), points(store, u.get("id").getAsLong()),
					u.get("id").getAsLong() == call.userId(), u.get("teamId").getAsLong()));
		}
		List<JsonObject> teams = ofPartner(store, "teams", call);
		teams.sort(Comparator.comparingLong((JsonObject t) -> -teamPoints(store, users, t)));
		for (JsonObject t : teams) {
			rows.add(score("team", rows.size() - users.size() + 1, t.get("title").getAsString(), teamPoints(store, users, t),
					t.get("id").getAsLong() == call.user.get("teamId").getAsLong(), t.get("id").getAsLong()));
		}
		long myPoints = points(store, call.userId());
		List<JsonObject> medals = ofPartner(store, "medals", call);
		medals.sort(Comparator.comparingLong(m -> m.get("points").getAsLong()));
		for (int i = 0; i < medals.size(); i++) {
			long needed = medals.get(i).get("points").getAsLong();
			rows.add(score("medal", i + 1, medals.get(i).get("title").getAsString(), needed, myPoints >= needed, 0));
		}
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("id", i + 1);
			rows.get(i).addProperty("user_id", call.userId());
		}
		return rows;
	}

	private static long teamPoints(Store store, List<JsonObject> users, JsonObject team) {
		long sum = 0;
		for (JsonObject u : users) {
			if (u.get("teamId").getAsLong() == team.get("id").getAsLong()) {
				sum += points(store, u.get("id").getAsLong());
			}
		}
		return sum;
	}

	private static JsonObject score(String kind, int rank, String title, long points, boolean mine, long teamId) {
		JsonObject r = new JsonObject();
		r.addProperty("kind", kind);
		r.addProperty("rank", rank);
		r.addProperty("title", title);
		r.addProperty("points", points);
		r.addProperty("mine", mine);
		r.addProperty("team_id", teamId);
		return r;
	}
}
