package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The motion activities a user can register; type_id says whether they count minutes or
 * repetitions.
 */
public class TableActivities {
	public static final Table TABLE = new Table("activities",
			"_id INTEGER PRIMARY KEY",
			"name TEXT",
			"type_id INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
