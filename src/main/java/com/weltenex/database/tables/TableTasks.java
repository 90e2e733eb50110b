package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The partner's weekly tasks (challenges); choices is the JSON array of the answers.
 */
public class TableTasks {
	public static final Table TABLE = new Table("tasks",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"title TEXT",
			"intro TEXT",
			"question TEXT",
			"choices TEXT",
			"timestamp_start INTEGER",
			"timestamp_end INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
