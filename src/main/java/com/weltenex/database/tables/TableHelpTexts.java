package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The help text of each screen, keyed by HelpContent.HelpTextType name.
 */
public class TableHelpTexts {
	public static final Table TABLE = new Table("help_texts",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"type TEXT",
			"html TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
