package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's finished quizzes and tests; result holds the outcome as a JSON object.
 */
public class TableQuizResults {
	public static final Table TABLE = new Table("quiz_results",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"quiz_id INTEGER",
			"quiz_type TEXT",
			"timestamp_finished INTEGER",
			"result TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
