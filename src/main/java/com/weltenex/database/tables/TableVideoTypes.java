package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The video types (1 is madbio), the same for all partners.
 */
public class TableVideoTypes {
	public static final Table TABLE = new Table("video_types",
			"_id INTEGER PRIMARY KEY",
			"title TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
