/*
 * Declares the social_group_members table as one Table, from which its URI and column names are
 * read.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The members of the social groups.
 */
public class TableSocialGroupMembers {
	/**
	 * Only _id is a key, so the same group_id and user_id pair can be stored under two _id values.
	 */
	public static final Table TABLE = new Table("social_group_members",
			"_id INTEGER PRIMARY KEY",
			"group_id INTEGER",
			"user_id INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
