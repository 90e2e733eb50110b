/*
 * Finds the self test by the id in the intent and closes the screen if there is none. Otherwise it
 * shows the title, the elapsed time as m:ss, and the HTML result text chosen for the elapsed
 * seconds.
 */
package com.weltenex.modules.tests;

import android.os.Bundle;
import android.text.Html;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFTextView;

import java.util.Locale;

/**
 * The outcome of a self test: the time it took and the test's text for that time.
 */
public class TestDigSelvResultsActivity extends MFActivity {
	public static final String EXTRA_TEST_ID = "testId";
	public static final String EXTRA_ELAPSED_TIME_MILLIS = "elapsedTimeMillis";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TestItem testItem = TestItem.fromId(this, getIntent().getIntExtra(EXTRA_TEST_ID, -1), app.getPartnerId());
		if (testItem == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_tests_test_dig_selv_results);
		actionBarSetTitle(R.string.tests_test_dig_selv);
		actionBarSetSubtitle(testItem.title);

		// Integer division drops the milliseconds: 95400 ms gives 95 s, shown as "1:35", and 95 is
		// also the value that picks the result band. A missing extra gives 0, shown as "0:00".
		long seconds = getIntent().getLongExtra(EXTRA_ELAPSED_TIME_MILLIS, 0) / 1000;
		((MFTextView) findViewById(R.id.txtTitle)).setText(testItem.title);
		((MFTextView) findViewById(R.id.txtTime)).setText(getString(R.string.tests_test_dig_selv_din_tid_format,
				String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)));
		((MFTextView) findViewById(R.id.txtResult)).setText(Html.fromHtml(testItem.getResultStringForSeconds(seconds)));
		setAnalyticsEventParams("Test", testItem.title);
	}

	@Override
	public String getNameForStatistics() {
		return "Test dig selv: Resultat";
	}
}
