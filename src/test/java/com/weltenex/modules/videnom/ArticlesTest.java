/*
 * Checks the article area, with menu entries that open article categories, articles shown as an
 * image above a web page, search, and links to PDFs and videos. It also checks the random "Vidste
 * du" facts and how content differs for a user of another partner. Links that leave the app are
 * read from the last intent the phone sent outside. Picture loading is served from a memory cache
 * that is put into Picasso's static singleton by reflection and cleared after each test.
 */
package com.weltenex.modules.videnom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;
import com.weltenex.dashboard_swipe.SwipableDashboardActivity;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.modules.videos.VideoActivity;
import com.weltenex.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticlesTest extends AppTestCase {

	private void openMenu(String entry) {
		phone.tap("menuButton");
		phone.tap(entry);
	}

	/**
	 * Joins the action, MIME type and data of the last intent sent outside the app, so one string
	 * comparison checks all three.
	 */
	private String lastOutside() {
		Intent intent = phone.outside.get(phone.outside.size() - 1);
		return intent.getAction() + " " + intent.getType() + " " + intent.getData();
	}

	/**
	 * The phone has no internet: Picasso finds every picture in its memory cache.
	 */
	private void picturesLoad() throws Exception {
		// Every key gets this same 4×4 bitmap, and set, clear and clearKeyUri do nothing, so no
		// picture is ever fetched.
		final Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		setPicasso(new Picasso.Builder(app).memoryCache(new Cache() {
			public Bitmap get(String key) {
				return picture;
			}

			public void set(String key, Bitmap bitmap) {
			}

			public int size() {
				return 0;
			}

			public int maxSize() {
				return 1;
			}

			public void clear() {
			}

			public void clearKeyUri(String keyPrefix) {
			}
		}).build());
	}

	/**
	 * Resets the singleton after each test so that one test's cache does not carry over to the
	 * next.
	 */
	@After
	public void forgetPicasso() throws Exception {
		setPicasso(null);
	}

	private static void setPicasso(Picasso picasso) throws Exception {
		// The private static field "singleton" is set by reflection, with a null target because it
		// is static.
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, picasso);
	}

	@Test
	public void menuEntryOpensItsCategoryAndAnArticleShowsItsTextUnderItsImage() throws Exception {
		startAs("anna");
		picturesLoad();
		openMenu("Kom godt i gang");
		// The category lists its own articles, including a PDF entry, but not an article of
		// another category.
		assertTrue(screen(), screen().contains("Sæt dig et realistisk mål") && screen().contains("Kostrådene som PDF")
				&& !screen().contains("Vægttab uden slankekur"));

		phone.tap("Sådan kommer du i gang");
		assertTrue(phone.current() instanceof ArticleActivity);
		assertNotNull(phone.find("article_image"));
		String page = shadowOf((WebView) phone.find("webView")).getLastLoadDataWithBaseURL().data;
		// The page has the title and text of the article but no image, which is shown in the
		// separate article_image view.
		assertTrue(page, page.contains("<h2><b>Sådan kommer du i gang</b></h2>") && page.contains("Start i det små")
				&& !page.contains("<img"));
	}

	@Test
	public void searchFindsArticlesOfTheCategoryByTitle() throws Exception {
		startAs("anna");
		openMenu("Kom godt i gang");
		phone.tap("actionbar_menu_button_icon");
		phone.tap("Søg");
		// Typing into the field named "Søg" filters the list by title as each search is entered.
		phone.type("Søg", "mål");
		assertTrue(screen(), screen().contains("Sæt dig et realistisk mål") && !screen().contains("Sådan kommer du i gang"));

		phone.type("Søg", "kartofler");
		assertTrue(screen(), screen().contains("Ingen artikler fundet") && !screen().contains("Kartofler feder"));
		// Each search swaps in a new cursor; the list still watches the favourites once.
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(TableFavorites._CONTENT_URI).size());
	}

	@Test
	public void articleLinkingAPdfOpensTheViewerAndOneLinkingAVideoPlaysIt() throws Exception {
		startAs("anna");
		openMenu("Kom godt i gang");
		phone.tap("Kostrådene som PDF");
		assertEquals("android.intent.action.VIEW application/pdf https://media.example.dk/pdf/kostraad.pdf", lastOutside());
		// Opening the PDF leaves the list on screen, since the viewer is outside the app.
		assertTrue(phone.current() instanceof ArticleListActivity);

		phone.tap("Video: Kom i gang med at gå");
		assertTrue(phone.current() instanceof VideoActivity);
		assertEquals("https://media.example.dk/video/kom-i-gang.mp4",
				shadowOf((VideoView) phone.find("videoView")).getVideoPath());
		// The video screen opened from an article shows neither rating stars nor comments.
		assertNull(phone.find("ratingStar1"));
		assertNull(phone.find("Kommentarer"));
	}

	@Test
	public void vidsteDuShowsARandomFactOfTheCategoryPerTap() throws Exception {
		startAs("anna");
		openMenu("Vidste du");
		// No fact is shown until the layout is tapped.
		assertNull(phone.find("txtRandomFact"));

		Set<String> kost = new HashSet<String>(Arrays.asList("En appelsin dækker dagens behov for C-vitamin.",
				"Fuldkorn mætter længere end hvidt brød."));
		Set<String> seen = new HashSet<String>();
		// Facts are picked at random, so up to 30 taps are made until both facts of the category
		// have shown up. Stopping at two keeps the test short.
		for (int tap = 0; tap < 30 && seen.size() < 2; tap++) {
			phone.tap("videnOmVidsteDuAtLayout");
			phone.waitFor(Duration.ofSeconds(1));
			seen.add(((TextView) phone.find("txtRandomFact")).getText().toString());
		}
		assertEquals(kost, seen);
	}

	@Test
	public void categoryWithOneArticleOpensItAtOnceUnlessItIsOnlyAPdf() throws Exception {
		startAs("anna");
		// "Sov godt" has one article, so the menu opens it at once without a list, and going back
		// lands on the dashboard.
		openMenu("Sov godt");
		assertTrue(phone.current() instanceof ArticleActivity);
		assertTrue(shadowOf((WebView) phone.find("webView")).getLastLoadDataWithBaseURL().data.contains("Gode sovevaner"));
		phone.back();
		assertTrue(screen(), phone.current() instanceof SwipableDashboardActivity);

		openMenu("Feltsystemet");
		// "Feltsystemet" has only a PDF, so the viewer is opened and the list is still shown,
		// unlike a category with a single article.
		assertEquals("android.intent.action.VIEW application/pdf https://media.example.dk/pdf/feltsystemet.pdf", lastOutside());
		assertTrue(screen(), phone.current() instanceof ArticleListActivity && screen().contains("Feltsystemet forklaret"));
	}

	@Test
	public void userOfAnotherPartnerGetsThatPartnersArticlesAndFacts() throws Exception {
		startAs("carl");
		openMenu("Kom godt i gang");
		// Carl's partner has no "Kom godt i gang" category, so a toast is shown and the dashboard
		// stays.
		assertEquals("Kategorien findes ikke", String.valueOf(phone.newToast()));
		assertTrue(phone.current() instanceof SwipableDashboardActivity);

		openMenu("Sund kost");
		assertTrue(shadowOf((WebView) phone.find("webView")).getLastLoadDataWithBaseURL().data
				.contains("Sund kost i hverdagen"));

		openMenu("Vidste du");
		phone.tap("videnOmVidsteDuAtLayout");
		// The one fact of Carl's partner is shown at the first tap.
		assertEquals("Vand er den bedste tørstslukker.", ((TextView) phone.find("txtRandomFact")).getText().toString());
	}
}
