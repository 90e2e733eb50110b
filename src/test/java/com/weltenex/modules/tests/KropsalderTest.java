/*
 * Checks the body-age test, which turns a user's birth year and three answers into an age. Each
 * run is stored on the test server as a BODYAGE quiz result for user 1, and the start screen shows
 * the latest one. Answers that make the body younger or older than the user's age lead to
 * different texts, and a profile without a birth year blocks the test.
 */
package com.weltenex.modules.tests;

import com.google.gson.JsonObject;
import com.weltenex.LoginProfile;
import com.mobileidentity.tools.DateTools;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KropsalderTest extends TestsAppTestCase {

	/**
	 * Reads the server's quiz results of user 1 that have the BODYAGE type, in stored order, so a
	 * result made during a test comes after the one the store starts with.
	 */
	private List<JsonObject> storedResults() {
		return server.store().where("quiz_results",
				r -> r.get("user_id").getAsLong() == 1 && r.get("quiz_type").getAsString().equals("BODYAGE"));
	}

	@Test
	public void bodyAgeIsAgePlusTheYearsOfTheAnswers() throws Exception {
		startAs("anna");
		openMenu("Kropsalder");
		assertTrue(screen(), screen().contains("Din kropsalder er 41 år") && screen().contains("Sidst taget "));

		phone.tap("Start testen");
		answer("Hver dag", "Nej", "Over 8");

		// Anna is born in 1980; -3 + 0 + 1 years
		int bodyage = DateTools.nowCopenhagen().getYear() - 1980 - 2;
		// Two results are expected because the store already holds one, which is where the "41 år"
		// shown before the test comes from; index 1 is the result just taken.
		List<JsonObject> results = storedResults();
		assertEquals(2, results.size());
		assertEquals(bodyage, results.get(1).getAsJsonObject("result").get("bodyage").getAsInt());
		assertTrue(phone.current() instanceof BodyageStartActivity);
		assertTrue(screen(), screen().contains("Din kropsalder er " + bodyage + " år")
				&& screen().contains("Sidst taget " + DateTools.formatDateNumbers(System.currentTimeMillis()))
				&& screen().contains("Din krop er yngre end din alder."));
	}

	@Test
	public void olderBodyGetsTheOlderText() throws Exception {
		startAs("anna");
		openMenu("Kropsalder");
		phone.tap("Start testen");
		// These answers give a body age above the user's age, so the other text is shown.
		answer("Sjældent", "Ja", "6-8");
		assertTrue(screen(), screen().contains("Din krop er ældre end din alder."));
	}

	@Test
	public void withoutBirthYearTheTestIsNotTaken() throws Exception {
		loginAs("anna");
		LoginProfile profile = app.profileManager.getCurrentLoginProfile();
		profile.birthYear = null;
		app.profileManager.updateCurrentLoginProfile(profile);
		// Relaunching makes the app start from the changed profile that has no birth year.
		phone.launch();
		openMenu("Kropsalder");
		phone.tap("Start testen");
		assertTrue(screen(), screen().contains("Angiv dit fødselsår i din profil"));

		phone.tap("OK");
		assertTrue(phone.current() instanceof BodyageStartActivity);
		// The count stays at the one result the store starts with, because no new result was sent.
		assertEquals(1, storedResults().size());
	}
}
