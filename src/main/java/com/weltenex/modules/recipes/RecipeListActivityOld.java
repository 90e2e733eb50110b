/*
 * Hosts the recipe category and recipe list fragments and answers their click callbacks by
 * starting activities. A recipe click opens RecipeActivity with the recipe id. A category click
 * starts this same class again with that category id, which onCreate reads back from the intent.
 */
package com.weltenex.modules.recipes;

import android.content.Intent;
import android.os.Bundle;

import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;

public class RecipeListActivityOld extends MFActivity implements
		RecipeCategoryListFragment.Callbacks, RecipeListFragment.Callbacks {
    public static final String CONFIG_USE_RATING_FOR_RECIPES = "recipes.use_rating_for_recipes";

	public static final String EXTRA_CATEGORY_ID = "category_id";

	/**
	 * -1 means no category. onCreate keeps this value when the intent has no category extra.
	 */
	private long mCategoryId = -1;

	/**
	 * Reads the rating setting from the application configuration and returns true when the key is
	 * not set.
	 */
	public static final boolean useRatingForRecipes() {
		return ApplicationConfiguration.getBoolean(CONFIG_USE_RATING_FOR_RECIPES, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			mCategoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID, mCategoryId);
		}
	}

	@Override
	public void recipeClicked(long recipeId) {
		Intent intent = new Intent(this, RecipeActivity.class);
		intent.putExtra("recipe_id", recipeId);
		startActivity(intent);
	}

	@Override
	public String getNameForStatistics() {
		return "Kogebog";
	}

	@Override
	public void recipeCategoryClicked(long categoryId) {
		// The new instance of this class receives the chosen category id through
		// EXTRA_CATEGORY_ID.
		Intent intent = new Intent(this, getClass());
		intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
		startActivity(intent);
	}
}
