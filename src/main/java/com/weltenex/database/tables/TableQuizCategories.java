package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The categories of quizzes ("QUIZ") and self tests ("TEST"); motion_tests is 1 on the category
 * that holds the motion self tests.
 */
public class TableQuizCategories {
	public static final Table TABLE = new Table("quiz_categories",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"type TEXT",
			"name TEXT",
			"image_url TEXT",
			"rank INTEGER",
			"motion_tests INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
