package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The user's notifications; category 1 social, 2 competition, 3 messages;
 * entity_id is what a notification is about (a debate topic, a competition, a message).
 */
public class TableNotifications {
	public static final Table TABLE = new Table("notifications",
			"_id INTEGER PRIMARY KEY",
			"user_id INTEGER",
			"category INTEGER",
			"entity_id INTEGER",
			"read INTEGER DEFAULT 0",
			"timestamp_created INTEGER",
			"text TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
