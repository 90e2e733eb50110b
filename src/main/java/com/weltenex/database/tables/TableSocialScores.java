package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The scores the server computes for the user: kind "team", "individual" or "medal", ranked.
 */
public class TableSocialScores {
	public static final Table TABLE = new Table("social_scores",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"kind TEXT",
			"rank INTEGER",
			"title TEXT",
			"points INTEGER",
			"mine INTEGER",
			"team_id INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
