/*
 * Shows the app's about screen with the installed version and a feedback button. Tapping the
 * version text opens a dialog with more build detail, read from the package info that
 * initializeViews loads.
 */
package com.weltenex.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;

import org.joda.time.LocalDateTime;

public class AboutActivity extends MFActivity implements View.OnClickListener {
	
	private MFTextView txtVersion;
	private MFButton btnFeedback;
	private PackageInfo packageInfo;
	private String versionName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityRequiresLogin(false);
		setExplicitDontUseFrame();
		setTimeLock(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initializeViews();
	}
	
	@Override
	public String getNameForStatistics() {
		return "Info";
	}

	private void initializeViews() {
		btnFeedback = (MFButton) findViewById(R.id.btnFeedback);
		txtVersion = (MFTextView) findViewById(R.id.txtVersion);

		btnFeedback.setOnClickListener(this);
		txtVersion.setOnClickListener(this);

		try {
			// Flag 0 asks for no extra package data, because versionName, versionCode and
			// lastUpdateTime are filled in without any flags.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;

			// The suffix also appears in the version dialog, because onClick reuses versionName.
			if(WelteNexApplication.DEBUGGING) {
				versionName += "-DEBUG";
			}
			
			txtVersion.setText(getString(R.string.about_version_format, versionName));
			
		} catch (PackageManager.NameNotFoundException e) {}
	}

	@Override
	public void onClick(View v) {
		if(v == btnFeedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
			
		} else if(v == txtVersion) {
			// The dialog text uses an HTML line break and shows the last update time as
			// day/month/year with 24-hour time.
			MFDialog.showOKDialog(this, WelteNexApplication.APP_NAME, String.format("Version %s (%d)<br />%s",
					versionName, packageInfo.versionCode, new LocalDateTime(packageInfo.lastUpdateTime)
					.toString("dd/MM/yyyy HH:mm:ss")));
		}
	}
}
