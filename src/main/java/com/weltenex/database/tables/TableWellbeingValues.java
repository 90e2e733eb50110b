package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The wellbeing values the user registered, each of one kind (value_id) on one day.
 */
public class TableWellbeingValues {
	public static final Table TABLE = new Table("wellbeing_values",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"value_id INTEGER",
			"value INTEGER",
			"timestamp_day INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
