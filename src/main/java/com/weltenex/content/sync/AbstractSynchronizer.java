package com.weltenex.content.sync;

import android.content.ContentValues;
import android.net.Uri;

import com.weltenex.WelteNexApplication;
import com.weltenex.database.Table;
import com.weltenex.webservice.WebserviceCallError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches the records of one type from the server (method "sync" with the type and the time of the
 * last sync) and replaces the rows of its tables with them. The answer holds, under "tables", one
 * array of records per table name; a record's "id" is stored as "_id", keys that are no column are
 * left out, true/false become 1/0, and nested objects or arrays are kept as JSON text.
 */
public abstract class AbstractSynchronizer {
	protected final WelteNexApplication app;
	private final SynchronizerType type;
	private final Table[] tables;

	protected AbstractSynchronizer(WelteNexApplication app, SynchronizerType type, Table... tables) {
		this.app = app;
		this.type = type;
		this.tables = tables;
	}

	public SynchronizerType getType() {
		return type;
	}

	public void synchronize() throws WebserviceCallError {
		JSONObject result = app.webservice.call("sync", "type", type.name(), "last_sync",
				app.content.getLastSyncTimestamp(type));
		JSONObject answer = result.optJSONObject("tables");
		for (Table table : tables) {
			JSONArray records = answer == null ? null : answer.optJSONArray(table.name);
			if (records != null) {
				replaceRows(table, records);
			}
		}
		app.content.setLastSyncTimestamp(type, System.currentTimeMillis());
	}

	protected void replaceRows(Table table, JSONArray records) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.optJSONObject(i);
			if (record != null) {
				values.add(toContentValues(table, record));
			}
		}
		Uri uri = table.uri;
		app.getContentResolver().delete(uri, null, null);
		app.getContentResolver().bulkInsert(uri, values.toArray(new ContentValues[values.size()]));
	}

	public static ContentValues toContentValues(Table table, JSONObject record) {
		ContentValues values = new ContentValues();
		Iterator<String> keys = record.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String column = "id".equals(key) ? "_id" : key;
			if (!table.hasColumn(column)) {
				continue;
			}
			Object value = record.opt(key);
			if (value == null || value == JSONObject.NULL) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Long) {
				values.put(column, ((Number) value).longValue());
			} else if (value instanceof Number) {
				values.put(column, ((Number) value).doubleValue());
			} else {
				values.put(column, value.toString());
			}
		}
		return values;
	}
}
