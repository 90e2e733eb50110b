package com.weltenex.content.dindag;

import android.content.Context;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableWellbeingValues;

/**
 * The wellbeing values the user registered (synced, TableWellbeingValues), each of one kind
 * (value id) on one day.
 */
public class WellbeingContent {
	private final WelteNexApplication app;

	public interface GetLatestWellbeingValueCallback {
		void latestWellbeingValueRetrieved(int valueId, int value, long timestampDay);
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
}
