package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Articles, videos and what users add to them: ratings (the average is written into the rated
 * record, so the next sync carries it), favourites, comments, and the names of the users who
 * wrote them. Entity codes: 3 articles, 4 recipes, 5 videos, 6 quizzes.
 */
public class KnowledgeHandlers {
	public static void register(StubServer server) {
		Store store = server.store();

		server.register("getRating", (call, answer) -> {
			rating(store, call, contentRecord(store, call), answer);
		});

		server.register("rateContent", (call, answer) -> {
			JsonObject record = contentRecord(store, call);
			long rating = call.number("rating");
			if (rating < 1 || rating > 5) {
				throw new ServerError("Bedømmelsen skal være fra 1 til 5");
			}
			List<JsonObject> own = store.where("ratings", r -> sameEntity(r, call) && r.get("user_id").getAsLong() == call.userId());
			if (own.isEmpty()) {
				JsonObject r = new JsonObject();
				r.addProperty("user_id", call.userId());
				r.addProperty("entity_code", call.number("entity_code"));
				r.addProperty("entity_id", call.number("entity_id"));
				r.addProperty("rating", rating);
				store.insert("ratings", r);
			} else {
				own.get(0).addProperty("rating", rating);
			}
			rating(store, call, record, answer);
		});

		server.register("addFavorite", (call, answer) -> {
			contentRecord(store, call);
			List<JsonObject> own = store.where("favorites", f -> sameEntity(f, call) && f.get("user_id").getAsLong() == call.userId());
			JsonObject favorite;
			if (own.isEmpty()) {
				favorite = new JsonObject();
				favorite.addProperty("user_id", call.userId());
				favorite.addProperty("entity_code", call.number("entity_code"));
				favorite.addProperty("entity_id", call.number("entity_id"));
				store.insert("favorites", favorite);
			} else {
				favorite = own.get(0);
			}
			answer.add("favorite", favorite);
		});

		server.register("removeFavorite", (call, answer) -> {
			for (JsonObject f : store.where("favorites", f -> sameEntity(f, call) && f.get("user_id").getAsLong() == call.userId())) {
				store.remove("favorites", f.get("id").getAsLong());
			}
		});

		server.register("getComments", (call, answer) -> {
			contentRecord(store, call);
			List<JsonObject> comments = store.where("comments", c -> sameEntity(c, call));
			comments.sort(Comparator.comparingLong((JsonObject c) -> c.get("timestamp_created").getAsLong()).reversed());
			JsonArray array = new JsonArray();
			for (JsonObject c : comments) {
				array.add(c);
			}
			answer.add("comments", array);
		});

		server.register("writeComment", (call, answer) -> {
			contentRecord(store, call);
			String text = call.has("text") ? call.string("text").trim() : "";
			if (text.isEmpty()) {
				throw new ServerError("Kommentaren er tom");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("entity_code", call.number("entity_code"));
			comment.addProperty("entity_id", call.number("entity_id"));
			comment.addProperty("poster_id", call.userId());
			comment.addProperty("html", escapeHtml(text).replace("\n", "<br>"));
			comment.addProperty("timestamp_created", System.currentTimeMillis());
			answer.add("comment", store.insert("comments", comment));
		});

		server.register("getUserInfo", (call, answer) -> {
			JsonObject user = store.find("users", call.number("user_id"));
			if (user == null || user.get("partnerId").getAsLong() != call.partnerId()) {
				throw new ServerError("Ukendt bruger");
			}
			JsonObject info = new JsonObject();
			info.addProperty("id", user.get("id").getAsLong());
			info.addProperty("displayName", user.get("firstname").getAsString() + " " + user.get("lastname").getAsString());
			info.add("imageUrl", user.has("image_url") ? user.get("image_url") : null);
			answer.add("user", info);
		});
	}

	private static boolean sameEntity(JsonObject record, Call call) {
		try {
			return record.get("entity_code").getAsLong() == call.number("entity_code")
					&& record.get("entity_id").getAsLong() == call.number("entity_id");
		} catch (ServerError e) {
			return false;
		}
	}

	private static String collectionOf(long entityCode) throws ServerError {
		if (entityCode == 3) {
			return "videnom_articles";
		} else if (entityCode == 4) {
			return "recipe_articles";
		} else if (entityCode == 5) {
			return "videos";
		} else if (entityCode == 6) {
			return "quizzes";
		}
		throw new ServerError("Ukendt indholdstype: " + entityCode);
	}

	/**
	 * The record that the call's entity_code and entity_id name, if the user's partner has it.
	 */
	private static JsonObject contentRecord(Store store, Call call) throws ServerError {
		JsonObject record = store.find(collectionOf(call.number("entity_code")), call.number("entity_id"));
		if (record == null || (record.has("partner_id") && record.get("partner_id").getAsLong() != call.partnerId())) {
			throw new ServerError("Indholdet findes ikke");
		}
		return record;
	}

	/**
	 * Puts the average, the number of ratings and the user's own rating (0 if none) into the answer,
	 * and the average into the record.
	 */
	private static void rating(Store store, Call call, JsonObject record, JsonObject answer) {
		List<JsonObject> ratings = store.where("ratings", r -> sameEntity(r, call));
		double sum = 0;
		long own = 0;
		for (JsonObject r : ratings) {
			sum += r.get("rating").getAsDouble();
			if (r.get("user_id").getAsLong() == call.userId()) {
				own = r.get("rating").getAsLong();
			}
		}
		double average = ratings.isEmpty() ? 0 : Math.round(sum / ratings.size() * 10) / 10.0;
		record.addProperty("rating", average);
		answer.addProperty("average", average);
		answer.addProperty("count", ratings.size());
		answer.addProperty("user_rating", own);
	}

	static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
