/*
 * Declares the exercise_guide_categories table as one Table, whose URI and column names the two
 * constants expose.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The categories of the exercise guide.
 */
public class TableExerciseGuideCategories {
	public static final Table TABLE = new Table("exercise_guide_categories",
			"_id INTEGER PRIMARY KEY",
			"name TEXT",
			"image_url TEXT",
			"order_by INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	/**
	 * Here {_id, name, image_url, order_by}.
	 */
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
