/*
 * Tests the quit-smoking module: daily cigarette counts, the smoking pattern timeline and its
 * entry form, the status settings with their countdown, and the non-smoker view with savings and
 * health benefits. Most tests open a screen through open, act with taps, spinner selections and
 * the date and time pickers, then compare TextView contents from text() or a user's records in the
 * server store. Several tests also call app.webservice directly to show that the server refuses
 * bad input on its own, with the expected WebserviceCallError message. Dates are built in the
 * Copenhagen zone through DateTools so they can be compared with stored timestamps.
 */
package com.weltenex.modules.rygestop;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobileidentity.tools.DateTools;
import com.weltenex.testing.AppTestCase;
import com.weltenex.webservice.WebserviceCallError;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RygestopTest extends AppTestCase {

	private void open(String user, String row) throws Exception {
		startAs(user);
		phone.tap("menuButton");
		phone.tap("Rygestop");
		phone.tap(row);
	}

	private String text(String idName) {
		return ((TextView) phone.find(idName)).getText().toString();
	}

	private void select(String spinner, int position) {
		((Spinner) phone.find(spinner)).setSelection(position);
		// Selects an item by position rather than by label. settle follows before the next step
		// reads the screen.
		phone.settle();
	}

	/** Sets the shown date (or time) picker and taps its OK. */
	private void pick(DateTime day) {
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.getYear(), day.getMonthOfYear() - 1,
				day.getDayOfMonth());
		// Joda months run from 1 to 12 but the picker's run from 0 to 11, hence the minus one
		// above; a March date is passed as month 2. The OK tap then confirms the choice.
		okLatestDialog();
	}

	/**
	 * Works for date and time pickers alike, because DatePickerDialog and TimePickerDialog are
	 * both AlertDialogs. It acts on the most recently shown dialog.
	 */
	private void okLatestDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.settle();
	}

	private void topBar(String item) {
		phone.tap("actionbar_menu_button_icon");
		phone.tap(item);
	}

	private List<JsonObject> records(String collection, long userId) {
		// Returns each record of the collection whose user_id equals the given id.
		return server.store().where(collection, r -> r.get("user_id").getAsLong() == userId);
	}

	@Test
	public void dailyCountIsStoredOncePerDayAndTheTimelineShowsAChosenDay() throws Exception {
		open("anna", "På vej");
		assertTrue(screen(), screen().contains("Sidst indtastet: 15 cigaretter"));
		// The test relies on the spinner position equalling the count it saves: position 20 later
		// shows and stores 20.
		select("spinnerAntalCigaretter", 12);
		phone.tap("btnGem");
		assertTrue(screen(), screen().contains("Dit forbrug er registreret"));
		phone.tap("OK");
		// Saving disables the button. The second save below still goes through, so a new selection
		// must make the button usable again.
		assertFalse(phone.find("btnGem").isEnabled());
		select("spinnerAntalCigaretter", 20);
		phone.tap("btnGem");
		phone.tap("OK");
		assertTrue(screen(), screen().contains("Sidst indtastet: 20 cigaretter"));
		long today = DateTools.midnightTodayCopenhagen().getMillis();
		// Only one record may exist for user 1, value id 11 and today's Copenhagen midnight, and
		// it must hold 20. This shows the second save replaced the first instead of adding a
		// record.
		List<JsonObject> values = server.store().where("wellbeing_values", r -> r.get("user_id").getAsLong() == 1
				&& r.get("value_id").getAsLong() == 11 && r.get("timestamp_day").getAsLong() == today);
		assertEquals(1, values.size());
		assertEquals(20, values.get(0).get("value").getAsInt());

		phone.tap("Mønster");
		// screen() shows a list as its id and row count, so the timeline here has two entries.
		assertTrue(screen(), screen().contains("list #patternList (2 rows)") && screen().contains("08:00")
				&& screen().contains("Hjemme, Stor trang, humør 3"));
		topBar("Vælg dag");
		// Choosing yesterday must show that day's 12:00 entry and drop today's 08:00 one.
		pick(DateTools.nowCopenhagen().minusDays(1));
		assertTrue(screen(), screen().contains("12:00") && screen().contains("Til fest, Lidt trang, humør 4")
				&& !screen().contains("08:00"));
		topBar("Vælg dag");
		DateTime empty = DateTools.nowCopenhagen().minusDays(2);
		// Two days back has no entries, so the empty view shows the day in the short full format.
		pick(empty);
		assertEquals("Ingen cigaretter " + DateTools.formatDateFullShort(empty), text("patternListEmpty"));
	}

	@Test
	public void aRegisteredCigaretteShowsInTheTimelineAndOnTheServerButNotOnALaterDay() throws Exception {
		open("anna", "På vej");
		phone.tap("Mønster");
		topBar("Registrér cigaret");
		assertEquals("I dag", text("btnDate"));

		phone.tap("btnDate");
		// A date after today is refused with a toast, and the date button keeps showing today.
		pick(DateTools.nowCopenhagen().plusDays(1));
		String shown = screen();
		assertTrue(shown, shown.contains("toast \"Du kan ikke registrere efter i dag\""));
		assertEquals("I dag", text("btnDate"));

		phone.tap("btnTime");
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(6, 45);
		okLatestDialog();
		// Position 2 in both spinners is expected to store place_id 3 and necessity_id 6, and Godt
		// to store mood 4, as checked below.
		select("spinnerSituation", 2);
		select("spinnerNecessity", 2);
		phone.tap("Godt");
		phone.tap("btnGem");

		assertTrue(phone.current() instanceof PaaVejActivity);
		// The new 06:45 entry must come before the existing 08:00 one, so the timeline is ordered
		// by time.
		assertTrue(screen(), screen().contains("list #patternList (3 rows)")
				&& screen().indexOf("06:45") < screen().indexOf("08:00") && screen().contains("Til fest, Af vane, humør 4"));
		// User 1 starts with three pattern records, so index 3 is the one just saved.
		JsonObject stored = records("smoking_pattern", 1).get(3);
		// Both sides are reduced to whole minutes, so seconds and milliseconds in the stored time
		// do not matter; 06:45:30 and 06:45:00 give the same minute.
		assertEquals(DateTools.midnightTodayCopenhagen().withTime(6, 45, 0, 0).getMillis() / 60000,
				stored.get("timestamp_smoked").getAsLong() / 60000);
		assertEquals(3, stored.get("place_id").getAsLong());
		assertEquals(6, stored.get("necessity_id").getAsLong());
		assertEquals(4, stored.get("mood").getAsInt());
	}

	@Test
	public void saveDoesNothingWhileNoChoicesAreThere() throws Exception {
		// Removing choice records 1 to 6 leaves the form with nothing to pick. Saving must then
		// keep the form open and store nothing, so only the three seeded records remain.
		for (long id = 1; id <= 6; id++) {
			server.store().remove("smoking_pattern_choices", id);
		}
		open("anna", "På vej");
		phone.tap("Mønster");
		topBar("Registrér cigaret");
		phone.tap("btnGem");
		assertTrue(phone.current() instanceof AddCigaretteActivity);
		assertEquals(3, records("smoking_pattern", 1).size());
	}

	@Test
	public void statusCountsDownToTheQuitDayAndItsSettingsChangeIt() throws Exception {
		open("anna", "Mit rygestop");
		// The quit day is midnight seven days ahead, so the time left is six days plus the rest of
		// today. At 10:00 that is 6 days 14 hours, so the sign starts with 6 dage.
		DateTime quitDay = DateTools.midnightTodayCopenhagen().plusDays(7);
		assertEquals("Tid til rygestop", text("txtStatusTitle"));
		assertTrue(text("analogCountdownSign"), text("analogCountdownSign").startsWith("6 dage"));
		assertEquals("Rygestopdag: " + DateTools.formatDateNumbers(quitDay), text("txtQuitDay"));

		phone.tap("actionbar_menu_button_icon");
		// The dump shows a checked option as [x] and a field's value after an equals sign. The
		// stored price appears with a decimal comma.
		assertTrue(screen(), screen().contains("[x] Jeg har en rygestopdag") && screen().contains("= \"2,5\""));
		phone.tap("Jeg skærer ned");
		phone.type("editPricePerCigarette", "3");
		phone.tap("btnGem");
		assertEquals("Du skærer ned", text("txtStatusTitle"));
		assertTrue(phone.find("radioStatus") == null && phone.find("analogCountdownSign") == null);
		JsonObject status = records("smoking_status", 1).get(0);
		assertEquals(1, status.get("status").getAsInt());
		// Cutting down stores status 1, no quit day and the typed price.
		assertTrue(status.get("timestamp_day").isJsonNull());
		assertEquals(3.0, status.get("price_per_cigarette").getAsDouble(), 0.001);

		phone.tap("actionbar_menu_button_icon");
		phone.tap("Jeg har en rygestopdag");
		phone.tap("btnQuitDay");
		DateTime quit = DateTools.midnightTodayCopenhagen().minusDays(10);
		// A quit day ten days back switches the title to the smoke-free time. From midnight ten
		// days ago to now is ten days plus today's hours, so the sign starts with 10 dage.
		pick(quit);
		phone.tap("btnGem");
		assertEquals("Røgfri i", text("txtStatusTitle"));
		assertTrue(text("analogCountdownSign"), text("analogCountdownSign").startsWith("10 dage"));
		assertEquals(quit.getMillis(), records("smoking_status", 1).get(0).get("timestamp_day").getAsLong());
	}

	@Test
	public void aNonSmokerSeesTheSavingsAndTheHealthBenefitsSinceTheQuitDay() throws Exception {
		open("bo", "Ikke-ryger");
		long quit = records("smoking_status", 2).get(0).get("timestamp_day").getAsLong();
		// The seconds since the stored quit day drive both expectations. Whole days are seconds /
		// 86400, so 950400 seconds gives 11 dage.
		long seconds = (System.currentTimeMillis() - quit) / 1000;
		assertEquals("Røgfri i", text("txtCountdownTitle"));
		assertTrue(text("analogCountdownSign"), text("analogCountdownSign").startsWith(seconds / 86400 + " dage"));
		assertEquals("Ca. 750 kr. sparet", text("txtSavedMoney"));
		assertEquals("Ca. 300 cigaretter ikke røget", text("txtSavedCigarettes"));

		phone.tap("Sundhed");
		assertTrue(screen(), screen().contains("list #list (5 rows)") && screen().contains(
				"#txtBenefit \"Pulsen og blodtrykket falder\"\n    - text #txtBenefitProgress \"100 %\""));
		((ListView) phone.find("list")).setSelection(4);
		// The list was scrolled to row 4, the fifth, so the last benefit is among the rendered
		// rows.
		phone.settle();
		// The expected percentage is seconds * 100 / 7776000 with integer division, so 3888000
		// seconds gives 50 %.
		assertTrue(screen(), screen().contains("Lungerne arbejder bedre\"\n    - text #txtBenefitProgress \""
				+ seconds * 100 / 7776000 + " %\""));

		phone.tap("actionbar_menu_button_icon");
		// The help page's HTML is read from the Robolectric shadow of the WebView, as the last
		// data loaded through loadDataWithBaseURL.
		String help = shadowOf((WebView) phone.find("helpText")).getLastLoadDataWithBaseURL().data;
		assertTrue(help, help.contains("Det vinder din krop"));
	}

	@Test
	public void beforeTheQuitDayNothingIsSavedAndNoBenefitIsReached() throws Exception {
		open("anna", "Ikke-ryger");
		assertEquals("Tid til rygestop", text("txtCountdownTitle"));
		assertEquals("Ca. 0 kr. sparet", text("txtSavedMoney"));
		phone.tap("Sundhed");
		// Before the quit day no benefit has started, so no row may show 100 %.
		assertTrue(screen(), screen().contains("\"0 %\"") && !screen().contains("\"100 %\""));
	}

	@Test
	public void aUserWithoutAStatusSeesNoTimeAndChoosesOneInTheSettings() throws Exception {
		open("carl", "Ikke-ryger");
		assertEquals("Ca. 0 kr. sparet", text("txtSavedMoney"));
		// With no stored status, the countdown shows only a dash.
		assertEquals("-", text("analogCountdownSign"));
		phone.back();
		phone.tap("Mit rygestop");
		assertEquals("Vælg din status under indstillinger", text("txtStatusTitle"));
		phone.tap("actionbar_menu_button_icon");
		phone.tap("Jeg overvejer at stoppe");
		phone.type("editCigarettesPerDay", "5");
		phone.type("editPricePerCigarette", "2");
		phone.tap("btnGem");
		assertEquals("Du overvejer at stoppe", text("txtStatusTitle"));
		assertEquals(5, records("smoking_status", 3).get(0).get("cigarettes_per_day").getAsInt());
	}

	@Test
	public void statusSettingsNeedTheNumbersAndTheServerAQuitDay() throws Exception {
		open("anna", "Mit rygestop");
		phone.tap("actionbar_menu_button_icon");
		// Clearing the price makes the form incomplete: a dialog asks for all fields, and the
		// server status stays 2.
		phone.type("editPricePerCigarette", "");
		phone.tap("btnGem");
		assertTrue(screen(), screen().contains("[dialog]") && screen().contains("Vælg status, og skriv antal og pris"));
		assertEquals(2, records("smoking_status", 1).get(0).get("status").getAsInt());
		try {
			// Calling the webservice directly shows that the server refuses status 2 without a
			// quit day on its own, apart from the form's check.
			app.webservice.call("storeSmokingStatus", "status", 2, "timestamp_day", null, "cigarettes_per_day", 10,
					"price_per_cigarette", 2.5);
			fail();
		} catch (WebserviceCallError e) {
			assertEquals("Vælg en rygestopdag", e.getMessage());
		}
	}

	@Test
	public void serverRefusesACigaretteOnALaterDayOrWithChoicesNotOffered() throws Exception {
		loginAs("anna");
		long tomorrow = DateTools.midnightTodayCopenhagen().plusDays(1).getMillis();
		long now = System.currentTimeMillis();
		// Each row holds a timestamp, place_id, mood, necessity_id and the expected error. Rows 2
		// to 4 each differ from now, 1, 3, 4 in one value only, so each message is tied to that
		// single value.
		Object[][] calls = { { tomorrow, 1, 3, 4, "Du kan ikke registrere efter i dag" },
				{ now, 4, 3, 4, "Ukendt valg: place_id" }, { now, 1, 3, 8, "Ukendt valg: necessity_id" },
				{ now, 1, 0, 4, "Ugyldigt humør" } };
		for (Object[] c : calls) {
			try {
				app.webservice.call("createSmokingPatternEntry", "timestamp_smoked", c[0], "place_id", c[1], "mood", c[2],
						"necessity_id", c[3]);
				fail();
			} catch (WebserviceCallError e) {
				assertEquals(c[4], e.getMessage());
			}
		}
		// None of the refused calls may add a record; the three seeded ones remain.
		assertEquals(3, records("smoking_pattern", 1).size());
	}
}
