/*
 * Tests the goals list through the menu: the seeded goals of the user, creating one through three
 * spinners, deleting one by long press, and refusals from direct server calls. Results are awaited
 * with waitUntil because a server reply may arrive after the phone has settled.
 */
package com.weltenex.modules.maal_og_status;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoalsTest extends GoalsAppTestCase {

	@Test
	public void listCreateAndDeleteGoals() throws Exception {
		startAs("anna");
		openMenu("Mål");
		assertTrue(phone.current() instanceof GoalsActivity);
		assertTrue(screen(), screen().contains("Spis frugt hver dag") && screen().contains("Gå 10.000 skridt om dagen"));
		assertFalse(screen(), screen().contains("Vær røgfri"));

		phone.tap("Nyt mål");
		// Position 1 in each spinner yields the 30-minute exercise goal over 14 days, as the store
		// checks below confirm.
		select("spinnerCategory", 1);
		select("spinnerGoal", 1);
		select("spinnerPeriod", 1);
		phone.tap("btnOpret");
		waitUntil(() -> shows("14 dage, slutter"));
		List<JsonObject> created = server.store().where("status_goals", g -> g.get("text").getAsString().equals("Motionér 30 minutter om dagen"));
		assertEquals(1, created.size());
		assertEquals(1, created.get(0).get("user_id").getAsLong());
		assertEquals(14, created.get(0).get("duration_days").getAsLong());
		assertTrue(screen(), screen().contains("Motionér 30 minutter om dagen") && screen().contains("14 dage, slutter"));

		longPress("Spis frugt hver dag");
		phone.tap("Slet");
		waitUntil(() -> !shows("Spis frugt hver dag"));
		// Deleting removes goal row 1 from the store entirely.
		assertNull(server.store().find("status_goals", 1));
		assertFalse(screen(), screen().contains("Spis frugt hver dag"));
		assertTrue(screen(), screen().contains("Gå 10.000 skridt om dagen"));
	}

	@Test
	public void serverRefusesEmptyGoalsAndOthersGoals() throws Exception {
		loginAs("anna");
		// Blank text and a zero duration are both refused with the same message.
		assertRefused("Vælg et mål og en periode", "createGoal", "duration_days", 7, "text", " ");
		assertRefused("Vælg et mål og en periode", "createGoal", "duration_days", 0, "text", "Vær røgfri");
		assertRefused("Målet findes ikke", "deleteGoal", "goal_id", 3);
		// The refused delete of goal 3 leaves its row in place.
		assertTrue(server.store().find("status_goals", 3) != null);
	}
}
