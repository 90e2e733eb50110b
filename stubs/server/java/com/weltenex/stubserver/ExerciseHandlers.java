package com.weltenex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Motion of the day: registering an activity. The server computes the bonus blocks it earns
 * (amount / units_per_block of the activity, one decimal) and the day's bonus blocks, the sum of
 * the day's activities (in activities_taken_days, synced with type Exercise).
 *
 * Routes: saving a new route of the user's partner, or a route of the user's own (synced with type
 * Route to the partner's users).
 */
public class ExerciseHandlers {
	private static final double MAX_MINUTES = 24 * 60;
	private static final double MAX_REPETITIONS = 1000;

	public static void register(StubServer server) {
		Store store = server.store();

		server.register("addActivity", (call, answer) -> {
			JsonObject activity = store.find("activities", call.number("activity_id"));
			if (activity == null) {
				throw new ServerError("Aktiviteten findes ikke");
			}
			double amount = decimal(call, "amount");
			long typeId = activity.get("type_id").getAsLong();
			if (amount <= 0 || amount > (typeId == 1 ? MAX_MINUTES : MAX_REPETITIONS)) {
				throw new ServerError(typeId == 1 ? "Ugyldigt antal minutter" : "Ugyldigt antal gange");
			}
			long day = call.number("timestamp_day");
			JsonObject taken = new JsonObject();
			taken.addProperty("user_id", call.userId());
			taken.addProperty("timestamp_day", day);
			taken.addProperty("activity_id", activity.get("id").getAsLong());
			taken.add("name", activity.get("name"));
			taken.addProperty("type_id", typeId);
			taken.addProperty("amount", amount);
			taken.addProperty("blocks", Math.round(amount / activity.get("units_per_block").getAsDouble() * 10) / 10.0);
			answer.add("activity", store.insert("activities_taken", taken));

			double bonus = 0;
			for (JsonObject t : store.where("activities_taken", t -> isDay(t, call.userId(), day))) {
				bonus += t.get("blocks").getAsDouble();
			}
			List<JsonObject> days = store.where("activities_taken_days", d -> isDay(d, call.userId(), day));
			JsonObject dayRecord = days.isEmpty() ? new JsonObject() : days.get(0);
			dayRecord.addProperty("bonusblocks", Math.round(bonus * 10) / 10.0);
			if (days.isEmpty()) {
				dayRecord.addProperty("user_id", call.userId());
				dayRecord.addProperty("timestamp_day", day);
				dayRecord.addProperty("plannedblocks", 0);
				store.insert("activities_taken_days", dayRecord);
			}
		});

		registerRoutes(server, store);
	}

	private static void registerRoutes(StubServer server, Store store) {
		server.register("saveRoute", (call, answer) -> {
			String title = call.has("title") ? call.string("title").trim() : "";
			JsonElement points = call.get("points");
			if (title.isEmpty() || points == null || !points.isJsonArray() || points.getAsJsonArray().size() == 0) {
				throw new ServerError("Ruten skal have en titel og mindst ét punkt");
			}
			JsonObject route = new JsonObject();
			if (call.has("route_id")) {
				route = store.find("routes", call.number("route_id"));
				if (route == null || route.get("creator_id").getAsLong() != call.userId()) {
					throw new ServerError("Ruten findes ikke");
				}
			} else {
				route.addProperty("partner_id", call.partnerId());
				route.addProperty("creator_id", call.userId());
			}
			route.addProperty("title", title);
			route.add("text", call.get("text"));
			route.add("points", points);
			route.addProperty("length", decimal(call, "length"));
			answer.add("route", route.has("id") ? route : store.insert("routes", route));
		});
	}

	private static boolean isDay(JsonObject record, long userId, long day) {
		return record.get("user_id").getAsLong() == userId && record.get("timestamp_day").getAsLong() == day;
	}

	private static double decimal(Call call, String key) throws ServerError {
		try {
			return call.get(key).getAsDouble();
		} catch (RuntimeException e) {
			throw new ServerError("Missing or wrong parameter: " + key);
		}
	}
}
