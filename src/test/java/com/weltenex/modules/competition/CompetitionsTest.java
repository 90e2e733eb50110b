/*
 * Robolectric tests of the competitions module against the stub server's seed. They cover the list
 * with its all/mine filter and the countdown, team creation, entering and correcting scores, the
 * Mine filter after an offline recreation, rows whose pictures never load, moving an entry's date,
 * joining and leaving a team, and server rules that refuse invalid teams and entries. Helpers open
 * a competition, query the server store by a numeric field, long-press rows and assert a refused
 * call's message.
 */
package com.weltenex.modules.competition;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.actionbar.NotificationsContent;
import com.weltenex.testing.AppTestCase;
import com.weltenex.webservice.WebserviceCallError;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CompetitionsTest extends AppTestCase {

	private void openCompetition(String title) {
		phone.tap("menuButton");
		phone.tap("Udfordringer");
		phone.tap(title);
	}

	/**
	 * Every record in the collection must have the field, because its value is read with
	 * getAsLong.
	 */
	private List<JsonObject> where(String collection, String key, long value) {
		return server.store().where(collection, r -> r.get(key).getAsLong() == value);
	}

	@Test
	public void listShowsAllOrMineAndACompetitionsDetailsCountDown() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Udfordringer");
		// With the default filter, both an upcoming and a finished competition are listed, but
		// Hjemmeløbet is not.
		assertTrue(screen(), screen().contains("Gå til Rom") && screen().contains("Starter 01-06-2099 – meld dig til")
				&& screen().contains("Afsluttet") && !screen().contains("Hjemmeløbet"));

		((Spinner) phone.find("spinnerCompetitions")).setSelection(1);
		// Settling lets the spinner choice reach the list. After that, only the running
		// competition the user takes part in is shown.
		phone.settle();
		assertTrue(screen(), screen().contains("I gang – du er med") && !screen().contains("Gå til Rom"));

		phone.tap("Skridtkampen");
		phone.tap("Info");
		assertTrue(screen(), screen().contains("Slutter om") && screen().contains("Gavekort på 500 kr."));
		// The countdown must read as days followed by hh:mm:ss. The (?s) flag lets .* cross the
		// line breaks of the screen dump.
		assertTrue(screen(), screen().matches("(?s).*#analogCountdownSign \"\\d+ dage \\d\\d:\\d\\d:\\d\\d\".*"));
	}

	@Test
	public void teamNeedsATitleAndItsCreatorThenEnters() throws Exception {
		startAs("anna");
		openCompetition("Gå til Rom");
		// The score field (Indtast) is absent until the user has a team in this competition.
		assertFalse(screen(), screen().contains("Indtast"));
		phone.tap("actionbar_menu_button_icon");
		phone.tap("actionbar_menu_button_icon");
		assertTrue(screen(), screen().contains("Giv holdet et navn."));
		phone.tap("OK");

		// The surrounding spaces must be trimmed, so the stored title is Romerne. The captain,
		// user 1, is the team's only member row.
		phone.type("edtTitle", " Romerne ");
		phone.tap("actionbar_menu_button_icon");
		List<JsonObject> teams = where("competition_teams", "captain_id", 1);
		assertEquals("Romerne", teams.get(teams.size() - 1).get("title").getAsString());
		assertEquals(1, where("competition_team_members", "team_id", teams.get(teams.size() - 1).get("id").getAsLong()).size());
		assertTrue(screen(), screen().contains("Romerne (1 deltager)") && screen().contains("Indtast"));
		phone.tap("Status");
		assertTrue(screen(), screen().contains("Romerne: 0 af 2,000,000 skridt"));
	}

	@Test
	public void scoreIsEnteredShowsInStandingsAndIsCorrected() throws Exception {
		startAs("anna");
		openCompetition("Skridtkampen");
		// Non-numeric text and zero are both refused. The zero attempt shows the range message,
		// which OK dismisses before a valid value is tried.
		phone.type("edtScore", "mange");
		phone.tap("actionbar_menu_button_icon");
		phone.type("edtScore", "0");
		phone.tap("actionbar_menu_button_icon");
		assertTrue(screen(), screen().contains("Indtast et tal større end 0."));
		phone.tap("OK");
		phone.type("edtScore", "150000");
		phone.tap("actionbar_menu_button_icon");
		// A value of 150000 triggers a confirmation. Choosing to edit saves nothing, so the team
		// keeps its 2 seeded entries.
		phone.tap("Nej, rediger");
		assertEquals(2, where("competition_entries", "team_id", 1).size());

		phone.type("edtScore", "5000");
		phone.tap("actionbar_menu_button_icon");
		// The new entry is the third record (index 2). Standings of 19,500 with 5000 added mean
		// the seeded entries sum to 14,500.
		assertEquals(5000, where("competition_entries", "team_id", 1).get(2).get("value").getAsDouble(), 0);
		String shown = screen();
		assertTrue(shown, shown.contains("Din indtastning er gemt") && shown.contains("1. Løberne: 19,500 skridt"));

		phone.tap("Hold");
		phone.tap("Løberne");
		// Tapping the 5,000 row reopens that entry with its raw value. Saving 5500 updates the
		// same record, still at index 2, and raises the total by 500 to 20,000.
		phone.tap("5,000 skridt");
		assertEquals("5000", ((EditText) phone.find("edtScore")).getText().toString());
		phone.type("edtScore", "5500");
		phone.tap("actionbar_menu_button_icon");
		assertTrue(phone.current() instanceof CompetitionViewTeamActivity);
		assertTrue(screen(), screen().contains("5,500 skridt") && screen().contains("I alt 20,000 skridt"));
		assertEquals(5500, where("competition_entries", "team_id", 1).get(2).get("value").getAsDouble(), 0);
	}

	@Test
	public void onlyMineStillListsTheUsersCompetitionsAfterTheScreenIsRecreatedOffline() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Udfordringer");
		server.stop(); // no sync loads the ids anew
		phone.current().recreate();
		phone.settle();
		// Counting "#spinnerCompetitions" in the screen dump checks that recreation leaves exactly
		// one spinner.
		assertEquals(screen(), 1, screen().split("#spinnerCompetitions").length - 1);
		phone.pick("spinnerCompetitions", "Mine");
		assertTrue(screen(), screen().contains("Skridtkampen") && !screen().contains("Gå til Rom"));
	}

	@Test
	public void aRowWithoutAPictureShowsItsIconWhileOtherRowsPicturesStillLoad() throws Exception {
		// Pictures from a server that never answers: their rows still wait when the list is scrolled.
		try (ServerSocket silent = new ServerSocket(0)) {
			// Adds eight copies of competition 2, each with its own start timestamp and a picture
			// URL on the silent socket. Port 0 lets the system pick a free port.
			for (int i = 0; i < 8; i++) {
				JsonObject c = server.store().find("competitions", 2).deepCopy();
				c.addProperty("timestamp_start", 1000000000000L + i);
				c.addProperty("image_url", "http://127.0.0.1:" + silent.getLocalPort() + "/" + i + ".png");
				server.store().insert("competitions", c);
			}
			startAs("anna");
			phone.tap("menuButton");
			phone.tap("Udfordringer");
			ListView list = (ListView) phone.find("list");
			// Scrolling to the last row recycles rows while their pictures are still pending. The
			// row checked must then show its icon and no progress spinner.
			list.setSelection(list.getCount() - 1);
			phone.settle();
			View row = (View) phone.find("Sommercyklen").getParent();
			assertEquals(View.VISIBLE, row.findViewById(R.id.imgIcon).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
		}
	}

	@Test
	public void anOlderEntryMovedToTodayIsSavedWhateverItsTimeOfDay() throws Exception {
		// The seeded entry is set to 23:59:59 Copenhagen time. After its date is moved to today,
		// the stored timestamp must be today at that same clock time.
		long lateInTheDay = new DateTime(2024, 1, 2, 23, 59, 59, DateTools.COPENHAGEN).getMillis();
		server.store().find("competition_entries", 1).addProperty("timestamp_entry", lateInTheDay);
		startAs("anna");
		openCompetition("Skridtkampen");
		phone.tap("Hold");
		phone.tap("Løberne");
		phone.tap("8,000 skridt");
		phone.tap("btnDate");
		// DatePickerDialog counts months from 0, while getMonthOfYear counts from 1, hence the
		// minus one.
		DateTime today = DateTools.nowCopenhagen();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(today.getYear(), today.getMonthOfYear() - 1,
				today.getDayOfMonth());
		phone.tap("OK");
		phone.tap("actionbar_menu_button_icon");
		assertEquals(today.withTime(23, 59, 59, 0).getMillis(),
				server.store().find("competition_entries", 1).get("timestamp_entry").getAsLong());
	}

	@Test
	public void joiningTellsTheCaptainAndAMemberLeavesAgain() throws Exception {
		startAs("anna");
		openCompetition("Sommercyklen");
		phone.tap("Hold");
		longPress("Cykelklubben (1 deltager)");
		phone.tap("Meld dig på holdet");
		assertTrue(screen(), screen().contains("Cykelklubben (2 deltagere)"));
		assertEquals(2, where("competition_team_members", "team_id", 3).size());
		// The newest notification to user 2, the team's captain, must be a competition notice
		// naming Anna Hansen and the team.
		List<JsonObject> notifications = where("notifications", "user_id", 2);
		JsonObject notification = notifications.get(notifications.size() - 1);
		assertEquals(NotificationsContent.CATEGORY_COMPETITION, notification.get("category").getAsInt());
		assertEquals("Anna Hansen er kommet på dit hold Cykelklubben", notification.get("text").getAsString());

		longPress("Cykelklubben (2 deltagere)");
		phone.tap("Forlad holdet");
		assertEquals(1, where("competition_team_members", "team_id", 3).size());
		assertTrue(screen(), screen().contains("Cykelklubben (1 deltager)"));
	}

	/**
	 * Triggers a row's long-press by calling the ListView's long-click listener with the row's
	 * position and id. It then settles so that the resulting choices are shown.
	 */
	private void longPress(String rowText) {
		View row = phone.find(rowText);
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		phone.settle();
	}

	@Test
	public void serverRefusesTeamsAndEntriesAgainstTheRules() throws Exception {
		// Calls the web service directly, without the UI, so each rule is enforced by the server
		// itself.
		loginAs("anna");
		long now = System.currentTimeMillis();
		refused("Du er allerede på et hold i konkurrencen", "createCompetitionTeam", "competition_id", 1, "title", "Nyt");
		refused("Konkurrencen er afsluttet", "joinCompetitionTeam", "team_id", 4);
		refused("Holdkaptajnen kan ikke forlade holdet", "leaveCompetitionTeam", "team_id", 1);
		refused("Brugeren er ikke på dit hold", "createCompetitionEntry", "competition_id", 1, "user_id", 2,
				"timestamp_entry", now, "value", 100);
		// A fixed past timestamp that the server rejects as earlier than competition 1's start.
		refused("Konkurrencen var ikke startet på den dato", "createCompetitionEntry", "competition_id", 1, "user_id", 1,
				"timestamp_entry", 1704000000000L, "value", 100);
		// Two days ahead (2 × 86,400,000 ms) is in the future in any time zone.
		refused("Datoen ligger i fremtiden", "createCompetitionEntry", "competition_id", 1, "user_id", 1,
				"timestamp_entry", now + 2 * 86400000L, "value", 100);
		refused("Du kan kun rette dine egne indtastninger", "updateCompetitionEntry", "entry_id", 3,
				"timestamp_entry", now, "value", 100);
		// There is no competition 5 in the seed.
		refused("Konkurrencen findes ikke", "createCompetitionTeam", "competition_id", 5, "title", "Nyt");
	}

	/**
	 * Fails if the call succeeds. Otherwise the caught error, whether a refusal or a network
	 * error, must carry exactly the expected message.
	 */
	private void refused(String message, String method, Object... params) {
		try {
			app.webservice.call(method, params);
			fail(method + " was not refused");
		} catch (WebserviceCallError e) {
			assertEquals(message, e.getMessage());
		}
	}
}
