/*
 * Declares the news table as one Table, from which its URI and column names are read.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The partner's news.
 */
public class TableNews {
	/**
	 * A row inserted without HAS_BEEN_WATCHED gets 0; because the provider's inserts replace whole
	 * rows, re-inserting an item without it resets it to 0.
	 */
	public static final Table TABLE = new Table("news",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"title TEXT",
			"text TEXT",
			"html TEXT",
			"thumb_url TEXT",
			"image_url TEXT",
			"timestamp_added INTEGER",
			"HAS_BEEN_WATCHED INTEGER DEFAULT 0");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
