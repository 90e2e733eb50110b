/*
 * Overview screen for one self-test: loads its image, shows the title and subtitle, offers a
 * "before you start" text, and starts the test. The test runs in TestDigSelvMainActivity, which is
 * started for a result. That activity sets RESULT_OK only when it moves on to the results screen,
 * and this screen then finishes too, so the user does not come back to the overview after a
 * completed test.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltenex.R;
import com.weltenex.activities.HelpActivity;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.squareup.picasso.Picasso;

public class TestDigSelvSummaryActivity extends MFActivity
{
	public final static String EXTRA_TEST_ID = "testId";
	/**
	 * Request code matched in onActivityResult.
	 */
	protected final static int REQUEST_MAIN_ACTIVITY = 1;
	
	private Intent intent;
	private TestItem testItem;

	private ImageView imgImage;
	private ProgressBar imgImageProgress;
	private MFTextView txtTitle, txtSubtitle;
	private MFButton btnFoerDuStarter, btnStart;

	// --------------------------------------------------------
	// - onCreate()
	// --------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		intent = getIntent();
		// Without a test id there is nothing to show, so the activity ends before any layout is
		// set.
		if (!intent.hasExtra(EXTRA_TEST_ID)) { finish(); return; }
		testItem = TestItem.fromId(this, intent.getIntExtra(EXTRA_TEST_ID, -1), app.getPartnerId());

		if (testItem==null) { finish(); return; }

		setContentView(R.layout.activity_tests_test_dig_selv_summary);
	    actionBarSetTitle(testItem.title);

	    initializeWidgets();
	    setAnalyticsEventParams("Test", testItem.title);
	}

	// --------------------------------------------------------
	// - initializeWidgets()
	// --------------------------------------------------------
	private void initializeWidgets() {
		imgImage = (ImageView)findViewById(R.id.imgImage);
		imgImageProgress = (ProgressBar)findViewById(R.id.imgImageProgress);
		txtTitle = (MFTextView)findViewById(R.id.txtTitle);
		txtSubtitle = (MFTextView)findViewById(R.id.txtSubtitle);
		btnFoerDuStarter = (MFButton)findViewById(R.id.btnFoerDuStarter);
		btnStart = (MFButton)findViewById(R.id.btnStart);

		// The spinner shows until the image loads. On a load error nothing changes, so the spinner
		// stays visible and the image stays hidden.
		imgImage.setVisibility(View.GONE);
		imgImageProgress.setVisibility(View.VISIBLE);
		Picasso.with(imgImage.getContext()).load(testItem.image_url).into(imgImage, new com.squareup.picasso.Callback() {
			public void onError() { }
			public void onSuccess() {
				imgImage.setVisibility(View.VISIBLE);
				imgImageProgress.setVisibility(View.GONE);
			}
		});
		
		txtTitle.setText(testItem.title);
		// optString gives an empty string for a missing subtitle.
		txtSubtitle.setText(testItem.raw.optString("subtitle"));
		
		btnFoerDuStarter.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			// The before_you_start_text is shown in the shared help screen, under the "before you
			// start" title.
			HelpActivity.show(TestDigSelvSummaryActivity.this, testItem.raw.optString("before_you_start_text"), R.string.tests_test_dig_selv_foer_du_starter);
		} });
		
		btnStart.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			Intent i = new Intent(TestDigSelvSummaryActivity.this, TestDigSelvMainActivity.class);
			// The main screen finishes at once if this extra is missing.
			i.putExtra(TestDigSelvMainActivity.EXTRA_TEST_ID, testItem.id);
			startActivityForResult(i, REQUEST_MAIN_ACTIVITY);
		} });
	}
	

	// --------------------------------------------------------
	// - getNameForStatistics()
	// --------------------------------------------------------
	@Override
	public String getNameForStatistics() {
		return "Test dig selv: Test oversigt";
	}


	// --------------------------------------------------------
	// - onActivityResult()
	// --------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MAIN_ACTIVITY:
			// Other result codes, such as RESULT_CANCELED from backing out of the test, keep this
			// screen open.
			if (resultCode==RESULT_OK)
				finish();
			break;
		}
	}
}
