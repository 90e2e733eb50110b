package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The posts of the debate topics, and (topic_id null) of the team group's own wall.
 */
public class TableSocialPosts {
	public static final Table TABLE = new Table("social_posts",
			"_id INTEGER PRIMARY KEY",
			"topic_id INTEGER",
			"team_group_id INTEGER",
			"poster_id INTEGER",
			"html TEXT",
			"timestamp_created INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
