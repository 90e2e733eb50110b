/*
 * Tests reminders: listing, creating through three spinners, deleting by long press, a category
 * without reminder texts, and refusals from direct server calls. Deleting sets timestamp_deleted
 * instead of removing the row. Queries for live reminders therefore filter on that field being
 * JSON null.
 */
package com.weltenex.modules.maal_og_status;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RemindersTest extends GoalsAppTestCase {

	@Test
	public void listCreateAndDeleteReminders() throws Exception {
		startAs("anna");
		openMenu("Påmindelser");
		assertTrue(phone.current() instanceof RemindersActivity);
		assertTrue(screen(), screen().contains("Husk at drikke vand") && screen().contains("Hver dag"));
		assertFalse(screen(), screen().contains("Tag trappen") || screen().contains("Gå en tur"));

		phone.tap("Ny påmindelse");
		select("spinnerCategory", 1);
		select("spinnerReminder", 1);
		select("spinnerRepetition", 2);
		// Taken just before creating, so the stored timestamp_reminder can be checked to lie
		// within a minute of it.
		long before = System.currentTimeMillis();
		phone.tap("btnOpret");
		waitUntil(() -> shows("Hver uge"));
		List<JsonObject> created = server.store().where("status_reminders", r -> r.get("text").getAsString().equals("Tag trappen")
				&& r.get("timestamp_deleted").isJsonNull());
		assertEquals(1, created.size());
		// Spinner positions 1, 1 and 2 store category 2 and repetition 3, so stored ids are not
		// spinner positions.
		assertEquals(2, created.get(0).get("category_id").getAsLong());
		assertEquals(3, created.get(0).get("repetition_id").getAsLong());
		assertTrue(Math.abs(created.get(0).get("timestamp_reminder").getAsLong() - before) < 60000);
		assertTrue(screen(), screen().contains("Tag trappen") && screen().contains("Hver uge"));

		longPress("Husk at drikke vand");
		phone.tap("Slet");
		waitUntil(() -> !shows("Husk at drikke vand"));
		// Row 1 still exists after deletion, now with timestamp_deleted set.
		assertFalse(server.store().find("status_reminders", 1).get("timestamp_deleted").isJsonNull());
		assertFalse(screen(), screen().contains("Husk at drikke vand"));
		assertTrue(screen(), screen().contains("Tag trappen"));
	}

	@Test
	public void createDoesNothingForACategoryWithoutReminderTexts() throws Exception {
		// This category has an empty articles list. Picking it at position 2 and creating leaves
		// the store at its three reminders.
		server.store().insert("reminder_categories", JsonParser.parseString(
				"{\"partner_id\": 1, \"name\": \"Søvn\", \"articles\": []}").getAsJsonObject());
		startAs("anna");
		openMenu("Påmindelser");
		phone.tap("Ny påmindelse");
		select("spinnerCategory", 2);
		phone.tap("btnOpret");
		assertEquals(3, server.store().all("status_reminders").size());
		assertTrue(screen(), shows("Søvn"));
	}

	@Test
	public void serverRefusesOtherPartnersCategoriesAndDeletedReminders() throws Exception {
		loginAs("anna");
		// Category 3 is refused with the message for an incomplete choice.
		assertRefused("Vælg en kategori, en påmindelse og en gentagelse", "createReminder", "category_id", 3,
				"repetition_id", 1, "timestamp_reminder", 0, "text", "Du er stærkere end trangen");
		// Ids 2 and 3 are both refused with the same not-found message.
		assertRefused("Påmindelsen findes ikke", "deleteReminder", "reminder_id", 2);
		assertRefused("Påmindelsen findes ikke", "deleteReminder", "reminder_id", 3);
	}
}
