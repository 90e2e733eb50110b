package com.weltenex.content.sync.appdata;

import android.content.ContentValues;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.Table;
import com.weltenex.database.tables.TableRoutes;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class RouteSynchronizer extends AbstractSynchronizer {
	public RouteSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Route, TableRoutes.TABLE);
	}

	/**
	 * Routes keep their local ids: a server record updates the row of its remote_id, or is added;
	 * uploaded rows the server no longer has are removed, rows not uploaded yet stay.
	 */
	@Override
	protected void replaceRows(Table table, JSONArray records) {
		List<String> remoteIds = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < records.length(); i++) {
			ContentValues values = toContentValues(table, records.optJSONObject(i));
			String remoteId = values.getAsString("_id");
			values.remove("_id");
			values.put("remote_id", remoteId);
			if (app.getContentResolver().update(table.uri, values, "remote_id = ?", new String[] { remoteId }) == 0) {
				app.getContentResolver().insert(table.uri, values);
			}
			remoteIds.add(remoteId);
			placeholders.append(i == 0 ? "?" : ",?");
		}
		app.getContentResolver().delete(table.uri, "remote_id IS NOT NULL AND remote_id NOT IN (" + placeholders + ")",
				remoteIds.toArray(new String[remoteIds.size()]));
	}
}
