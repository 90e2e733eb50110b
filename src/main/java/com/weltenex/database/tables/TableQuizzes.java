package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The quizzes of each category, and the partner's health test ("SUNDHEDSTEST") and body-age test
 * ("BODYAGE"). questions is a JSON array of {id, text, answers: [{id, text, correct, points,
 * advice}]}; results is a JSON array of {from, text}: the HTML text for a score from that value on.
 */
public class TableQuizzes {
	public static final Table TABLE = new Table("quizzes",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"type TEXT",
			"categoryId INTEGER",
			"title TEXT",
			"rating REAL",
			"image_url TEXT",
			"rank_priority INTEGER",
			"image_url_large TEXT",
			"intro TEXT",
			"questions TEXT",
			"results TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
