/*
 * Opens the main screen only when both a session and a profile are stored, and otherwise opens the
 * login screen. The incoming first-launch flag is passed on to the main screen, defaulting to
 * false. The launcher then closes itself.
 */
package com.weltenex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;

/**
 * The app's start: with a session the main screen (config "app.custom_dashboard") opens, without
 * one the login screen.
 */
public class LauncherActivity extends Activity {
	public static final String EXTRA_FIRST_LAUNCH = "firstLaunch";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelteNexApplication app = (WelteNexApplication) getApplication();
		Intent intent;
		if (app.profileManager.getSession() != null && app.profileManager.getCurrentLoginProfile() != null) {
			// The config value is expected to be an activity Class.
			intent = new Intent(this, (Class<?>) ApplicationConfiguration.get("app.custom_dashboard", null));
			intent.putExtra(EXTRA_FIRST_LAUNCH, getIntent().getBooleanExtra(EXTRA_FIRST_LAUNCH, false));
		} else {
			intent = new Intent(this, WelteNexApplication.LOGIN_ACTIVITY_CLASS);
		}
		startActivity(intent);
		// Finished so that the launcher does not stay on the back stack.
		finish();
	}
}
