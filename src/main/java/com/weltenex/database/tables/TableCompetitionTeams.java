package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The teams of the competitions, with the score and member count the server computes.
 */
public class TableCompetitionTeams {
	public static final Table TABLE = new Table("competition_teams",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"competition_id INTEGER",
			"title TEXT",
			"captain_id INTEGER",
			"score REAL",
			"members INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
