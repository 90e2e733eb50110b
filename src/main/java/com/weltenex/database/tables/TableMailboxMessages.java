package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's messages, one row per folder (inbox or sent); remote_state 4 hides a deleted one.
 */
public class TableMailboxMessages {
	public static final Table TABLE = new Table("mailbox_messages",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"folder_id INTEGER",
			"remote_state INTEGER",
			"subject TEXT",
			"text TEXT",
			"timestamp_created INTEGER",
			"supervisor_id INTEGER",
			"read INTEGER DEFAULT 0");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
