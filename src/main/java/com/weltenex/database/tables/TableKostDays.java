/*
 * Declares the kost_days table as one Table, from which its URI and column names are read.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's fields to eat per day.
 */
public class TableKostDays {
	/**
	 * Four definitions give four columns: _id, user_id, timestamp_day, fields_allowed.
	 */
	public static final Table TABLE = new Table("kost_days",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"timestamp_day INTEGER",
			"fields_allowed REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
