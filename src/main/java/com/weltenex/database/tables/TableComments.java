package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The comments of the records the user has opened (entity_code says the kind, 5 videos), as the
 * server last gave them; html is the comment text, timestamp_created in milliseconds.
 */
public class TableComments {
	public static final Table TABLE = new Table("comments",
			"_id INTEGER PRIMARY KEY",
			"entity_code INTEGER",
			"entity_id INTEGER",
			"poster_id INTEGER",
			"html TEXT",
			"timestamp_created INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
