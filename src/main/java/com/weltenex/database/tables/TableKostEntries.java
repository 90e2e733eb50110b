package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The foods the user registered, with their fields, per day.
 */
public class TableKostEntries {
	public static final Table TABLE = new Table("kost_entries",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"timestamp_day INTEGER",
			"meal TEXT",
			"name TEXT",
			"fields REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
