package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's favourites: entity_code says the kind (3 articles, 4 recipes, 5 videos, 6 quizzes), entity_id the record.
 */
public class TableFavorites {
	public static final Table TABLE = new Table("favorites",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"entity_code INTEGER",
			"entity_id INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
