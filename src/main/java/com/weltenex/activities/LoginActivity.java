/*
 * Checks both fields locally, then sends the trimmed user name and the password to the server's
 * "login" call. On success the answer is stored through ProfileManager and LauncherActivity starts
 * with the first-launch flag. On failure the button is enabled again and the error text appears
 * under the form. The sign-up button is shown only when a sign-up screen is configured, and its OK
 * result puts the new user name into the form.
 */
package com.weltenex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

/**
 * Login with user name and password on the server; on success the app starts again through
 * LauncherActivity, now with a session. Sign-up opens the screen of config
 * "login.what_signup_activity", which answers RESULT_OK with the new user's name.
 */
public abstract class LoginActivity extends MFActivity implements View.OnClickListener {
	public static final String EXTRA_USERNAME = "username";
	private static final int REQUEST_SIGNUP = 1;

	private MFEditText txtUsername;
	private MFEditText txtPassword;
	private MFButton btnLogin;
	private MFButton btnSignup;
	private MFTextView txtError;

	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> getSignupClass() {
		return (Class<? extends Activity>) ApplicationConfiguration.get("login.what_signup_activity", null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The login screen runs without a session, so it must not require a login or a time lock.
		setActivityRequiresLogin(false);
		setTimeLock(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		txtUsername = (MFEditText) findViewById(R.id.login_username);
		txtPassword = (MFEditText) findViewById(R.id.login_password);
		btnLogin = (MFButton) findViewById(R.id.login_button);
		btnSignup = (MFButton) findViewById(R.id.login_signup);
		txtError = (MFTextView) findViewById(R.id.login_error);
		btnLogin.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		// The button is hidden when no sign-up class is configured, so onClick's sign-up branch
		// runs only with a non-null class.
		btnSignup.setVisibility(getSignupClass() != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSignup) {
			startActivityForResult(new Intent(this, getSignupClass()), REQUEST_SIGNUP);
		} else if (v == btnLogin) {
			login();
		}
	}

	private void login() {
		String username = txtUsername.getText().toString().trim();
		// The password is not trimmed, so leading and trailing spaces stay part of it.
		String password = txtPassword.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			showError(getString(R.string.login_error_empty_fields));
			return;
		}
		// Disabled while the call is pending to stop a second login request; any earlier error
		// text is hidden.
		btnLogin.setEnabled(false);
		txtError.setVisibility(View.GONE);
		app.webservice.callAsync("login", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				// Stores the session and the profile, the two values LauncherActivity checks
				// before it opens the main screen.
				app.profileManager.setCurrentLogin(result);
				startActivity(new Intent(LoginActivity.this, LauncherActivity.class)
						.putExtra(LauncherActivity.EXTRA_FIRST_LAUNCH, true));
				finish();
			}

			@Override
			public void onError(WebserviceCallError error) {
				btnLogin.setEnabled(true);
				// Network errors show the app's own no-connection text; other errors show the
				// server's message.
				showError(error.isNetworkError() ? getString(R.string.error_no_connection) : error.getMessage());
			}
		}, "username", username, "password", password);
	}

	private void showError(String message) {
		txtError.setText(message);
		txtError.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled sign-up, or one that returns no data, leaves the fields unchanged.
		if (requestCode == REQUEST_SIGNUP && resultCode == RESULT_OK && data != null) {
			txtUsername.setText(data.getStringExtra(EXTRA_USERNAME));
			// Focus moves to the password field because the user name is already filled in.
			txtPassword.requestFocus();
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Login";
	}
}
