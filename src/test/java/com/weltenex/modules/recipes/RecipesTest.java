/*
 * Exercises the recipe module end to end: each test logs in through startAs, reaches the recipe
 * screens by menu taps, and checks the rendered text from screen() or the records left in the
 * server store. The helpers build on each other: openRecipes starts the session that tapTopBar and
 * search then act on. search only works after the top bar's Søg entry has put a search field on
 * screen. Category lists, the four recipe tabs, search, favourites with ratings, the diet
 * dashboard entry and per-user recipe sets are covered in turn.
 */
package com.weltenex.modules.recipes;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.R;
import com.weltenex.dashboard_swipe_list.KostSwipableListAcitivity;
import com.weltenex.modules.videos.VideoListActivity;
import com.weltenex.testing.AppTestCase;
import com.weltenex.ui.ListSearchField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecipesTest extends AppTestCase {

	private void openRecipes(String user) throws Exception {
		startAs(user);
		phone.tap("menuButton");
		phone.tap("Opskrifter");
	}

	private void tapTopBar(String title) {
		phone.tap("actionbar_menu_button_icon");
		phone.tap(title);
	}

	/**
	 * Walks the view tree depth first and returns the first ListSearchField it meets, or null when
	 * there is none. search dereferences the result directly, so it throws NullPointerException if
	 * no search field is shown.
	 */
	private static ListSearchField searchField(View view) {
		if (view instanceof ListSearchField) {
			return (ListSearchField) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListSearchField field = searchField(((ViewGroup) view).getChildAt(i));
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	private void search(String text) {
		// The field is found by its type rather than by an id name, so its text is set directly
		// instead of through phone.type. settle runs before screen() is read again.
		searchField(phone.current().getWindow().getDecorView()).setText(text);
		phone.settle();
	}

	@Test
	public void categoryThenRecipeWithItsFourTabs() throws Exception {
		openRecipes("anna");
		// screen() is passed as the assertion message, so a failure prints the whole rendered
		// screen.
		assertTrue(screen(), screen().contains("Morgenmad") && !screen().contains("Hverdagsmad"));
		phone.current().recreate(); // the phone is turned
		phone.settle();
		// Tapping a category after the activity is rebuilt checks that the category list still
		// works after recreation.
		phone.tap("Aftensmad");
		assertTrue(screen(), screen().contains("Laks med kartofler") && !screen().contains("Kyllingesalat"));

		phone.tap("Laks med kartofler");
		String info = screen();
		// The screen is read once into info, so all three checks and the failure message use the
		// same snapshot.
		assertTrue(info, info.contains("4,5 felter") && info.contains("ca. 450 kcal") && info.contains("40 min"));
		phone.tap("Ingredienser");
		assertTrue(screen(), screen().contains("Ingredienser (4 pers.):") && screen().contains("600 g laks"));
		phone.tap("Indkøbsliste");
		assertTrue(screen(), screen().contains("Indkøbsliste (4 pers.):") && screen().contains("Broccoli"));
		phone.tap("Sådan gør du");
		assertTrue(screen(), screen().contains("200 grader"));
	}

	@Test
	public void searchFindsRecipesOfAllCategoriesOrNone() throws Exception {
		openRecipes("anna");
		tapTopBar("Søg");
		search("salat");
		assertTrue(screen(), screen().contains("Kyllingesalat") && !screen().contains("Laks"));
		search("pizza");
		assertTrue(screen(), screen().contains("Ingen opskrifter fundet") && !screen().contains("Kyllingesalat"));
	}

	@Test
	public void favouriteRecipeIsListedUnderFavouritesAndRatingIsStored() throws Exception {
		openRecipes("anna");
		phone.tap("Morgenmad");
		phone.tap("Grove boller");
		phone.tap("ratingFavorite");
		phone.tap("ratingStar4");
		// Exactly one favourite record must exist for entity code 4, entity 2 and user 1, so the
		// single tap adds one row and no more.
		assertEquals(1, server.store().where("favorites", f -> f.get("entity_code").getAsLong() == 4
				&& f.get("entity_id").getAsLong() == 2 && f.get("user_id").getAsLong() == 1).size());
		// get(0) takes the first rating stored for the recipe and would throw if none was stored.
		// Its value 4 matches the fourth star that was tapped.
		assertEquals(4, server.store().where("ratings", r -> r.get("entity_code").getAsLong() == 4
				&& r.get("entity_id").getAsLong() == 2).get(0).get("rating").getAsLong());

		// Two backs leave the recipe and then the category, returning to where the top bar offers
		// Favoritter.
		phone.back();
		phone.back();
		tapTopBar("Favoritter");
		assertTrue(screen(), screen().contains("Grove boller") && !screen().contains("Havregrød"));
	}

	@Test
	public void dietListOpensArticlesRecipeCategoriesAndFoodVideos() throws Exception {
		startAs("anna");
		((ViewPager) phone.current().findViewById(R.id.dashboard_pager)).setCurrentItem(3);
		// The pager was moved to index 3 directly above rather than by swiping, and settle runs
		// before its title is tapped.
		phone.settle();
		phone.tap("dashboard_title");
		assertTrue(phone.current() instanceof KostSwipableListAcitivity);
		phone.tap("Vægttab");
		assertTrue(screen(), screen().contains("Spis langsomt"));
		phone.back();

		phone.tap("Opskrifter");
		phone.tap("Frokost");
		assertTrue(screen(), screen().contains("Kyllingesalat") && !screen().contains("Laks"));
		phone.back();
		phone.tap("Opskrifter");
		assertTrue(phone.current() instanceof RecipeListActivity);
		assertTrue(screen(), screen().contains("Morgenmad") && screen().contains("Aftensmad"));
		phone.back();
		phone.back();

		phone.tap("Madbio");
		phone.tap("Desserter");
		assertTrue(phone.current() instanceof VideoListActivity);
		assertTrue(screen(), screen().contains("Frugtsalat med nødder"));
	}

	@Test
	public void recipesAreThePartnersOwnAndAnEmptyServingLeavesTheHeadingBare() throws Exception {
		openRecipes("carl");
		assertTrue(screen(), screen().contains("Hverdagsmad") && !screen().contains("Morgenmad"));
		phone.tap("Hverdagsmad");
		phone.tap("Linsesuppe");
		phone.tap("Ingredienser");
		assertTrue(screen(), screen().contains("Ingredienser (4 pers.):"));

		// A second openRecipes in the same test starts a new session as another user, so the
		// recipes shown belong to that user.
		openRecipes("anna");
		phone.tap("Aftensmad");
		phone.tap("Grøntsagslasagne");
		phone.tap("Indkøbsliste");
		// This heading has no serving count in parentheses, matching a recipe whose serving is
		// empty.
		assertTrue(screen(), screen().contains("Indkøbsliste:") && screen().contains("Squash"));
	}
}
