package com.weltenex.content.dindag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.tables.TableWellbeingValues;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The wellbeing values the user registered (synced, TableWellbeingValues), each of one kind
 * (value id) on one day.
 */
public class WellbeingContent {
	private final WelteNexApplication app;

	public interface GetLatestWellbeingValueCallback {
		void latestWellbeingValueRetrieved(int valueId, int value, long timestampDay);
	}

	public interface StoreWellbeingValuesCallback {
		void wellbeingValuesStored();
	}

	public WellbeingContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * Reads the user's newest value of the kind in the background; the callback is only called
	 * when there is one.
	 */
	public void getLatestWellbeingValue(Context context, final int valueId,
			final GetLatestWellbeingValueCallback callback) {
		new QueryBuilder(TableWellbeingValues._CONTENT_URI)
				.select("value", "timestamp_day")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("value_id", valueId)
				.orderBy("timestamp_day DESC")
				.limit("1")
				.queryAsync(context, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						if (c == null) {
							return;
						}
						try {
							if (c.moveToFirst()) {
								callback.latestWellbeingValueRetrieved(valueId, c.getInt(0), c.getLong(1));
							}
						} finally {
							c.close();
						}
					}
				});
	}

	/**
	 * Sends today's values (value id -> value) to the server, which replaces the user's values of
	 * those kinds for the day; the stored records then replace the local ones. An error is shown
	 * to the user.
	 */
	public void storeWellbeingValues(final Context context, Map<Integer, Integer> valueIdToValue,
			final StoreWellbeingValuesCallback callback) {
		long day = DateTools.midnightTodayCopenhagen().getMillis();
		JSONObject values = new JSONObject();
		try {
			for (Map.Entry<Integer, Integer> e : valueIdToValue.entrySet()) {
				values.put(String.valueOf(e.getKey()), e.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		app.webservice.callAsync("storeWellbeingValues", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray stored = result.optJSONArray("wellbeing_values");
				for (int i = 0; stored != null && i < stored.length(); i++) {
					JSONObject record = stored.optJSONObject(i);
					app.getContentResolver().delete(TableWellbeingValues._CONTENT_URI,
							"user_id = ? AND value_id = ? AND timestamp_day = ?", new String[] {
									String.valueOf(app.getUserId_2()), String.valueOf(record.optLong("value_id")),
									String.valueOf(record.optLong("timestamp_day")) });
					ContentValues row = AbstractSynchronizer.toContentValues(TableWellbeingValues.TABLE, record);
					app.getContentResolver().insert(TableWellbeingValues._CONTENT_URI, row);
				}
				callback.wellbeingValuesStored();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(context, error);
			}
		}, "timestamp_day", day, "values", values);
	}
}
