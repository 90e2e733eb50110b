/*
 * Declares the competitions table as one Table, which DatabaseHelper creates and the provider
 * serves.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The partner's competitions and challenges.
 */
public class TableCompetitions {
	/**
	 * Thirteen definitions give thirteen columns, from _id to value_unit, in the same order as
	 * _ALL_FIELDS.
	 */
	public static final Table TABLE = new Table("competitions",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"title TEXT",
			"text TEXT",
			"timestamp_start INTEGER",
			"timestamp_end INTEGER",
			"prize TEXT",
			"image_url TEXT",
			"started INTEGER",
			"closed INTEGER",
			"value_end REAL",
			"value_label TEXT",
			"value_unit TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
