package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's answers to the weekly tasks: the status code, or the id of the chosen choice.
 */
public class TableTaskAnswers {
	public static final Table TABLE = new Table("task_answers",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"task_id INTEGER",
			"status INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
