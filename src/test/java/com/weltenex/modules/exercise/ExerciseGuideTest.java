/*
 * Tests the exercise guide: category lists, article pages, search across categories, video
 * playback and the favourites list. One test adds an article straight into the server store before
 * start-up. Article bodies are loaded into a WebView as data, so page() reads the HTML back from
 * Robolectric's shadow of that view rather than from the screen text.
 */
package com.weltenex.modules.exercise;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.weltenex.testing.AppTestCase;
import com.weltenex.ui.ListSearchField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExerciseGuideTest extends AppTestCase {

	private void openGuide() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Øvelsesguide");
	}

	/**
	 * Opens the top bar's menu and picks an item by its title.
	 */
	private void tapTopBarItem(String title) {
		phone.tap("actionbar_menu_button_icon");
		phone.tap(title);
	}

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL on the content view.
	 */
	private String page() {
		return shadowOf((WebView) phone.find("webviewContent")).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Depth-first search for the first ListSearchField. Returns the view itself when it matches,
	 * otherwise the first match among its children in order, and null when nothing in the subtree
	 * matches. The loop tests for ViewGroup before each cast, so a leaf view ends the loop at
	 * once.
	 */
	static ListSearchField searchField(View view) {
		if (view instanceof ListSearchField) {
			return (ListSearchField) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListSearchField found = searchField(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void categoryListsItsArticlesAndAnArticleShowsTextImagesAndShares() throws Exception {
		openGuide();
		assertTrue(screen(), screen().contains("Styrke") && screen().contains("Udstrækning"));

		phone.tap("Styrke");
		assertTrue(screen(), screen().contains("Armbøjninger") && !screen().contains("Intervalløb"));
		phone.tap("Squat");
		assertTrue(phone.current() instanceof ExerciseGuideActivity);
		// The page holds a coloured heading, the text as paragraphs, and each image URL prefixed
		// with the server's picture URL.
		assertTrue(page(), page().contains("<h1 style='color:#2e7d32'>Squat</h1><p>Sæt dig ned")
				&& page().contains("<p><img src='" + server.getPictureUrl() + "exercise/squat2.png'/></p>"));
		// An article without a video shows no play overlay.
		assertNull(phone.find("imgPlay"));

		phone.tap("actionbar_menu_button_icon");
		// Sharing is read from the last intent recorded leaving the app, whose EXTRA_INTENT
		// carries the share intent with the article's link as text.
		Intent shared = phone.outside.get(phone.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.example.dk/oevelser/squat", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void searchFindsArticlesOfAllCategoriesAndPlaysTheVideo() throws Exception {
		openGuide();
		tapTopBarItem("Søg");
		ListSearchField field = searchField(phone.current().getWindow().getDecorView());
		field.setText("løb");
		// setText starts the filtering, and settle lets it finish before the screen is read.
		phone.settle();
		// Search results come from every category and list no category names.
		assertTrue(screen(), screen().contains("Intervalløb") && !screen().contains("Styrke"));

		field.setText("arm");
		phone.settle();
		phone.tap("Armbøjninger");
		assertNotNull(phone.find("imgPlay"));
		// Tapping the thumbnail swaps it for the video view and removes the play icon.
		phone.tap("imgVideo");
		assertNotNull(phone.find("videoView"));
		assertNull(phone.find("imgPlay"));
	}

	@Test
	public void anArticleWithAnEmptyImageListIsListed() throws Exception {
		// Has an empty image list, empty text and no video, yet is listed next to the seeded
		// article of category 3.
		server.store().insert("exercise_guide_articles", JsonParser.parseString("{\"categoryId\": 3, \"title\": \"Hoftestræk\", "
				+ "\"rating\": 0, \"text\": \"\", \"video_url\": null, \"video_thumb_url\": null, \"images\": []}").getAsJsonObject());
		openGuide();
		phone.tap("Udstrækning");
		assertTrue(screen(), screen().contains("Hoftestræk") && screen().contains("Lårstræk"));
	}

	@Test
	public void favouritesListShowsOnlyTheSeededFavouriteSinceNoArticleCanBeMarked() throws Exception {
		openGuide();
		tapTopBarItem("Favoritter");
		assertTrue(phone.current() instanceof ExerciseGuideListActivity);
		// Only the seeded favourite is listed.
		assertTrue(screen(), screen().contains("Armbøjninger") && !screen().contains("Squat"));
	}
}
