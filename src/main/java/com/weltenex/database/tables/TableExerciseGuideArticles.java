/*
 * Declares the exercise_guide_articles table as one Table that supplies its create statement,
 * column names and URI.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The articles of the exercise guide.
 */
public class TableExerciseGuideArticles {
	/**
	 * Yields CREATE TABLE exercise_guide_articles (_id INTEGER PRIMARY KEY, categoryId INTEGER,
	 * ...) when DatabaseHelper creates it.
	 */
	public static final Table TABLE = new Table("exercise_guide_articles",
			"_id INTEGER PRIMARY KEY",
			"categoryId INTEGER",
			"title TEXT",
			"text TEXT",
			"link TEXT",
			"rating REAL",
			"video_url TEXT",
			"video_thumb_url TEXT",
			"images TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
