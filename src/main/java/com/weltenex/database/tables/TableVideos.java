package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The videos; caption and text (the ingredients of a madbio video) are HTML.
 */
public class TableVideos {
	public static final Table TABLE = new Table("videos",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"category_id INTEGER",
			"title TEXT",
			"rating REAL",
			"thumb_url TEXT",
			"image_url TEXT",
			"video_url TEXT",
			"caption TEXT",
			"text TEXT",
			"order_by INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
