package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The cigarettes the user registered: when, where (place_id), how needed (necessity_id) and the
 * mood (1-5) then.
 */
public class TableSmokingPattern {
	public static final Table TABLE = new Table("smoking_pattern",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"timestamp_smoked INTEGER",
			"place_id INTEGER",
			"necessity_id INTEGER",
			"mood INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
