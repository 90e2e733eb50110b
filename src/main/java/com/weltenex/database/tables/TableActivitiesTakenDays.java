package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's motion bonus per day, and the blocks planned for the day.
 */
public class TableActivitiesTakenDays {
	public static final Table TABLE = new Table("activities_taken_days",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"timestamp_day INTEGER",
			"bonusblocks REAL",
			"plannedblocks REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
