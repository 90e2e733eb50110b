/*
 * Checks the health test, whose answers go to the server, which scores them and stores a
 * SUNDHEDSTEST result for user 1. The start screen shows the last result's percent gauge and date,
 * or only a start button when there is no result. A failed send keeps the user on the quiz so the
 * answers can be sent again. The server also refuses an incomplete set of answers.
 */
package com.weltenex.modules.tests;

import com.google.gson.JsonObject;
import com.mobileidentity.tools.DateTools;
import com.weltenex.webservice.WebserviceCallError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SundhedstestTest extends TestsAppTestCase {

	private List<JsonObject> storedResults() {
		return server.store().where("quiz_results",
				r -> r.get("user_id").getAsLong() == 1 && r.get("quiz_type").getAsString().equals("SUNDHEDSTEST"));
	}

	@Test
	public void healthTestIsScoredByTheServerAndShowsScoreAndAdvice() throws Exception {
		startAs("anna");
		openMenu("Sundhedstest");
		// The gauge states its percent in its content description. This 72 % comes from the result
		// the store starts with.
		assertEquals("72 %", description("percentGauge"));
		assertTrue(screen(), screen().contains("Din sundhedsscore er") && screen().contains("Sidst taget "));

		phone.tap("Tag testen igen");
		answer("2-4 dage", "300-600 g", "Nej");

		List<JsonObject> results = storedResults();
		assertEquals(2, results.size());
		// 2 + 2 + 4 of at most 4 + 4 + 4 points
		assertEquals(66.7, results.get(1).getAsJsonObject("result").get("last_score_percent").getAsDouble(), 0.001);
		assertTrue(phone.current() instanceof SundhedstestResultActivity);
		// The gauge drops the fraction, so 66.7 is shown as "66 %", not 67.
		assertEquals("66 %", description("percentGauge"));
		assertTrue(screen(), screen().contains("Du er godt på vej."));

		phone.tap("Gode råd");
		String advice = webText("helpText");
		assertTrue(advice, advice.contains("Læg en aktiv dag mere ind i ugen.") && advice.contains("600 g om dagen er målet")
				&& advice.contains("bliv ved med at være røgfri"));

		phone.back();
		phone.back();
		openMenu("Sundhedstest");
		assertEquals("66 %", description("percentGauge"));
		assertTrue(screen().contains("Sidst taget " + DateTools.formatDateNumbers(System.currentTimeMillis())));
	}

	@Test
	public void withoutEarlierResultTheStartScreenOffersTheTestWithoutScore() throws Exception {
		loginAs("anna");
		// Removing the stored row with id 1 leaves user 1 with no earlier result.
		server.store().remove("quiz_results", 1);
		phone.launch();
		openMenu("Sundhedstest");
		assertTrue(screen(), screen().contains("Start testen") && !screen().contains("Sidst taget"));
		assertTrue(phone.find("percentGauge") == null);
	}

	@Test
	public void whenTheServerIsDownTheAnswersCanBeSentAgain() throws Exception {
		startAs("anna");
		openMenu("Sundhedstest");
		phone.tap("Tag testen igen");
		answer("5-7 dage", "Over 600 g");
		// The last answer is tapped on its own so the server can be stopped before the result is
		// asked for.
		phone.tap("Nej");
		server.stop();
		phone.tap("Se resultat");

		assertTrue(phone.current() instanceof SundhedstestQuizActivity);
		assertTrue(screen(), screen().contains("[dialog]"));
		// The send button stays enabled beside the error dialog, so the same answers can be sent
		// once the server is back.
		assertTrue(phone.find("btnNext").isEnabled());
	}

	@Test
	public void serverRefusesAResultWithoutAnAnswerToEveryQuestion() throws Exception {
		loginAs("anna");
		// A single answer for a quiz that has more questions.
		JSONArray answers = new JSONArray().put(new JSONObject().put("questionId", 11).put("answerId", 113));
		try {
			app.webservice.call("storeQuizResult", "quiz_id", 1, "answers", answers, "result", null);
			fail();
		} catch (WebserviceCallError e) {
			assertEquals("Besvar alle spørgsmål", e.getMessage());
		}
		// After the refusal, only the one result the store starts with is there.
		assertEquals(1, storedResults().size());
	}
}
