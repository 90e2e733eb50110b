package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The "did you know" facts, each of one category type.
 */
public class TableDidYouKnow {
	public static final Table TABLE = new Table("did_you_know",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"category_type TEXT",
			"text TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
