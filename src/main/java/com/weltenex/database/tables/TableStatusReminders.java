/*
 * Declares the status_reminders table as one Table, from which its URI and column names are read.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's reminders.
 */
public class TableStatusReminders {
	/**
	 * Seven columns; the timestamp columns are INTEGER, and repetition is free TEXT.
	 */
	public static final Table TABLE = new Table("status_reminders",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"timestamp_created INTEGER",
			"timestamp_deleted INTEGER",
			"text TEXT",
			"repetition TEXT",
			"timestamp_reminder INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
