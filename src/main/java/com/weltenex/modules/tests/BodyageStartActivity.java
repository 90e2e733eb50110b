/*
 * Shows the start screen of the body-age test: a gender-specific figure, the last stored result
 * and buttons to start the test or read an info text. The BodyageTest is created in onCreate, and
 * each onResume asks it for the last result. It answers through lastBodyageResultRetrieved, which
 * fills the result labels. So the labels refresh every time this screen comes back into view, for
 * example after BodyageMainActivity closes.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.weltenex.LoginProfile;
import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.mobileidentity.tools.DateTools;

import org.joda.time.DateTime;

public class BodyageStartActivity extends MFActivity implements View.OnClickListener, BodyageTest.GetLastBodyageResultCallback {
	
	private LoginProfile loginProfile;
	private BodyageTest test;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tests_bodyage_start);
		actionBarSetTitle(R.string.menu_tests_bodyage);
		
		loginProfile = app.profileManager.getCurrentLoginProfile();
		
		findViews();
		initializeViews();
		
		// The test is handed this activity as its callback owner and must exist before onResume,
		// because updateViews uses it straight away.
		test = new BodyageTest(this, app.profileManager.getCurrentLoginProfile());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		updateViews();
	}
	
	private ImageView imgFigure;
	private MFTextView txtResult, txtResultString, txtLastResultTimestamp;
	private MFButton btnStart;
	private ImageView btnInfo;
	
	private void findViews() {
		imgFigure = (ImageView)findViewById(R.id.imgFigure);
		txtResult = (MFTextView)findViewById(R.id.txtResult);
		txtResultString = (MFTextView)findViewById(R.id.txtResultString);
		btnStart = (MFButton)findViewById(R.id.btnStart);
		btnInfo = (ImageView)findViewById(R.id.btnInfo);
		txtLastResultTimestamp = (MFTextView)findViewById(R.id.txtLastResultTimestamp);
		
		// Only btnStart gets its listener here; btnInfo gets it in initializeViews, and both
		// clicks go to onClick.
		btnStart.setOnClickListener(this);
	}
	
	private void initializeViews() {
		imgFigure.setImageResource(loginProfile.genderMale ? R.drawable.bodyage_figure_male : R.drawable.bodyage_figure_female);
		
		btnInfo.setOnClickListener(this);
		// The listener is attached even when the button is hidden; a GONE view gets no clicks, so
		// the info dialog cannot open.
		if (!WelteNexApplication.infoButtonInBodyAge())
			btnInfo.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnStart) {
			Intent i = new Intent(this, BodyageMainActivity.class);
			
			startActivity(i);

		} else if (v == btnInfo) {
			MFDialog.showOKDialog(this, R.string.tests_bodyage_info_text);

		}
	}

	private void updateViews() {
		// No result comes back here; the labels are filled later when BodyageTest calls
		// lastBodyageResultRetrieved.
		test.getLastResult(this);
	}

	@Override
	public String getNameForStatistics() {
		return "Body-age: start";
	}

	@Override
	public void lastBodyageResultRetrieved(String resultString, DateTime timestamp, int pointYears, int bodyage) {
		// The result text is always rendered as HTML, even when there is no timestamp.
		txtResultString.setText(Html.fromHtml(resultString));
		
		// A null timestamp means there is no earlier result, so both labels are cleared. Otherwise
		// a bodyage of 42 is put into the result format string and the date is formatted with
		// DateTools.
		if (timestamp != null) {
			txtResult.setText(getString(R.string.tests_bodyage_result_format, bodyage));
			txtLastResultTimestamp.setText(getString(R.string.tests_bodyage_result_last_timestamp_format, DateTools.formatDateNumbers(timestamp)));
		} else {
			txtResult.setText("");
			txtLastResultTimestamp.setText("");
		}
		
	}

	@Override
	public WelteNexApplication getAppInstance() {
		return app;
	}

}
