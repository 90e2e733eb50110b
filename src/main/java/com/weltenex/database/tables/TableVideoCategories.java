/*
 * Declares the video_categories table once; other code queries it through the content URI and the
 * full column list that the Table object derives.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The video categories of each group.
 */
public class TableVideoCategories {
	public static final Table TABLE = new Table("video_categories",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"group_id INTEGER",
			"title TEXT",
			"text TEXT",
			"thumb_url TEXT",
			"image_url TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
