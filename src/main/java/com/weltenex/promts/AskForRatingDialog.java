/*
 * Shows a three-button prompt and records the answer before closing. onCreate wires the rate,
 * later and never buttons to onClick, which writes the next asking moment into the
 * ASK_FOR_RATING_TIMESTAMP setting, opens the store page only for rate, and then finishes the
 * activity whatever was chosen.
 */
package com.weltenex.promts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFMainActivity;

/**
 * Asks the user to rate the app in the store. "Rate" opens the app's store page; it and "Never" stop
 * the asking (setting ASK_FOR_RATING_TIMESTAMP "0"); "Later" asks again in 3 days.
 */
public class AskForRatingDialog extends Activity implements View.OnClickListener {

	/**
	 * Three days in milliseconds (1000 × 60 × 60 × 24 × 3 = 259,200,000), added to the current
	 * time to get the next asking moment.
	 */
	private static final long LATER = 1000L * 60 * 60 * 24 * 3;

	private WelteNexApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (WelteNexApplication) getApplication();
		setContentView(R.layout.activity_ask_for_rating);
		findViewById(R.id.rating_rate).setOnClickListener(this);
		findViewById(R.id.rating_later).setOnClickListener(this);
		findViewById(R.id.rating_never).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rating_later) {
			app.content.putSetting(MFMainActivity.ASK_FOR_RATING_TIMESTAMP, "" + (System.currentTimeMillis() + LATER));
		} else {
			// Rate and never both land here, and the setting is written before any store page is
			// opened.
			app.content.putSetting(MFMainActivity.ASK_FOR_RATING_TIMESTAMP, "0");
			if (id == R.id.rating_rate) {
				openStorePage();
			}
		}
		finish();
	}

	private void openStorePage() {
		// The market: address is tried first. When no app handles it, the same details page is
		// opened by its https address in whatever handles web links.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
}
