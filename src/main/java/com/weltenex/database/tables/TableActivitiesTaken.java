package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The motion activities the user registered, each with the day, the amount (minutes or
 * repetitions, by type_id) and the bonus blocks it earned.
 */
public class TableActivitiesTaken {
	public static final Table TABLE = new Table("activities_taken",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"timestamp_day INTEGER",
			"name TEXT",
			"type_id INTEGER",
			"amount REAL",
			"blocks REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
