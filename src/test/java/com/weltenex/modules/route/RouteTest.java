/*
 * Tests routes in two ways: below the screen, by calling RouteSynchronizer and the route content
 * API directly, and through the map editor UI. localId reads the app's local route table for
 * partner 1, while annasRoutes reads routes with creator_id 1 from the server store, so each test
 * can compare the two sides. tapMap stands in for a finger on the map by sending a down event and
 * then an up event at one point. saveAs finishes an edit through the title and text dialog.
 */
package com.weltenex.modules.route;

import android.database.Cursor;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.appdata.RouteSynchronizer;
import com.weltenex.database.tables.TableRoutes;
import com.weltenex.testing.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Routes are listed from the menu (Motion, Ruter).
 */
public class RouteTest extends AppTestCase {

	private void openRoutes() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Ruter");
	}

	private void tapMap(float x, float y) {
		View map = phone.find("mapFragment");
		// Each pass builds an event whose down time and event time are both the current uptime,
		// with no meta state. The down is sent before the up, so the map receives a complete tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		phone.settle();
	}

	private void saveAs(String title, String text) {
		phone.tap("actionAccept");
		phone.type("edtTitle", title);
		phone.type("edtText", text);
		phone.tap("Gem");
	}

	private List<JsonObject> annasRoutes() {
		return server.store().where("routes", r -> r.get("creator_id").getAsLong() == 1);
	}

	private long localId(String title) {
		Cursor c = new QueryBuilder(TableRoutes._CONTENT_URI).wherePartnerId(1).select("_id")
				.whereColumnEquals("title", title).query(app);
		try {
			// -1 marks a title that has no local row. The cursor is closed in finally even when
			// reading from it fails.
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void aNewRouteIsUploadedAndRoutesKeepTheirLocalIdsThroughASync() throws Exception {
		loginAs("anna");
		// A first sync brings the seeded routes into the local table, so the local id of Søtur can
		// be captured before anything changes.
		new RouteSynchronizer(app).synchronize();
		long lake = localId("Søtur");
		Location point = new Location("test");
		RouteContent.Route route = app.content.route.createNew("Bakken", "Op og ned", new ArrayList<Location>(
				Collections.singletonList(point)), 0);
		phone.settle();
		// The new route is uploaded on creation and must come back with remote id 4.
		assertEquals(4, route.remoteId);
		assertEquals("Bakken", server.store().find("routes", 4).get("title").getAsString());

		// Route 2 is deleted on the server only. After the second sync, the surviving routes must
		// keep the local ids they had, and the deleted one must be gone locally.
		server.store().remove("routes", 2);
		new RouteSynchronizer(app).synchronize();
		assertEquals(lake, localId("Søtur"));
		assertEquals(route.id, localId("Bakken"));
		assertEquals(-1, localId("Skovløb"));
	}

	@Test
	public void createSaveEditAndViewRoutes() throws Exception {
		openRoutes();
		assertTrue(screen(), screen().contains("Søtur") && screen().contains("Skovløb") && !screen().contains("Havnetur"));

		phone.tap("actionbar_menu_button_icon");
		phone.current().recreate();
		phone.settle();
		phone.tap("txtMain");
		assertTrue(screen(), screen().contains("Tryk på kortet for at sætte punkter"));
		// Three taps followed by actionRemove leave two points, as the stored points array
		// confirms below.
		tapMap(100, 100);
		assertTrue(screen(), screen().contains("Ét punkt gemmes som et sted"));
		tapMap(200, 100);
		tapMap(200, 300);
		phone.tap("actionRemove");
		assertTrue(screen(), screen().contains("Længde: 200 m"));
		saveAs("Morgentur", "Rundt om blokken");

		assertTrue(screen(), phone.current() instanceof ViewRouteActivity && screen().contains("Rundt om blokken")
				&& screen().contains("Længde: 200 m"));
		assertEquals(2, annasRoutes().size());
		// Index 1 is taken to be the newly created route, so this relies on where() listing it
		// after the route user 1 already had.
		JsonObject created = annasRoutes().get(1);
		assertEquals(2, created.getAsJsonArray("points").size());

		phone.back();
		phone.tap("Morgentur");
		assertTrue(screen(), screen().contains("Længde: 200 m") && phone.find("actionShare") != null);
		tapMap(300, 300);
		saveAs("Aftentur", "Rundt om blokken igen");
		assertTrue(screen(), screen().contains("Rundt om blokken igen"));
		// created was fetched before the edit, so checking it here relies on the store changing
		// that same object. The unchanged count shows that the edit replaced the route rather than
		// adding one.
		assertEquals("Aftentur", created.get("title").getAsString());
		assertEquals(3, created.getAsJsonArray("points").size());
		assertEquals(2, annasRoutes().size());

		phone.back();
		phone.tap("Skovløb");
		assertTrue(screen(), phone.current() instanceof ViewRouteActivity && screen().contains("Løb ad stierne i skoven")
				&& screen().contains("Længde: 2,3 km"));
		// Skovløb, opened from the list and left unchanged, shows no accept action.
		assertNull(phone.find("actionAccept"));
	}
}
