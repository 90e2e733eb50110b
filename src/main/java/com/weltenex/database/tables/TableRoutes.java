package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The partner's routes and spots. _id is the local id; remote_id the server's, null until the
 * route is uploaded. points is a JSON array of [latitude, longitude] pairs, length in metres.
 */
public class TableRoutes {
	public static final Table TABLE = new Table("routes",
			"_id INTEGER PRIMARY KEY",
			"remote_id INTEGER",
			"partner_id INTEGER",
			"creator_id INTEGER",
			"title TEXT",
			"text TEXT",
			"points TEXT",
			"length REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
