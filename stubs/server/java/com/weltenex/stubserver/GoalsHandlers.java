package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Goals, reminders and the profile. A goal ("status_goals") runs for its days from its creation
 * and is active (status 0) meanwhile. A reminder ("status_reminders") is sent to the user by SMS
 * at its time and then as its repetition says; deleting one marks it deleted. Both are synced with
 * type Goal. A profile change is stored in the user's record, and the profile is answered.
 */
public class GoalsHandlers {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String[] NAME_FIELDS = { "firstname", "lastname" };
	private static final String[] CHOICE_FIELDS = { "goalId", "motivationId" };
	private static final String[] PROFILE_FIELDS = { "firstname", "lastname", "smoker", "goalId", "motivationId" };

	public static void register(StubServer server) {
		Store store = server.store();

		server.register("createGoal", (call, answer) -> {
			long days = call.number("duration_days");
			String text = call.has("text") ? call.string("text").trim() : "";
			if (days <= 0 || text.isEmpty()) {
				throw new ServerError("Vælg et mål og en periode");
			}
			long now = System.currentTimeMillis();
			JsonObject goal = new JsonObject();
			goal.addProperty("user_id", call.userId());
			goal.addProperty("text", text);
			goal.addProperty("duration_days", days);
			goal.addProperty("status", 0);
			goal.addProperty("timestamp_created", now);
			goal.addProperty("timestamp_end", now + days * DAY);
			answer.add("goal", store.insert("status_goals", goal));
		});

		server.register("deleteGoal", (call, answer) -> {
			JsonObject goal = store.find("status_goals", call.number("goal_id"));
			if (goal == null || goal.get("user_id").getAsLong() != call.userId()) {
				throw new ServerError("Målet findes ikke");
			}
			store.remove("status_goals", goal.get("id").getAsLong());
		});

		server.register("getReminderCategories", (call, answer) -> {
			JsonArray categories = new JsonArray();
			for (JsonObject c : store.where("reminder_categories", c -> c.get("partner_id").getAsLong() == call.partnerId())) {
				categories.add(c);
			}
			answer.add("categories", categories);
		});

		server.register("getReminderRepetitions", (call, answer) -> {
			JsonArray repetitions = new JsonArray();
			store.all("reminder_repetitions").forEach(repetitions::add);
			answer.add("repetitions", repetitions);
		});

		server.register("createReminder", (call, answer) -> {
			JsonObject category = store.find("reminder_categories", call.number("category_id"));
			JsonObject repetition = store.find("reminder_repetitions", call.number("repetition_id"));
			String text = call.has("text") ? call.string("text").trim() : "";
			if (category == null || category.get("partner_id").getAsLong() != call.partnerId() || repetition == null
					|| text.isEmpty()) {
				throw new ServerError("Vælg en kategori, en påmindelse og en gentagelse");
			}
			JsonObject reminder = new JsonObject();
			reminder.addProperty("user_id", call.userId());
			reminder.addProperty("category_id", category.get("id").getAsLong());
			reminder.addProperty("text", text);
			reminder.addProperty("repetition_id", repetition.get("id").getAsLong());
			reminder.add("repetition", repetition.get("name"));
			reminder.addProperty("timestamp_reminder", call.number("timestamp_reminder"));
			reminder.addProperty("timestamp_created", System.currentTimeMillis());
			reminder.add("timestamp_deleted", JsonNull.INSTANCE);
			answer.add("reminder", store.insert("status_reminders", reminder));
		});

		server.register("deleteReminder", (call, answer) -> {
			JsonObject reminder = store.find("status_reminders", call.number("reminder_id"));
			if (reminder == null || reminder.get("user_id").getAsLong() != call.userId()
					|| !reminder.get("timestamp_deleted").isJsonNull()) {
				throw new ServerError("Påmindelsen findes ikke");
			}
			reminder.addProperty("timestamp_deleted", System.currentTimeMillis());
		});

		server.register("updateProfile", (call, answer) -> {
			for (String field : NAME_FIELDS) {
				if (call.params.has(field) && (!call.has(field) || call.string(field).trim().isEmpty())) {
					throw new ServerError("Udfyld fornavn og efternavn");
				}
			}
			for (String field : CHOICE_FIELDS) {
				if (call.has(field) && !offered(store, field, call.get(field))) {
					throw new ServerError("Ugyldigt valg: " + field);
				}
			}
			for (String field : PROFILE_FIELDS) {
				if (call.params.has(field)) {
					call.user.add(field, call.get(field));
				}
			}
			answer.add("profile", CoreHandlers.profile(call.user));
		});
	}

	/**
	 * Whether a sign-up question asking for the field offers the value.
	 */
	private static boolean offered(Store store, String field, JsonElement value) {
		for (JsonObject q : store.where("signup_questions", q -> q.get("key").getAsString().equals(field))) {
			for (JsonElement a : q.getAsJsonArray("answers")) {
				if (a.getAsJsonObject().get("value").getAsLong() == value.getAsLong()) {
					return true;
				}
			}
		}
		return false;
	}
}
