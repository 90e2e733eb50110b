/*
 * Declares the recipe_articles table as one Table, which supplies its create statement, column
 * names and provider URI.
 */
package com.weltenex.database.tables;

import android.net.Uri;

import com.weltenex.database.Table;

/**
 * The recipes.
 */
public class TableRecipeArticles {
	/**
	 * Seventeen columns; the five field columns are REAL and keep fractional amounts, while
	 * cookingTime and preparationTime are TEXT.
	 */
	public static final Table TABLE = new Table("recipe_articles",
			"_id INTEGER PRIMARY KEY",
			"partner_id INTEGER",
			"categoryId INTEGER",
			"title TEXT",
			"rating REAL",
			"serving TEXT",
			"ingredients TEXT",
			"shoppingList TEXT",
			"directions TEXT",
			"fieldBlue REAL",
			"fieldGreen REAL",
			"fieldRed REAL",
			"fieldPurple REAL",
			"fieldYellow REAL",
			"cookingTime TEXT",
			"preparationTime TEXT",
			"difficultyLevel INTEGER");
	public static final Uri _CONTENT_URI = TABLE.uri;
	public static final String[] _ALL_FIELDS = TABLE.columns;
}
