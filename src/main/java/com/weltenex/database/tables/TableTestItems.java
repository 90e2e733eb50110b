package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The motion self tests ("test dig selv"); raw is the test's JSON object (subtitle,
 * before_you_start_text, preparation_steps, preparation_steps_last, timer_countdown, default_time,
 * test_finished_alert_title/_text, and results: [{from (seconds), text}]).
 */
public class TableTestItems {
	public static final Table TABLE = new Table("test_items",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"title TEXT",
			"image_url TEXT",
			"rank INTEGER",
			"raw TEXT");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
