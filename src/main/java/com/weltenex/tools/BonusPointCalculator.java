package com.weltenex.tools;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;

/**
 * Turns diet fields into energy: one field is 100 kcal.
 */
public class BonusPointCalculator {
	private static final int KCAL_PER_FIELD = 100;

	private final WelteNexApplication app;

	public BonusPointCalculator(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The energy of the fields, rounded to 10 kcal, as a text ("ca. 450 kcal").
	 */
	public String translateFieldsToRoundedEnergyburn(double fields) {
		long kcal = Math.round(fields * KCAL_PER_FIELD / 10) * 10;
		return app.getString(R.string.kogebog_energi_format, kcal);
	}
}
