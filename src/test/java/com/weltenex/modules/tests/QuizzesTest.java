/*
 * Runs quizzes and self-assessment tests from the menu, searches them and marks favourites through
 * the top bar. It also draws the step progress bar on its own. Quizzes are graded by right answers
 * and shown with stars, while tests are graded by points and have no star view. The tests work
 * through the shared phone driver and the test server's store.
 */
package com.weltenex.modules.tests;

import android.graphics.Canvas;

import com.google.gson.JsonObject;
import com.weltenex.R;
import com.weltenex.modules.tests.ui.DefaultQuizProgressBar;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizzesTest extends TestsAppTestCase {

	@Test
	public void quizFromCategoryShowsStarsAndResultThenNewQuizGoesBackToCategories() throws Exception {
		startAs("anna");
		openMenu("Quiz");
		phone.tap("Kost");
		phone.tap("Kostquiz");
		answer("600 g", "Smør", "1,5-2 liter", "Hele kornet med skal");

		assertTrue(phone.current() instanceof QuizResultActivity);
		// The star view states its score in its content description: 3 of 4 right answers is shown
		// as 3 of 5 stars.
		assertEquals("3/5", description("resultStarView"));
		String result = webText("webviewResult");
		assertTrue(result, result.contains("Du havde 3 af 4 rigtige.") && result.contains("Godt klaret!"));

		phone.tap("Tag en ny quiz");
		assertTrue(screen(), phone.current() instanceof QuizCategoryListActivity);
	}

	@Test
	public void searchFindsQuizzesOfAllCategories() throws Exception {
		startAs("anna");
		openMenu("Quiz");
		tapTopBarItem(R.string.soeg);
		// Setting the text directly on the search field found in the view tree, then settling,
		// lets the filter run before the screen is read.
		searchField().setText("sukker");
		phone.settle();
		assertTrue(screen(), screen().contains("Sukkerquiz") && !screen().contains("Kostquiz"));

		phone.tap("Sukkerquiz");
		assertTrue(screen(), screen().contains("Hvor mange sukkerknalder svarer en sodavand til?"));
	}

	@Test
	public void quizMarkedAsFavouriteIsListedUnderFavourites() throws Exception {
		startAs("anna");
		openMenu("Quiz");
		phone.tap("Motion");
		phone.tap("Motionsquiz");
		tapTopBarItem(R.string.tests_tilfoej_favorit);
		// The favourite row for user 1 with entity code 6 must point at the quiz with id 5, the
		// one opened here.
		List<JsonObject> favorites = server.store().where("favorites",
				f -> f.get("user_id").getAsLong() == 1 && f.get("entity_code").getAsLong() == 6);
		assertEquals(1, favorites.size());
		assertEquals(5, favorites.get(0).get("entity_id").getAsLong());

		// Two steps back leave the quiz and its category for the screen whose top bar offers
		// Favourites.
		phone.back();
		phone.back();
		tapTopBarItem(R.string.favoritter);
		assertTrue(phone.current() instanceof QuizListActivity);
		assertTrue(screen(), screen().contains("Motionsquiz") && !screen().contains("Kostquiz"));
	}

	@Test
	public void progressBarLaidOutAtAStepShowsItsFillAndTakesMoreSteps() throws Exception {
		DefaultQuizProgressBar bar = new DefaultQuizProgressBar(app);
		bar.setCurrentStep(3);
		bar.layout(0, 0, 400, 40);
		Canvas canvas = new Canvas();
		bar.draw(canvas);
		// The border, the unfilled area and the fill up to step 3.
		assertEquals(3, shadowOf(canvas).getRectPaintHistoryCount());
		// The canvas keeps its history, so the line count below covers both draws.
		bar.setStepCount(12);
		bar.draw(canvas);
		// 8 separators between 10 steps, then 10 between 12.
		assertEquals(8 + 10, shadowOf(canvas).getLinePaintHistoryCount());
	}

	@Test
	public void testScoresByPointsAndShowsNoStars() throws Exception {
		startAs("anna");
		openMenu("Test dig selv");
		phone.tap("Trivsel");
		phone.tap("Er du stresset?");
		answer("Ofte", "Sjældent");

		assertTrue(screen().contains("Tag en ny test"));
		// A points-scored test has no star view at all, not just an empty one.
		assertTrue(phone.find("resultStarView") == null);
		assertTrue(webText("webviewResult").contains("Du har et godt overskud."));
	}
}
