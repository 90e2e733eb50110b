package com.weltenex.modules.recipes;

import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableRecipeArticles;

/**
 * Recipes: the partner's recipe categories and recipes, read from the local tables that
 * RecipeSynchronizer fills.
 */
public class RecipeContent {
	private final WelteNexApplication app;

	public static class Recipe {
		public final long id;
		public final String title;
		/** The number of people the amounts are for, e.g. "4 pers."; may be empty. */
		public final String serving;
		/** HTML. */
		public final String ingredients;
		/** HTML. */
		public final String shoppingList;
		/** HTML. */
		public final String directions;
		public final double fieldBlue;
		public final double fieldGreen;
		public final double fieldRed;
		public final double fieldPurple;
		public final double fieldYellow;
		/** The whole time, e.g. "45 min". */
		public final String cookingTime;
		/** The time of work. */
		public final String preparationTime;
		/** 1 (easy) to 5. */
		public final int difficultyLevel;

		Recipe(Cursor c) {
			id = c.getLong(0);
			title = c.getString(1);
			serving = c.getString(2);
			ingredients = c.getString(3);
			shoppingList = c.getString(4);
			directions = c.getString(5);
			fieldBlue = c.getDouble(6);
			fieldGreen = c.getDouble(7);
			fieldRed = c.getDouble(8);
			fieldPurple = c.getDouble(9);
			fieldYellow = c.getDouble(10);
			cookingTime = c.getString(11);
			preparationTime = c.getString(12);
			difficultyLevel = c.getInt(13);
		}

		/**
		 * The fields of all five colours.
		 */
		public double getTotalFields() {
			return fieldBlue + fieldGreen + fieldRed + fieldPurple + fieldYellow;
		}
	}

	public RecipeContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The recipe, or null if the partner has none with that id.
	 */
	public Recipe getRecipeFromId(long id) {
		Cursor c = new QueryBuilder(TableRecipeArticles._CONTENT_URI)
				.select("_id", "title", "serving", "ingredients", "shoppingList", "directions", "fieldBlue",
						"fieldGreen", "fieldRed", "fieldPurple", "fieldYellow", "cookingTime", "preparationTime",
						"difficultyLevel")
				.wherePartnerId(app.getPartnerId())
				.whereColumnEquals("_id", id)
				.query(app);
		Recipe recipe = c.moveToFirst() ? new Recipe(c) : null;
		c.close();
		return recipe;
	}
}
