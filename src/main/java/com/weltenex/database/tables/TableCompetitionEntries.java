/*
 * Declares the competition_entries table as one Table, which supplies its create statement, column
 * names and provider URI.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The score entries of the competitions' teams.
 */
public class TableCompetitionEntries {
	public static final Table TABLE = new Table("competition_entries",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"competition_id INTEGER",
			"team_id INTEGER",
			"user_id INTEGER",
			"timestamp_entry INTEGER",
			"value REAL");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
