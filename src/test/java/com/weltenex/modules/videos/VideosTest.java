/*
 * Checks Madbio, a video area where users browse groups, categories and videos, search across
 * them, play a video, rate it, favourite it, comment on it and share it. Ratings, favourites and
 * comments are checked in the test server's store as well as on screen. A favourite the server
 * refuses is undone. A partner with a single group and category skips those lists.
 */
package com.weltenex.modules.videos;

import android.content.Intent;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.weltenex.testing.AppTestCase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends AppTestCase {

	/**
	 * Logs in as Anna and opens Madbio down to the named video, so each test starts on that
	 * video's screen.
	 */
	private void openVideo(String group, String category, String video) throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Madbio");
		phone.tap(group);
		phone.tap(category);
		phone.tap(video);
	}

	/**
	 * Trims the text, since the layout may pad it with whitespace.
	 */
	private String text(String idName) {
		return String.valueOf(((android.widget.TextView) phone.find(idName)).getText()).trim();
	}

	/**
	 * The heart's content description reads "Tilføj favorit" or "Fjern favorit".
	 */
	private String heart() {
		return String.valueOf(phone.find("ratingFavorite").getContentDescription());
	}

	/**
	 * Reads Anna's favourite rows with entity code 5, which the heart adds and removes.
	 */
	private List<JsonObject> annasFavouriteVideos() {
		return server.store().where("favorites",
				f -> f.get("user_id").getAsLong() == 1 && f.get("entity_code").getAsLong() == 5);
	}

	@Test
	public void madbioGroupsCategoriesAndVideosAreSearchedAndBrowsedToAVideoThatPlays() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Madbio");
		phone.tap("actionbar_menu_button_icon");
		phone.tap("Søg");
		phone.type("Søg", "salat");
		// The search finds videos across groups and categories and hides group names that do not
		// match. Clearing it afterwards brings the group list back.
		assertTrue(screen(), screen().contains("Kyllingesalat med bulgur") && screen().contains("Frugtsalat med nødder")
				&& !screen().contains("Hverdagsmad"));
		phone.type("Søg", "");

		phone.tap("Hverdagsmad");
		assertTrue(screen(), screen().contains("Sunde og hurtige morgenmåltider") && !screen().contains("Desserter"));
		phone.tap("Morgenmad");
		assertTrue(screen(), screen().contains("Grøn smoothie") && !screen().contains("Fiskefrikadeller"));
		phone.tap("Havregrød med bær");
		assertEquals("Fra Madbio-køkkenet: klar på ti minutter.", text("txtCaption"));
		assertTrue(screen(), screen().contains("Ingredienser") && text("txtIngredients").contains("1 dl havregryn"));

		phone.tap("imgVideo");
		// Tapping the still image swaps it for the video view, which gets the video's path.
		assertNull(phone.find("imgVideo"));
		assertEquals("https://media.example.dk/video/video1.mp4", shadowOf((VideoView) phone.find("videoView")).getVideoPath());
	}

	@Test
	public void ratingRecomputesTheAverageAndTheHeartAddsAndRemovesAFavourite() throws Exception {
		openVideo("Hverdagsmad", "Morgenmad", "Havregrød med bær");
		// One earlier rating of 4 gives an average of 4.0 with a count of 1.
		assertEquals("Gns. 4,0 (1)", text("txtRatingAverage"));
		phone.tap("ratingStar2");
		// Anna's 2 joins the 4: (4 + 2) / 2 = 3.0.
		assertEquals("Gns. 3,0 (2)", text("txtRatingAverage"));
		phone.tap("ratingStar5");
		// A second tap replaces her rating rather than adding one: (4 + 5) / 2 = 4.5, still 2
		// ratings.
		assertEquals("Gns. 4,5 (2)", text("txtRatingAverage"));
		List<JsonObject> ratings = server.store().where("ratings",
				r -> r.get("user_id").getAsLong() == 1 && r.get("entity_id").getAsLong() == 1);
		assertEquals(1, ratings.size());
		assertEquals(5, ratings.get(0).get("rating").getAsLong());
		// The server also writes the new average onto the video row with id 1.
		assertEquals(4.5, server.store().find("videos", 1).get("rating").getAsDouble(), 0);

		phone.tap("ratingFavorite");
		assertEquals("Fjern favorit", heart());
		// Two favourites, because the store already holds Anna's favourite "Kyllingesalat med
		// bulgur".
		assertEquals(2, annasFavouriteVideos().size());
		phone.back();
		phone.tap("actionbar_menu_button_icon");
		phone.tap("Favoritter");
		assertTrue(screen(), screen().contains("Havregrød med bær") && screen().contains("Kyllingesalat med bulgur"));

		phone.tap("Havregrød med bær");
		phone.tap("ratingFavorite");
		assertEquals("Tilføj favorit", heart());
		assertEquals(1, annasFavouriteVideos().size());
		phone.back();
		// Going back reloads the favourites list without the removed video.
		assertTrue(screen(), !screen().contains("Havregrød med bær") && screen().contains("Kyllingesalat med bulgur"));
	}

	@Test
	public void commentsAreListedAndAWrittenOneIsStoredButAnEmptyOneIsRefused() throws Exception {
		openVideo("Hverdagsmad", "Morgenmad", "Havregrød med bær");
		// The button title holds the comment count.
		phone.tap("Kommentarer (2)");
		assertTrue(screen(), screen().contains("Bo Jensen") && screen().contains("Nem og lækker morgenmad")
				&& screen().contains("Anna Hansen"));

		phone.tap("btnSendComment");
		assertEquals("Skriv en kommentar først", String.valueOf(phone.newToast()));
		// The store keeps 4 comments over all videos, so the empty send added none.
		assertEquals(4, server.store().where("comments", c -> true).size());

		phone.type("edtComment", "Prøv med hindbær");
		phone.tap("btnSendComment");
		List<JsonObject> mine = server.store().where("comments", c -> c.get("html").getAsString().equals("Prøv med hindbær"));
		assertEquals(1, mine.size());
		assertEquals(1, mine.get(0).get("poster_id").getAsLong());
		assertEquals(1, mine.get(0).get("entity_id").getAsLong());
		// After the send, the count goes up to 3, the comment is listed and the text field is
		// cleared.
		assertTrue(screen(), screen().contains("Kommentarer (3)") && screen().contains("Prøv med hindbær")
				&& text("edtComment").isEmpty());
	}

	@Test
	public void shareSendsTheVideosWebLink() throws Exception {
		openVideo("Hverdagsmad", "Morgenmad", "Havregrød med bær");
		phone.tap("actionbar_menu_button_icon");
		// The share action sends a chooser that wraps a text/plain intent whose text is the
		// video's web link.
		Intent chooser = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("https://www.example.dk/madbio/hverdagsmad/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouriteRefusedByTheServerIsUndone() throws Exception {
		openVideo("Hverdagsmad", "Morgenmad", "Grøn smoothie");
		// Removing video 2 on the server makes the next favourite request fail.
		server.store().remove("videos", 2);
		phone.tap("ratingFavorite");
		assertTrue(screen(), screen().contains("Indholdet findes ikke"));
		assertEquals("Tilføj favorit", heart());
		// The local favourite is undone as well, and the server still has only Anna's one earlier
		// favourite video.
		assertFalse(app.content.favorites.isEntityFavorite(app, 5, 2));
		assertEquals(1, annasFavouriteVideos().size());
	}

	@Test
	public void userOfAnotherPartnerGoesStraightToTheVideosOfItsOnlyGroupAndCategory() throws Exception {
		startAs("carl");
		phone.tap("menuButton");
		phone.tap("Madbio");
		// Carl's partner has one group with one category, so Madbio opens its video list at once.
		assertTrue(screen(), phone.current() instanceof VideoListActivity && screen().contains("Rugbrød med grønt")
				&& screen().contains("(1 rows)"));
		phone.back();
		// Going back does not pass through group or category screens.
		assertFalse(screen(), screen().contains("Rugbrød med grønt") || screen().contains("Frokost"));
	}
}
