/*
 * Declares the recipe_categories table as one Table, whose URI and column names the two constants
 * expose.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The recipe categories.
 */
public class TableRecipeCategories {
	public static final Table TABLE = new Table("recipe_categories",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"name TEXT",
			"image_url TEXT",
			"order_by INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
