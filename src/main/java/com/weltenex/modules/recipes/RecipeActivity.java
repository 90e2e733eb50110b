/*
 * Shows one recipe as four bottom-bar tabs: a details view, then the ingredients, the shopping
 * list and the directions. onCreate reads the recipe id from the intent and looks the recipe up in
 * the app's content, closing the screen if either is missing. It then builds each tab's fragment
 * with its arguments up front, hands the tab list to addTabs and attaches a rating bar if recipe
 * rating is switched on. getMenuItems adds a help button to the action bar.
 */
package com.weltenex.modules.recipes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFBottomBarActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.ui.ContentRatingBar;
import com.mobileidentity.tools.AndroidTools;

import java.util.ArrayList;

public class RecipeActivity extends MFBottomBarActivity {

	public static final String EXTRA_RECIPE_ID = "recipe_id";

	private RecipeContent.Recipe mRecipe = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an id there is nothing to show, so the activity closes before any tab or view is
		// built.
		if (getIntent() == null || !getIntent().hasExtra(EXTRA_RECIPE_ID)) {
			finish();
			return;
		}

		// hasExtra was checked above, so the -1 default is not used here; getRecipeFromId decides
		// whether the id matches a recipe.
		long recipeId = getIntent().getLongExtra(EXTRA_RECIPE_ID, -1);
		mRecipe = app.content.recipes.getRecipeFromId(recipeId);

		// An id with no matching recipe also closes the screen.
		if (mRecipe == null) {
			finish();
			return;
		}

		actionBarSetTitle(R.string.kogebog);
		actionBarSetSubtitle(mRecipe.title);

		final String ingredients;
		final String shoppingList;

		// The serving text is added in brackets only when present: a serving of "4" gives
		// "<ingredients label> (4):", while null or empty gives "<ingredients label>:".
		if (TextUtils.isEmpty(mRecipe.serving)) {
			ingredients = String.format("%s:",
					getString(R.string.kogebog_ingredienser));
		} else {
			ingredients = String.format("%s (%s):",
					getString(R.string.kogebog_ingredienser), mRecipe.serving);
		}
		// The shopping-list heading follows the same rule as the ingredients heading.
		if (TextUtils.isEmpty(mRecipe.serving)) {
			shoppingList = String.format("%s:",
					getString(R.string.kogebog_shoppeliste));
		} else {
			shoppingList = String.format("%s (%s):",
					getString(R.string.kogebog_shoppeliste), mRecipe.serving);
		}

		ArrayList<TabElement> tabElements = new ArrayList<TabElement>();

		TabElement element = null;
		// Fragment.instantiate stores the bundle as the fragment's arguments, so
		// RecipeDetailsFragment can read EXTRA_RECIPE_ID in its onCreate, and the arguments come
		// back if the fragment is recreated.
		RecipeDetailsFragment recipeFragment = (RecipeDetailsFragment) Fragment.instantiate(this,
				RecipeDetailsFragment.class.getName(),
				AndroidTools.createBundle(RecipeDetailsFragment.EXTRA_RECIPE_ID, mRecipe.id));
		element = new TabElement();
		element.titleRes = R.string.kogebog_info;
		element.fragment = recipeFragment;
		// The click action is empty because this tab's fragment already got its content as
		// arguments when it was created.
		element.clickAction = new Runnable() {
			public void run() {

			}
		};
		element.iconResPassive = R.drawable.botnav_info_off;
		element.iconResSelected = R.drawable.botnav_info_on;
		tabElements.add(element);

		element = new TabElement();
		element.titleRes = R.string.kogebog_ingredienser;
		// RecipeTextFragment takes its heading under "title" and the recipe text under
		// "html_content"; the ingredients tab passes the heading that includes the serving.
		RecipeTextFragment ingredientsFragment = (RecipeTextFragment) Fragment.instantiate(this,
				RecipeTextFragment.class.getName(),
				AndroidTools.createBundle("title", ingredients,
						"html_content", mRecipe.ingredients));
		element.fragment = ingredientsFragment;
		element.clickAction = new Runnable() {
			public void run() {

			}
		};
		element.iconResPassive = R.drawable.botnav_eye_off;
		element.iconResSelected = R.drawable.botnav_eye_on;
		tabElements.add(element);

		element = new TabElement();
		element.titleRes = R.string.kogebog_shoppeliste;
		RecipeTextFragment shoppingListFragment = (RecipeTextFragment) Fragment.instantiate(this,
				RecipeTextFragment.class.getName(),
				AndroidTools.createBundle("title", shoppingList,
						"html_content", mRecipe.shoppingList));
		element.fragment = shoppingListFragment;
		element.clickAction = new Runnable() {
			public void run() {

			}
		};
		element.iconResPassive = R.drawable.botnav_categories_off;
		element.iconResSelected = R.drawable.botnav_categories_on;
		tabElements.add(element);

		element = new TabElement();
		element.titleRes = R.string.kogebog_howto;
		// The how-to heading is the plain label, with no serving suffix.
		RecipeTextFragment howToFragment = (RecipeTextFragment) Fragment.instantiate(this,
				RecipeTextFragment.class.getName(),
				AndroidTools.createBundle("title", getString(R.string.kogebog_howto),
						"html_content", mRecipe.directions));
		element.fragment = howToFragment;
		element.clickAction = new Runnable() {
			public void run() {

			}
		};
		element.iconResPassive = R.drawable.botnav_how_to_off;
		element.iconResSelected = R.drawable.botnav_how_to_on;
		tabElements.add(element);

		addTabs(tabElements);

		// The rating bar goes on the activity's root view, keyed by the recipe id and title; 4 is
		// the same value RecipeDetailsFragment passes to the favourite calls.
		if (RecipeListActivity.useRatingForRecipes()) {
			 ContentRatingBar.attach(app, getRootView(),
			 4, mRecipe.id, mRecipe.title,
			 true);
		}
		
		// Tags analytics events from this screen with the recipe title.
		setAnalyticsEventParams("Opskrift", mRecipe.title);
	}

	@Override
	public String getNameForStatistics() {
		return "Kogebog: Vis opskrift";
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		// The list holds a single item, the help button, which opens the help text for the recipe
		// view.
		ArrayList<ActionbarMenuItem> list = new ArrayList<ActionbarMenuItem>();

		list.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark,
				new Runnable() {
					@Override
					public void run() {
						app.content.help.ShowHelpText(RecipeActivity.this,
								HelpContent.HelpTextType.OpskriftViewController);
					}
				}));

		return list;
	}
}
