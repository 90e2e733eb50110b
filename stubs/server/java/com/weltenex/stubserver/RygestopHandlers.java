package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

/**
 * Quitting smoking and wellbeing: a registered cigarette (its place and necessity must be choices
 * of the user's partner, its mood 1-5, its day no later than today), the user's way of quitting
 * (replacing the earlier one; a quit day is needed for status 2), and the wellbeing values of a
 * day (each replacing the user's value of that kind on that day). The stored records go back to
 * the app, which syncs them with types Rygestop and Wellbeing.
 */
public class RygestopHandlers {
	private static final ZoneId COPENHAGEN = ZoneId.of("Europe/Copenhagen");

	public static void register(StubServer server) {
		Store store = server.store();

		server.register("createSmokingPatternEntry", (call, answer) -> {
			long time = call.number("timestamp_smoked");
			long mood = call.number("mood");
			if (time >= LocalDate.now(COPENHAGEN).plusDays(1).atStartOfDay(COPENHAGEN).toInstant().toEpochMilli()) {
				throw new ServerError("Du kan ikke registrere efter i dag");
			}
			if (mood < 1 || mood > 5) {
				throw new ServerError("Ugyldigt humør");
			}
			JsonObject record = new JsonObject();
			record.addProperty("user_id", call.userId());
			record.addProperty("timestamp_smoked", time);
			record.addProperty("place_id", choice(store, call, "place_id", "place"));
			record.addProperty("necessity_id", choice(store, call, "necessity_id", "necessity"));
			record.addProperty("mood", mood);
			answer.add("smoking_pattern", store.insert("smoking_pattern", record));
		});

		server.register("storeSmokingStatus", (call, answer) -> {
			long status = call.number("status");
			if (status < 0 || status > 2) {
				throw new ServerError("Ugyldig status");
			}
			if (status == 2 && !call.has("timestamp_day")) {
				throw new ServerError("Vælg en rygestopdag");
			}
			long cigarettes = call.number("cigarettes_per_day");
			double price = call.has("price_per_cigarette") ? call.get("price_per_cigarette").getAsDouble() : -1;
			if (cigarettes < 0 || price < 0) {
				throw new ServerError("Antal og pris kan ikke være negative");
			}
			for (JsonObject old : store.where("smoking_status", r -> r.get("user_id").getAsLong() == call.userId())) {
				store.remove("smoking_status", old.get("id").getAsLong());
			}
			JsonObject record = new JsonObject();
			record.addProperty("user_id", call.userId());
			record.addProperty("status", status);
			record.add("timestamp_day", status == 2 ? call.get("timestamp_day") : null);
			record.addProperty("cigarettes_per_day", cigarettes);
			record.addProperty("price_per_cigarette", price);
			answer.add("smoking_status", store.insert("smoking_status", record));
		});

		server.register("storeWellbeingValues", (call, answer) -> {
			long day = call.number("timestamp_day");
			JsonElement values = call.get("values");
			if (values == null || !values.isJsonObject() || values.getAsJsonObject().size() == 0) {
				throw new ServerError("Missing or wrong parameter: values");
			}
			JsonArray stored = new JsonArray();
			for (Map.Entry<String, JsonElement> e : values.getAsJsonObject().entrySet()) {
				long valueId = Long.parseLong(e.getKey());
				long value = e.getValue().getAsLong();
				if (value < 0) {
					throw new ServerError("Ugyldig værdi");
				}
				for (JsonObject old : store.where("wellbeing_values", r -> r.get("user_id").getAsLong() == call.userId()
						&& r.get("value_id").getAsLong() == valueId && r.get("timestamp_day").getAsLong() == day)) {
					store.remove("wellbeing_values", old.get("id").getAsLong());
				}
				JsonObject record = new JsonObject();
				record.addProperty("user_id", call.userId());
				record.addProperty("value_id", valueId);
				record.addProperty("value", value);
				record.addProperty("timestamp_day", day);
				stored.add(store.insert("wellbeing_values", record));
			}
			answer.add("wellbeing_values", stored);
		});
	}

	/**
	 * The id given for key when it is a choice of that kind offered by the user's partner.
	 */
	private static long choice(Store store, Call call, String key, String kind) throws ServerError {
		JsonObject choice = store.find("smoking_pattern_choices", call.number(key));
		if (choice == null || !choice.get("kind").getAsString().equals(kind)
				|| choice.get("partner_id").getAsLong() != call.partnerId()) {
			throw new ServerError("Ukendt valg: " + key);
		}
		return choice.get("id").getAsLong();
	}
}
