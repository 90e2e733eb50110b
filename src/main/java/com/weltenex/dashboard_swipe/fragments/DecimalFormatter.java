package com.weltenex.dashboard_swipe.fragments;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A number format with Danish symbols (decimal comma), e.g. "#.#" gives 2.5 -> "2,5" and 3.0 -> "3".
 */
public class DecimalFormatter extends DecimalFormat {

	private static final Locale DANISH = new Locale("da", "DK");

	public DecimalFormatter() {
		this("#,##0.###");
	}

	public DecimalFormatter(String pattern) {
		super(pattern, new DecimalFormatSymbols(DANISH));
	}
}
