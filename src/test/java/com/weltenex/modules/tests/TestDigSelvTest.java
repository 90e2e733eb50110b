/*
 * Runs the self tests, which lead through instruction steps to a timer and then show an advice
 * text that fits the time taken. One test counts up until the user stops it, and another counts
 * down from a fixed time and ends by itself.
 */
package com.weltenex.modules.tests;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

public class TestDigSelvTest extends TestsAppTestCase {

	@Test
	public void selfTestRunsItsStepsAndTimerAndShowsTheResultForTheTime() throws Exception {
		startAs("anna");
		openMenu("Test dig selv");
		phone.tap("Motionstest");
		assertTrue(phone.current() instanceof TestDigSelvListActivity);
		phone.tap("Planken");
		assertTrue(screen(), screen().contains("Test styrken i din mave og ryg"));

		phone.tap("btnStart");
		assertTrue(screen(), screen().contains("Læg dig på maven."));
		phone.tap("Næste");
		phone.tap("Næste");
		assertTrue(screen(), screen().contains("Hold kroppen lige så længe, du kan."));
		phone.tap("Start tiden");
		// Waiting moves the clock forward, so the timer reads 0:45.
		phone.waitFor(Duration.ofSeconds(45));
		assertTrue(screen(), screen().contains("0:45"));

		phone.tap("Stop");
		assertTrue(screen(), screen().contains("Vil du se dit resultat?"));
		phone.tap("Fortsæt");
		assertTrue(phone.current() instanceof TestDigSelvResultsActivity);
		assertTrue(screen(), screen().contains("Din tid: 0:45") && screen().contains("30-90 sekunder: god styrke."));

		phone.back();
		assertTrue(screen(), phone.current() instanceof TestDigSelvListActivity);
	}

	@Test
	public void countdownStopsByItselfAtTheTestsTime() throws Exception {
		startAs("anna");
		openMenu("Test dig selv");
		phone.tap("Motionstest");
		phone.tap("Trappetest");
		phone.tap("btnStart");
		phone.tap("Næste");
		phone.tap("Start tiden");
		// A countdown test shows its full time at the start and has no Stop button.
		assertTrue(screen(), screen().contains("3:00") && !screen().contains("Stop"));

		// 200 seconds is longer than the 3:00 countdown, so the timer must have ended by itself.
		phone.waitFor(Duration.ofSeconds(200));
		assertTrue(screen(), screen().contains("Tiden er gået"));
		phone.tap("Fortsæt");
		// The time shown stays at the test's 3:00, not the 200 seconds waited.
		assertTrue(screen(), screen().contains("Din tid: 3:00"));
	}
}
