/*
 * Stand-in for DateTools of the mobileidentity helper library (not served as a jar): a small working
 * replacement with only the members this project calls. Dates are in the Europe/Copenhagen time
 * zone and texts are Danish.
 */
package com.mobileidentity.tools;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

public final class DateTools {

	public static final DateTimeZone COPENHAGEN = DateTimeZone.forID("Europe/Copenhagen");
	public static final Locale DANISH = new Locale("da", "DK");

	private static final DateTimeFormatter FULL_SHORT = DateTimeFormat.forPattern("EEEE d. MMM yyyy").withLocale(DANISH);
	private static final DateTimeFormatter FULL_NODAY_SHORT = DateTimeFormat.forPattern("d. MMM yyyy").withLocale(DANISH);
	private static final DateTimeFormatter NUMBERS = DateTimeFormat.forPattern("dd-MM-yyyy").withLocale(DANISH);

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private DateTools() {
	}

	public static DateTime nowCopenhagen() {
		return new DateTime(COPENHAGEN);
	}

	public static DateTime millisCopenhagen(long millis) {
		return new DateTime(millis, COPENHAGEN);
	}

	public static DateTime midnightTodayCopenhagen() {
		return nowCopenhagen().withTimeAtStartOfDay();
	}

	/** E.g. "tirsdag 3. feb. 2015", in the date's own time zone. */
	public static String formatDateFullShort(DateTime date) {
		return FULL_SHORT.print(date);
	}

	/** E.g. "3. feb. 2015", in the date's own time zone. */
	public static String formatDateFullNodayShort(DateMidnight date) {
		return FULL_NODAY_SHORT.print(date);
	}

	/** E.g. "03-02-2015", in Copenhagen. */
	public static String formatDateNumbers(long millis) {
		return NUMBERS.print(millisCopenhagen(millis));
	}

	/** E.g. "03-02-2015", in the date's own time zone. */
	public static String formatDateNumbers(DateTime date) {
		return NUMBERS.print(date);
	}

	/**
	 * The time since millis in Danish words ("lige nu", "for 5 minutter siden", "for 2 timer siden",
	 * "for 3 dage siden"); older than 7 days gives the date as numbers.
	 */
	public static String getRelativeTimespanString(long millis) {
		long diff = System.currentTimeMillis() - millis;
		if (diff < MINUTE) {
			return "lige nu";
		}
		if (diff < HOUR) {
			long minutes = diff / MINUTE;
			return minutes == 1 ? "for 1 minut siden" : "for " + minutes + " minutter siden";
		}
		if (diff < DAY) {
			long hours = diff / HOUR;
			return hours == 1 ? "for 1 time siden" : "for " + hours + " timer siden";
		}
		long days = diff / DAY;
		if (days <= 7) {
			return days == 1 ? "for 1 dag siden" : "for " + days + " dage siden";
		}
		return formatDateNumbers(millis);
	}
}
