package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The video groups of each video type; web_url is the group's public page, to which a video's id is appended.
 */
public class TableVideoGroups {
	public static final Table TABLE = new Table("video_groups",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"type_id INTEGER",
			"title TEXT",
			"thumb_url TEXT",
			"order_by INTEGER",
			"web_url TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
