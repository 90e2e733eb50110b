/*
 * Declares the autotracker_modules table as one Table, from which the URI and column-name
 * constants are read.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The modules of the auto tracker.
 */
public class TableAutoTrackerModules {
	public static final Table TABLE = new Table("autotracker_modules",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"name TEXT",
			"description TEXT",
			"image_url TEXT",
			"rank INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	/**
	 * The same array object as TABLE.columns, here {_id, partner_id, name, description, image_url,
	 * rank}.
	 */
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
