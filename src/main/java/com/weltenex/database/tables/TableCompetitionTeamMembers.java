/*
 * Declares the competition_team_members table as one Table listed in DatabaseHelper.TABLES, so it
 * is created and dropped with the rest.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * Members of the teams of the competitions.
 */
public class TableCompetitionTeamMembers {
	/**
	 * Each column name is the first word of its definition, e.g. "_id".
	 */
	public static final Table TABLE = new Table("competition_team_members",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"competition_id INTEGER",
			"team_id INTEGER",
			"user_id INTEGER",
			"display_name TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
