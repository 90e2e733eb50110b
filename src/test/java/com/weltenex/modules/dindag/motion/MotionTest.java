/*
 * Tests the motion day screens: the week view, day bars, bonus block totals, and adding timed and
 * repeated activities. Each test opens the screen through the main screen tile, then checks the
 * shown text against the rows stored in activities_taken and activities_taken_days. Dates are
 * derived from midnight today in the Copenhagen zone. This keeps week numbers, day labels and
 * stored day timestamps in line with what the app shows on whatever day the test runs.
 */
package com.weltenex.modules.dindag.motion;

import com.google.gson.JsonObject;
import com.mobileidentity.tools.DateTools;
import com.weltenex.testing.AppTestCase;
import com.weltenex.ui.BaseDayBarView;

import org.joda.time.DateMidnight;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MotionTest extends AppTestCase {
	/**
	 * Midnight in the Copenhagen zone, so yesterday.getMillis() below equals the stored
	 * timestamp_day of that day.
	 */
	private final DateMidnight today = new DateMidnight(DateTools.COPENHAGEN);

	private void openMotion(String user) throws Exception {
		startAs(user);
		// The main screen's motion tile opens the menu's motion day (DINDAG_MOTION), whose name the
		// page title shares.
		phone.tap("Bonusfelter i dag");
		assertTrue(phone.current() instanceof MotionActivity);
	}

	private List<JsonObject> stored(String collection) {
		// Rows of a collection owned by user_id 1. The seeded user starts with three activities,
		// and the counts below are relative to that.
		return server.store().where(collection, r -> r.get("user_id").getAsLong() == 1);
	}

	@Test
	public void weekShowsTheDaysBonusAndActivitiesAndAnAddedActivityCounts() throws Exception {
		openMotion("anna");
		assertTrue(screen(), screen().contains("Uge " + today.getWeekOfWeekyear())
				&& screen().contains("#txtOptjenteBonusfelter \"2,5\"") && screen().contains("45 min, 1,5 bonusfelter")
				&& screen().contains("Cykling"));
		// The bar for today is found by its label, and its content description reports earned
		// against possible blocks.
		assertEquals("2,5 af 3 felter", phone.find(BaseDayBarView.getLabel(today)).getContentDescription());

		DateMidnight yesterday = today.minusDays(1);
		// When today starts a week, yesterday lies in the previous week, and its bar is reachable
		// only after paging back.
		if (yesterday.getWeekOfWeekyear() != today.getWeekOfWeekyear()) {
			phone.tap("btnPreviousWeek");
		}
		phone.tap(BaseDayBarView.getLabel(yesterday));
		assertTrue(screen(), screen().contains(DateTools.formatDateFullNodayShort(yesterday))
				&& screen().contains("Løb") && !screen().contains("Gåtur") && screen().contains("\"1,5\""));

		phone.tap("Tilføj aktivitet");
		phone.type("edtAmount", "60");
		phone.tap("Gem");
		assertTrue(phone.current() instanceof MotionActivity);
		// 60 minutes of cycling earns 2 blocks, raising yesterday's total from 1,5 to 3,5.
		assertTrue(screen(), screen().contains("Cykling") && screen().contains("60 min, 2 bonusfelter")
				&& screen().contains("\"3,5\""));
		assertEquals(4, stored("activities_taken").size());
		// The per-day total is stored too, keyed by the day's midnight millis.
		assertEquals(3.5, server.store().where("activities_taken_days", d -> d.get("user_id").getAsLong() == 1
				&& d.get("timestamp_day").getAsLong() == yesterday.getMillis()).get(0).get("bonusblocks").getAsDouble(), 0);
	}

	@Test
	public void aWrongAmountIsRefusedAndNothingIsStored() throws Exception {
		openMotion("anna");
		phone.tap("Tilføj aktivitet");
		phone.tap("Gem");
		// Saving with no amount shows a toast and stores nothing.
		assertEquals("Vælg en aktivitet, og indtast et antal", String.valueOf(phone.newToast()));

		phone.type("edtAmount", "2000");
		phone.tap("Gem");
		// 2000 minutes is refused on the add screen itself, and the count stays at the three
		// seeded rows.
		assertTrue(screen(), screen().contains("Ugyldigt antal minutter") && phone.current() instanceof AddActivityActivity);
		assertEquals(3, stored("activities_taken").size());
	}

	@Test
	public void repetitionsAreForProfilesAdjustedToThreeAndEarnBlocksByCount() throws Exception {
		openMotion("anna");
		phone.tap("Tilføj gentagelser");
		assertTrue(screen(), screen().contains("Armbøjninger") && screen().contains("(Antal gange)"));
		phone.type("edtAmount", "80");
		phone.tap("Gem");
		// 80 repetitions earn 2 blocks, so today's 2,5 becomes 4,5.
		assertTrue(screen(), screen().contains("\"4,5\""));
		// Index 3 is the row after the three seeded ones, the one just added.
		JsonObject added = stored("activities_taken").get(3);
		assertEquals("Armbøjninger", added.get("name").getAsString());
		assertEquals(2.0, added.get("blocks").getAsDouble(), 0);

		app.userLogout();
		openMotion("bo");
		// The second seeded user gets no button for adding repetitions.
		assertNull(phone.find("btnAddRepActivity"));
	}

	@Test
	public void weeksGoBackButNotPastThisWeek() throws Exception {
		openMotion("anna");
		// No next-week button while the current week is shown, so later weeks cannot be opened.
		assertNull(phone.find("btnNextWeek"));
		phone.tap("btnPreviousWeek");
		assertTrue(screen(), screen().contains("Uge " + today.minusWeeks(1).getWeekOfWeekyear())
				&& screen().contains(DateTools.formatDateFullNodayShort(today.minusWeeks(1))));
		phone.tap("btnNextWeek");
		assertTrue(screen(), screen().contains("Uge " + today.getWeekOfWeekyear()));
		assertNull(phone.find("btnNextWeek"));
	}
}
