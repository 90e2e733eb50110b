/*
 * Opens a recipe by the id in the intent and finishes when the id or the recipe is missing. It
 * then shows the recipe title as the action bar subtitle, and offers a help entry through an
 * options menu inflated from R.menu.help.
 */
package com.weltenex.modules.recipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;

public class RecipeActivityOld extends MFActivity {

	public static final String EXTRA_RECIPE_ID = "recipe_id";

	private RecipeContent.Recipe mRecipe = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing intent or extra ends the activity before the recipe lookup.
		if (getIntent() == null || !getIntent().hasExtra(EXTRA_RECIPE_ID)) {
			finish();
			return;
		}

		long recipeId = getIntent().getLongExtra(EXTRA_RECIPE_ID, -1);
		mRecipe = app.content.recipes.getRecipeFromId(recipeId);

		// No recipe for the id also ends the activity.
		if (mRecipe == null) {
			finish();
			return;
		}

		actionBarSetTitle(R.string.kogebog);
		actionBarSetSubtitle(mRecipe.title);		
		
		final String ingredients;
		final String shoppingList;
		
		// The serving text is bracketed only when it is not empty, giving "<label> (serving):" or
		// "<label>:".
		if (TextUtils.isEmpty(mRecipe.serving))
			ingredients = String.format("%s:", getString(R.string.kogebog_ingredienser));
		else
			ingredients = String.format("%s (%s):", getString(R.string.kogebog_ingredienser), mRecipe.serving);
		if (TextUtils.isEmpty(mRecipe.serving))
			shoppingList = String.format("%s:", getString(R.string.kogebog_shoppeliste));
		else
			shoppingList = String.format("%s (%s):", getString(R.string.kogebog_shoppeliste), mRecipe.serving);		

		RecipeListActivity.useRatingForRecipes();

		setAnalyticsEventParams("Opskrift", mRecipe.title);
	}

	@Override
	public String getNameForStatistics() {
		return "Kogebog: Vis opskrift";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The help item is added before super, so the base class sees the menu with it in place.
		getSupportMenuInflater().inflate(R.menu.help, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true consumes the help click, so the base class does not handle it as well.
		if (item.getItemId() == R.id.help) {
			app.content.help.ShowHelpText(this, HelpContent.HelpTextType.OpskriftViewController);
			return true;
		}		

		return super.onOptionsItemSelected(item);
	}
}
