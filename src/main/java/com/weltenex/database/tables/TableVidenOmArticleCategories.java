package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The article categories; category_type is the key that the menu entries send.
 */
public class TableVidenOmArticleCategories {
	public static final Table TABLE = new Table("videnom_article_categories",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"category_type TEXT",
			"name TEXT",
			"image_url TEXT",
			"order_by INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
