/*
 * Declares the social_groups table as one Table that supplies its create statement, column names
 * and URI.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The social groups.
 */
public class TableSocialGroups {
	/**
	 * Six columns, from _id to creator_id, in the order _ALL_FIELDS gives them.
	 */
	public static final Table TABLE = new Table("social_groups",
			"_id INTEGER PRIMARY KEY",
			"team_group_id INTEGER",
			"team_id INTEGER",
			"type_id INTEGER",
			"title TEXT",
			"creator_id INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
