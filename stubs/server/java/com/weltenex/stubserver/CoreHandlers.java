package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.function.Predicate;

/**
 * Login, logout, the generic sync of every type, feedback, and the notifications' read marks.
 */
public class CoreHandlers {
	public static void register(StubServer server) {
		Store store = server.store();

		server.registerPublic("login", (call, answer) -> {
			String username = call.string("username");
			List<JsonObject> users = store.where("users", u -> u.get("username").getAsString().equalsIgnoreCase(username));
			if (users.isEmpty() || !users.get(0).get("password_sha256").getAsString().equals(sha256(call.string("password")))) {
				throw new ServerError("Forkert brugernavn eller adgangskode");
			}
			JsonObject user = users.get(0);
			answer.addProperty("session", server.newSession(user.get("id").getAsLong()));
			answer.add("profile", profile(user));
		});

		server.register("logout", (call, answer) -> server.endSession(call.string("session")));

		server.register("sync", (call, answer) -> {
			JsonObject tables = new JsonObject();
			for (String collection : store.collectionsOfSyncType(call.string("type"))) {
				List<JsonObject> records = server.computed(collection, call);
				if (records == null) {
					records = store.where(collection, r -> server.isVisible(collection, r, call.user));
				}
				JsonArray array = new JsonArray();
				for (JsonObject record : records) {
					array.add(record);
				}
				tables.add(collection, array);
			}
			answer.add("tables", tables);
		});

		server.register("sendFeedback", (call, answer) -> {
			JsonObject feedback = new JsonObject();
			feedback.addProperty("user_id", call.userId());
			feedback.addProperty("text", call.string("text"));
			feedback.addProperty("timestamp_created", System.currentTimeMillis());
			store.insert("feedback", feedback);
		});

		server.register("markNotificationsRead", (call, answer) -> markRead(store, call.userId(), call.number("category"),
				n -> true));
	}

	/**
	 * Marks the user's notifications of that category read, those that match.
	 */
	public static void markRead(Store store, long userId, long category, Predicate<JsonObject> which) {
		for (JsonObject n : store.where("notifications", r -> r.get("user_id").getAsLong() == userId
				&& r.get("category").getAsLong() == category && which.test(r))) {
			n.addProperty("read", 1);
		}
	}

	/**
	 * Tells the user of something that concerns them (category 1 social, 2 competition, 3
	 * messages); entity_id is what it is about (a topic, a competition, a message).
	 */
	public static void notify(Store store, long userId, int category, long entityId, String text) {
		JsonObject notification = new JsonObject();
		notification.addProperty("user_id", userId);
		notification.addProperty("category", category);
		notification.addProperty("entity_id", entityId);
		notification.addProperty("read", 0);
		notification.addProperty("timestamp_created", System.currentTimeMillis());
		notification.addProperty("text", text);
		store.insert("notifications", notification);
	}

	/**
	 * The profile the app keeps: the user's record without the password, with its id as userId.
	 */
	public static JsonObject profile(JsonObject user) {
		JsonObject profile = user.deepCopy();
		profile.remove("password_sha256");
		profile.remove("id");
		profile.addProperty("userId", user.get("id").getAsLong());
		return profile;
	}

	public static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
