/*
 * Declares the status_goals table as one Table, created by DatabaseHelper and served by the
 * provider.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's goals.
 */
public class TableStatusGoals {
	/**
	 * An insert without _id gets one assigned, since INTEGER PRIMARY KEY is SQLite's row id.
	 */
	public static final Table TABLE = new Table("status_goals",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"status INTEGER",
			"timestamp_created INTEGER",
			"text TEXT",
			"duration_days INTEGER",
			"timestamp_end INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
