package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The choices a partner offers when a cigarette is registered: kind "place" (where) or
 * "necessity" (how needed), each with its text.
 */
public class TableSmokingPatternChoices {
	public static final Table TABLE = new Table("smoking_pattern_choices",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"kind TEXT",
			"text TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
}
