/*
 * Checks the my-status screen for two kinds of value chosen by spinner. It shows the latest value
 * with its date, and a graph whose content description lists each value as "date: value", one per
 * line, oldest first.
 */
package com.weltenex.modules.maal_og_status;

import com.mobileidentity.tools.DateTools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MinStatusTest extends GoalsAppTestCase {

	@Test
	public void myStatusShowsTheRegisteredValuesOfTheChosenKind() throws Exception {
		startAs("anna");
		openMenu("Min status");
		assertTrue(phone.current() instanceof MinStatusActivity);
		waitUntil(() -> shows("Seneste"));
		String yesterday = DateTools.formatDateNumbers(DateTools.midnightTodayCopenhagen().minusDays(1));
		assertTrue(screen(), screen().contains("Seneste: 4 (" + yesterday + ")"));
		// Seeded values three days ago and yesterday, in date order and separated by a newline.
		assertEquals(DateTools.formatDateNumbers(DateTools.midnightTodayCopenhagen().minusDays(3)) + ": 3\n" + yesterday + ": 4",
				String.valueOf(phone.find("graph").getContentDescription()));

		select("spinnerGraphType", 1);
		waitUntil(() -> shows("Seneste: 15"));
		assertEquals(yesterday + ": 15", String.valueOf(phone.find("graph").getContentDescription()));
	}
}
