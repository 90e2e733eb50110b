package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stub server's data, in memory: named collections of JSON records, each with a numeric "id".
 * Seeded from seed.json, whose "collections" object holds the records and whose "sync_types" maps
 * each sync type of the app to the collections it returns.
 */
public class Store {
	private final Map<String, List<JsonObject>> collections = new HashMap<>();
	private final Map<String, List<String>> syncTypes = new HashMap<>();

	public Store(Path seed) throws IOException {
		try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("collections").entrySet()) {
				List<JsonObject> records = list(e.getKey());
				for (JsonElement record : e.getValue().getAsJsonArray()) {
					records.add(record.getAsJsonObject());
				}
			}
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sync_types").entrySet()) {
				List<String> names = new ArrayList<>();
				for (JsonElement name : e.getValue().getAsJsonArray()) {
					names.add(name.getAsString());
				}
				syncTypes.put(e.getKey(), names);
			}
		}
	}

	private List<JsonObject> list(String collection) {
		return collections.computeIfAbsent(collection, k -> new ArrayList<>());
	}

	public synchronized List<String> collectionsOfSyncType(String type) {
		List<String> names = syncTypes.get(type);
		return names == null ? new ArrayList<>() : names;
	}

	public synchronized List<JsonObject> all(String collection) {
		return new ArrayList<>(list(collection));
	}

	public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> filter) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject record : list(collection)) {
			if (filter.test(record)) {
				result.add(record);
			}
		}
		return result;
	}

	public synchronized JsonObject find(String collection, long id) {
		for (JsonObject record : list(collection)) {
			if (record.has("id") && record.get("id").getAsLong() == id) {
				return record;
			}
		}
		return null;
	}

	/**
	 * Adds the record with the next free id of its collection and returns it.
	 */
	public synchronized JsonObject insert(String collection, JsonObject record) {
		long max = 0;
		for (JsonObject r : list(collection)) {
			max = Math.max(max, r.get("id").getAsLong());
		}
		record.addProperty("id", max + 1);
		list(collection).add(record);
		return record;
	}

	/**
	 * Replaces a text in every text of every record (the seed's address of pictures by the server's).
	 */
	public synchronized void replaceInTexts(String from, String to) {
		for (List<JsonObject> records : collections.values()) {
			for (JsonObject record : records) {
				replaced(record, from, to);
			}
		}
	}

	private static JsonElement replaced(JsonElement element, String from, String to) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
				e.setValue(replaced(e.getValue(), from, to));
			}
		} else if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, replaced(array.get(i), from, to));
			}
		} else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
			return new JsonPrimitive(element.getAsString().replace(from, to));
		}
		return element;
	}

	public synchronized boolean remove(String collection, long id) {
		return list(collection).removeIf(r -> r.get("id").getAsLong() == id);
	}
}
