package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The debate topics of the social groups; team_id is set on the topics of team-only groups.
 */
public class TableSocialTopics {
	public static final Table TABLE = new Table("social_topics",
			"_id INTEGER PRIMARY KEY",
			"group_id INTEGER",
			"team_group_id INTEGER",
			"team_id INTEGER",
			"title TEXT",
			"timestamp_created INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
