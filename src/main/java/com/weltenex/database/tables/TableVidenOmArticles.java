package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The articles; text is HTML, links a JSON array of {"type": "PDF"|"MP4", "link": url}.
 */
public class TableVidenOmArticles {
	public static final Table TABLE = new Table("videnom_articles",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"categoryId INTEGER",
			"title TEXT",
			"rating REAL",
			"image_url TEXT",
			"links TEXT",
			"text TEXT",
			"order_priority INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
