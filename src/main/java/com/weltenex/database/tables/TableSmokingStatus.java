package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's way of quitting: status 0 deciding, 1 cutting down, 2 quitting on the day
 * timestamp_day; and what the user smoked before.
 */
public class TableSmokingStatus {
	public static final Table TABLE = new Table("smoking_status",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"status INTEGER",
			"timestamp_day INTEGER",
			"cigarettes_per_day INTEGER",
			"price_per_cigarette REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
