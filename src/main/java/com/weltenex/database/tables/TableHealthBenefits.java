package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * What a partner tells the user the body gains from quitting, each reached the given seconds
 * after the quit.
 */
public class TableHealthBenefits {
	public static final Table TABLE = new Table("health_benefits",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"text TEXT",
			"seconds INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
}
