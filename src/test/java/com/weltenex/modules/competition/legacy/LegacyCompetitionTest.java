/*
 * Tests the weekly task and competition screens end to end against the test server. Each test
 * starts the app as a seeded user, drives the phone through the side menu, and checks both the
 * rendered screen text and the rows in the server store. The task tests follow one answer row
 * through the status values stored after accepting, answering and rejecting. They also call the
 * webservice directly to show that the server refuses status changes made out of order. The
 * standings test adds one competition entry before start-up, so the team, participant, point and
 * medal screens all reflect it.
 */
package com.weltenex.modules.competition.legacy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltenex.testing.AppTestCase;
import com.weltenex.webservice.WebserviceCallError;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LegacyCompetitionTest extends AppTestCase {

	/**
	 * Opens the side menu first, since the entry is only on screen while the menu is open, then
	 * taps the entry by its visible text.
	 */
	private void openMenu(String entry) {
		phone.tap("menuButton");
		phone.tap(entry);
	}

	/**
	 * Answer rows whose user_id is 1. Callers take get(0), which throws if the list is empty.
	 */
	private List<JsonObject> answersOfAnna() {
		return server.store().where("task_answers", a -> a.get("user_id").getAsLong() == 1);
	}

	@Test
	public void weeklyTaskIsAcceptedThenAnswered() throws Exception {
		startAs("anna");
		openMenu("Ugens opgave");
		assertTrue(screen(), screen().contains("Trappeugen") && screen().contains("Tog du trappen hver dag?")
				&& !screen().contains("Frugtugen"));

		phone.tap("Accepter");
		assertTrue(screen(), screen().contains("Du har accepteret opgaven."));
		phone.tap("OK");
		// Accepting already writes status 2 to the answer row, before any answer is saved.
		assertEquals(2, answersOfAnna().get(0).get("status").getAsInt());

		phone.tap("Gem");
		phone.tap("OK");
		assertTrue(screen(), screen().contains("Dit svar:") && screen().contains("Ja, hver dag"));
		// Saving moves the same row from 2 to 6.
		assertEquals(6, answersOfAnna().get(0).get("status").getAsInt());

		phone.back();
		openMenu("Ugens opgave");
		// Reopening an answered task shows the stored answer and no save button, so an answer is
		// given once.
		assertTrue(screen(), screen().contains("Ja, hver dag") && phone.find("btnGem") == null);
	}

	@Test
	public void rejectedTaskCanNotBeAnswered() throws Exception {
		startAs("anna");
		openMenu("Ugens opgave");
		try {
			// fail() runs only if the call returns. A refusal lands in the catch, where the
			// server's message is compared.
			app.webservice.call("changeTaskStatus", "task_id", 2, "status", 6);
			fail("answered before accepting");
		} catch (WebserviceCallError e) {
			assertEquals("Accepter eller afvis opgaven først", e.getMessage());
		}
		phone.tap("Afvis");
		phone.tap("OK");
		assertTrue(screen(), screen().contains("Afvist"));
		try {
			app.webservice.call("changeTaskStatus", "task_id", 2, "status", 2);
			fail("accepted after rejecting");
		} catch (WebserviceCallError e) {
			assertEquals("Opgaven er allerede besvaret", e.getMessage());
		}
		// The row still holds the 3 that rejecting wrote, so the refused accept changed nothing.
		assertEquals(3, answersOfAnna().get(0).get("status").getAsInt());
	}

	@Test
	public void standingsPointsAndMedalsFollowTheEntries() throws Exception {
		// Inserted before startAs, so the first load of every screen already counts this entry.
		server.store().insert("competition_entries", JsonParser.parseString("{\"partner_id\": 1, \"competition_id\": 1, "
				+ "\"team_id\": 1, \"user_id\": 1, \"timestamp_entry\": 1704279600000, \"value\": 12000}").getAsJsonObject());
		startAs("anna");
		openMenu("Stilling");
		assertTrue(screen(), screen().contains("1. Kontoret: 635 point") && screen().contains("2. Lageret: 0 point"));
		// The participants tab label carries no count in brackets.
		assertNull(screen(), phone.find("Deltagere [2]"));
		phone.tap("Deltagere");
		assertTrue(screen(), screen().contains("1. Bo Jensen: 370 point") && screen().contains("2. Anna Hansen: 265 point"));

		phone.back();
		openMenu("Point");
		assertTrue(screen(), screen().contains("265 point"));
		phone.tap("Kontoret");
		assertTrue(screen(), screen().contains("635 point") && screen().contains("Bo Jensen: 370 point"));

		phone.back();
		openMenu("Medaljer");
		assertTrue(screen(), screen().contains("Du har 265 point. Næste medalje: Sølv ved 500 point."));
		// Reached medals are drawn at full alpha and unreached ones at 0.33; the delta allows for
		// float rounding.
		assertEquals(1f, phone.find("imgMedalBronzePlus").getAlpha(), 0);
		assertEquals(0.33f, phone.find("imgMedalSilver").getAlpha(), 0.001);
	}
}
