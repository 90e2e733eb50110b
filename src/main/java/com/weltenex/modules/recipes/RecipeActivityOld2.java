/*
 * Shows a recipe in four bottom-bar tabs, with each tab's content set when the tab is clicked. The
 * three text tabs share one RecipeTextFragment. Each tab's clickAction calls setArguments with
 * that tab's heading and text, so the shared fragment holds whatever the last clicked tab gave it.
 * The details tab's fragment also gets its recipe id only through its click action. The help entry
 * comes through the options menu.
 */
package com.weltenex.modules.recipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.weltenex.R;
import com.weltenex.activities.base.MFBottomBarActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.ui.ContentRatingBar;
import com.mobileidentity.tools.AndroidTools;

import java.util.ArrayList;

public class RecipeActivityOld2 extends MFBottomBarActivity {

	public static final String EXTRA_RECIPE_ID = "recipe_id";

	private RecipeContent.Recipe mRecipe = null;

	/**
	 * Created in onCreate after the recipe lookup succeeds; it gets its recipe id only when the
	 * info tab's click action runs.
	 */
	RecipeDetailsFragment recipeFragment;
	ArrayList<TabElement> tabElements;
	/**
	 * One instance, created with the activity, is the fragment for the ingredients, shopping-list
	 * and how-to tabs.
	 */
	RecipeTextFragment textFragment = new RecipeTextFragment();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() == null || !getIntent().hasExtra(EXTRA_RECIPE_ID)) {
			finish();
			return;
		}

		long recipeId = getIntent().getLongExtra(EXTRA_RECIPE_ID, -1);
		mRecipe = app.content.recipes.getRecipeFromId(recipeId);

		if (mRecipe == null) {
			finish();
			return;
		}

		// Created without arguments, so its recipe id stays at -1 until the info tab is clicked.
		recipeFragment = new RecipeDetailsFragment();

		actionBarSetTitle(R.string.kogebog);
		actionBarSetSubtitle(mRecipe.title);

		tabElements = new ArrayList<TabElement>();

		TabElement element = new TabElement();
		element.fragment = recipeFragment;
		element.titleRes = R.string.kogebog_info;
		element.clickAction = new Runnable() {
			@Override
			public void run() {
				// RecipeDetailsFragment.setArguments reloads the recipe for this id and refreshes
				// its views once the fragment is attached.
				recipeFragment.setArguments(AndroidTools.createBundle(
						RecipeDetailsFragment.EXTRA_RECIPE_ID, mRecipe.id));
			}
		};
		element.iconResPassive = R.drawable.botnav_info_off;
		element.iconResSelected = R.drawable.botnav_info_on;
		tabElements.add(element);

		element = new TabElement();
		element.fragment = textFragment;
		element.titleRes = R.string.kogebog_ingredienser;
		element.clickAction = new Runnable() {
			public void run() {
				// The heading is rebuilt on each click, adding the serving in brackets only when
				// it is not empty.
				String title = TextUtils.isEmpty(mRecipe.serving) ? String
						.format("%s:",
								getString(R.string.kogebog_ingredienser))
						: String.format("%s (%s):",
								getString(R.string.kogebog_ingredienser),
								mRecipe.serving);
				// This replaces the shared fragment's arguments, overwriting whatever the last
				// clicked text tab set.
				textFragment.setArguments(AndroidTools.createBundle("title", title,
						"html_content",
						mRecipe.ingredients));
			}
		};
		element.iconResPassive = R.drawable.botnav_ingredients_off;
		element.iconResSelected = R.drawable.botnav_ingredients_on;
		tabElements.add(element);

		element = new TabElement();
		element.fragment = textFragment;
		element.titleRes = R.string.kogebog_shoppeliste;
		element.clickAction = new Runnable() {
			public void run() {
				String title = TextUtils.isEmpty(mRecipe.serving) ? String
						.format("%s:", getString(R.string.kogebog_shoppeliste))
						: String.format("%s (%s):",
								getString(R.string.kogebog_shoppeliste),
								mRecipe.serving);
				// The shopping-list tab writes its own heading and text into the same shared
				// fragment.
				textFragment.setArguments(AndroidTools.createBundle("title", title,
						"html_content",
						mRecipe.shoppingList));
			}
		};
		element.iconResPassive = R.drawable.botnav_shopping_off;
		element.iconResSelected = R.drawable.botnav_shopping_on;
		tabElements.add(element);

		element = new TabElement();
		element.fragment = textFragment;
		element.titleRes = R.string.kogebog_howto;
		element.clickAction = new Runnable() {
			public void run() {
				// The how-to heading has no serving suffix.
				textFragment.setArguments(AndroidTools.createBundle("title",
						getString(R.string.kogebog_howto),
						"html_content",
						mRecipe.directions));
			}
		};
		element.iconResPassive = R.drawable.botnav_how_to_off;
		element.iconResSelected = R.drawable.botnav_how_to_on;
		tabElements.add(element);

		addTabs(tabElements);

		if (RecipeListActivity.useRatingForRecipes()) {
			// Here the rating bar attaches to contentBox, where RecipeActivity uses getRootView().
			ContentRatingBar.attach(app, contentBox,
					4, mRecipe.id, mRecipe.title,
					true);
		}

		setAnalyticsEventParams("Opskrift", mRecipe.title);
	}

	@Override
	public String getNameForStatistics() {
		return "Kogebog: Vis opskrift";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.help, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true consumes the help click, so the base class does not handle it as well.
		if (item.getItemId() == R.id.help) {
			app.content.help.ShowHelpText(this,
					HelpContent.HelpTextType.OpskriftViewController);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
