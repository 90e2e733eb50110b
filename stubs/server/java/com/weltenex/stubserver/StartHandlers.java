package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Sign-up: the questions a partner asks new users, and the sign-up itself. A new user joins the
 * partner of the sign-up code given, or else the partner open to all ("open_signup").
 *
 * It also places the seed's day records around the day the server starts: in the collections of
 * DAY_COLLECTIONS a key "X_days_from_today": n sets X to the Copenhagen midnight n days from today
 * in milliseconds, plus "X_minute_of_day" minutes when that key is given.
 */
public class StartHandlers {
	private static final ZoneId COPENHAGEN = ZoneId.of("Europe/Copenhagen");
	private static final String[] DAY_COLLECTIONS = { "activities_taken_days", "activities_taken", "kost_days", "kost_entries",
			"smoking_pattern", "smoking_status", "wellbeing_values", "quiz_results" };
	private static final String DAYS_FROM_TODAY = "_days_from_today";
	private static final String MINUTE_OF_DAY = "_minute_of_day";
	private static final String[] PROFILE_FIELDS = { "email", "firstname", "lastname", "genderMale", "birthYear",
			"height", "weight" };

	public static void register(StubServer server) {
		Store store = server.store();
		placeDays(store);

		server.registerPublic("getSignupQuestions", (call, answer) -> {
			JsonArray questions = new JsonArray();
			for (JsonObject q : questions(store, signupPartner(store, call))) {
				JsonObject question = new JsonObject();
				question.add("key", q.get("key"));
				question.add("text", q.get("text"));
				question.add("answers", q.get("answers"));
				questions.add(question);
			}
			answer.add("questions", questions);
		});

		server.registerPublic("signup", (call, answer) -> {
			String username = call.string("username").trim();
			String password = call.has("password") ? call.string("password") : "";
			if (username.isEmpty() || password.isEmpty()) {
				throw new ServerError("Brugernavn og adgangskode skal udfyldes");
			}
			if (!store.where("users", u -> u.get("username").getAsString().equalsIgnoreCase(username)).isEmpty()) {
				throw new ServerError("Brugernavnet er optaget");
			}
			JsonObject partner = signupPartner(store, call);
			JsonObject user = new JsonObject();
			user.addProperty("username", username);
			user.addProperty("password_sha256", CoreHandlers.sha256(password));
			user.addProperty("partnerId", partner.get("id").getAsLong());
			user.addProperty("teamId", 0);
			user.addProperty("teamGroupId", 0);
			user.addProperty("privatePartner", partner.has("private") && partner.get("private").getAsBoolean());
			for (String field : PROFILE_FIELDS) {
				user.add(field, call.has(field) ? call.get(field) : JsonNull.INSTANCE);
			}
			user.addProperty("is_adjusted_to_3", false);
			user.add("goalId", JsonNull.INSTANCE);
			user.add("motivationId", JsonNull.INSTANCE);
			user.add("smoker", JsonNull.INSTANCE);
			JsonObject answers = call.has("answers") ? call.get("answers").getAsJsonObject() : new JsonObject();
			for (JsonObject question : questions(store, partner)) {
				String key = question.get("key").getAsString();
				if (answers.has(key)) {
					JsonElement value = answers.get(key);
					boolean offered = false;
					for (JsonElement a : question.getAsJsonArray("answers")) {
						offered |= a.getAsJsonObject().get("value").equals(value);
					}
					if (!offered) {
						throw new ServerError("Ugyldigt svar: " + key);
					}
					user.add(key, value);
				}
			}
			answer.addProperty("userId", store.insert("users", user).get("id").getAsLong());
		});
	}

	private static JsonObject signupPartner(Store store, Call call) throws ServerError {
		if (call.has("signup_code") && !call.string("signup_code").trim().isEmpty()) {
			String code = call.string("signup_code").trim();
			List<JsonObject> codes = store.where("signup_codes", c -> c.get("code").getAsString().equalsIgnoreCase(code));
			if (codes.isEmpty()) {
				throw new ServerError("Ukendt tilmeldingskode");
			}
			return store.find("partners", codes.get(0).get("partner_id").getAsLong());
		}
		List<JsonObject> open = store.where("partners", p -> p.has("open_signup") && p.get("open_signup").getAsBoolean());
		if (open.isEmpty()) {
			throw new ServerError("Tilmelding kræver en kode");
		}
		return open.get(0);
	}

	private static List<JsonObject> questions(Store store, JsonObject partner) {
		long partnerId = partner.get("id").getAsLong();
		List<JsonObject> questions = store.where("signup_questions", q -> q.get("partner_id").getAsLong() == partnerId);
		questions.sort(Comparator.comparingLong(q -> q.get("rank").getAsLong()));
		return questions;
	}

	private static void placeDays(Store store) {
		LocalDate today = LocalDate.now(COPENHAGEN);
		for (String collection : DAY_COLLECTIONS) {
			for (JsonObject record : store.all(collection)) {
				for (Map.Entry<String, JsonElement> e : record.deepCopy().entrySet()) {
					if (!e.getKey().endsWith(DAYS_FROM_TODAY)) {
						continue;
					}
					String field = e.getKey().substring(0, e.getKey().length() - DAYS_FROM_TODAY.length());
					long millis = today.plusDays(e.getValue().getAsLong()).atStartOfDay(COPENHAGEN).toInstant()
							.toEpochMilli();
					if (record.has(field + MINUTE_OF_DAY)) {
						millis += record.remove(field + MINUTE_OF_DAY).getAsLong() * 60 * 1000;
					}
					record.remove(e.getKey());
					record.addProperty(field, millis);
				}
			}
		}
	}
}
