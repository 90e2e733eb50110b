package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The partner's supervisors, whom users write to; a hidden one (1) only writes to users.
 */
public class TableMailboxSupervisors {
	public static final Table TABLE = new Table("mailbox_supervisors",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"name TEXT",
			"hidden INTEGER DEFAULT 0");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
