/*
 * Robolectric tests of the local content layer. They cover a synchronizer that replaces local rows
 * with what the server allows, an error answer that leaves local data untouched, and
 * QueryBuilder's rules: the guard against queries without a partner, user or team id, not-equals,
 * id sets, favourites, limits and the search filter. Rows are inserted straight through the
 * content resolver.
 */
package com.weltenex.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.content.sync.appdata.VidenOmSynchronizer;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.database.tables.TableVidenOmArticles;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.testing.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The local database, the query rules the screens rest on, and the sync with the server.
 */
public class DataLayerTest extends AppTestCase {

	/**
	 * A shortcut for assertions that need only the number of matching rows.
	 */
	private int count(QueryBuilder qb) {
		return qb.queryCount(app);
	}

	@Test
	public void syncReplacesLocalRowsWithTheRecordsTheUserMaySee() throws Exception {
		loginAs("anna");
		// A local row with an id the server does not have. The sync must delete it, not keep it
		// alongside the fresh rows.
		ContentValues stale = new ContentValues();
		stale.put("_id", 9999);
		stale.put("partner_id", 1);
		app.getContentResolver().insert(TableVidenOmArticles._CONTENT_URI, stale);

		new VidenOmSynchronizer(app).synchronize();

		// Counts partner 1's articles in the server store to get the number the local table must
		// end up with.
		int onServer = 0;
		for (JsonObject article : server.store().all("videnom_articles")) {
			onServer += article.get("partner_id").getAsLong() == 1 ? 1 : 0;
		}
		assertEquals(onServer, count(new QueryBuilder(TableVidenOmArticles._CONTENT_URI).wherePartnerId(1)));
		// No row may remain that belongs to another partner or is the stale row 9999. ignoreNoIds
		// lifts the id guard for this cross-partner check.
		assertEquals(0, count(new QueryBuilder(TableVidenOmArticles._CONTENT_URI).ignoreNoIds()
				.addSelection("partner_id != ? OR _id = ?", 1, 9999)));
	}

	@Test
	public void anErrorAnswerIsShownAndTheLocalDataKept() throws Exception {
		startAs("anna");
		int videos = count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1));
		assertTrue(videos > 0);
		// Ending the session on the server makes the next call answer with an error status. Its
		// message must appear on screen while the local video count stays unchanged.
		server.endSession(app.profileManager.getSession());

		app.content.requestSync(SynchronizerType.Videos);
		phone.settle();
		String screen = screen();
		assertTrue(screen, screen.contains("Not logged in"));
		assertEquals(videos, count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1)));
	}

	private void insertVideo(long id, String title, Long categoryId) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("partner_id", 1);
		v.put("title", title);
		v.put("category_id", categoryId);
		app.getContentResolver().insert(TableVideos._CONTENT_URI, v);
	}

	@Test
	public void aQueryMustNameAPartnerUserOrTeamUnlessToldOtherwise() {
		insertVideo(1, "Grønkål", 1L);
		try {
			// A query that names no partner, user or team must throw IllegalStateException.
			// ignoreNoIds below switches that guard off.
			new QueryBuilder(TableVideos._CONTENT_URI).query(app);
			fail("a query without ids was run");
		} catch (IllegalStateException expected) {
		}
		assertEquals(1, count(new QueryBuilder(TableVideos._CONTENT_URI).ignoreNoIds()));
		assertEquals(0, count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(2)));
	}

	@Test
	public void selectionsKeepTheRightRows() {
		insertVideo(1, "Grønkål", 1L);
		insertVideo(2, "Kylling i ovn", 2L);
		// Video 3 has a null category, which the not-equals count below depends on.
		insertVideo(3, "Kyllingesalat", null);
		ContentValues favorite = new ContentValues();
		favorite.put("user_id", 7);
		favorite.put("entity_code", 5);
		favorite.put("entity_id", 2);
		app.getContentResolver().insert(TableFavorites._CONTENT_URI, favorite);
		favorite.put("entity_code", 4);
		favorite.put("entity_id", 1);
		app.getContentResolver().insert(TableFavorites._CONTENT_URI, favorite);

		QueryBuilder all = new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1);
		// Rows with categories 1, 2 and null give 2, so the null category counts as not equal to 1
		// instead of being dropped.
		assertEquals(2, count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1)
				.whereColumnNotEquals("category_id", 1)));
		// An empty id set must match no rows.
		assertEquals(0, count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1)
				.whereColumnValueInSet("category_id", new long[0])));
		assertEquals(2, count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1)
				.whereColumnValueInSet("category_id", new long[] { 1, 2 })));
		// Only the favourite with entity code 5 and user 7 matches, which points at video 2. The
		// favourite with code 4 on video 1 must not match.
		Cursor favorites = new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1).select("_id")
				.whereFavorite(5, 7).query(app);
		assertEquals(1, favorites.getCount());
		favorites.moveToFirst();
		assertEquals(2, favorites.getLong(0));
		favorites.close();
		// The limit caps the counted result at one of the three rows. The untouched "all" builder
		// still counts all three.
		assertEquals(1, count(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1).orderBy("_id").limit("1")));
		assertEquals(3, count(all));
	}

	@Test
	public void theSearchProviderFiltersOnTheSearchColumns() {
		insertVideo(1, "Grønkål", 1L);
		insertVideo(2, "Kylling i ovn", 2L);
		insertVideo(3, "Kyllingesalat", 2L);
		QueryBuilder qb = new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1).select("_id", "title")
				.whereColumnEquals("category_id", 2).setSearchColumns("title");
		// The filter searches titles within the category-2 selection. "salat" finds only video 3,
		// and an empty filter returns both category-2 rows, not all three partner rows.
		Cursor found = qb.createSearchFilterQueryProvider(app).runQuery("salat");
		assertEquals(1, found.getCount());
		found.close();
		Cursor unfiltered = qb.createSearchFilterQueryProvider(app).runQuery("");
		assertEquals(2, unfiltered.getCount());
		unfiltered.close();
	}
}
