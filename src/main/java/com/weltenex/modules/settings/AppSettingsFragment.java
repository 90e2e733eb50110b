/*
 * Builds the app settings tab from three buttons. Their visibility is decided once in onCreateView
 * from ApplicationConfiguration. onClick dispatches by comparing the clicked view with the stored
 * button fields. The terms and auto-tracker buttons read the same configuration keys again when
 * clicked, so each click uses the value that decided its button's visibility.
 */
package com.weltenex.modules.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.R;
import com.weltenex.activities.AboutActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.fragments.base.MFFragment;

/**
 * The app tab: about the app, the terms (when "TERMS_VISIBLE_IN_SETTINGS" is set, from
 * "signup.eula_url") and the auto-tracker's settings (when "AUTOTRACKER_SETTINGS_CLASS" names a
 * screen).
 */
public class AppSettingsFragment extends MFFragment implements View.OnClickListener {
	private View btnAbout, btnTerms, btnAutoTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_app, container, false);
		btnAbout = view.findViewById(R.id.btnAbout);
		btnTerms = view.findViewById(R.id.btnTerms);
		btnAutoTracker = view.findViewById(R.id.btnAutoTracker);
		btnAbout.setOnClickListener(this);
		btnTerms.setOnClickListener(this);
		btnAutoTracker.setOnClickListener(this);
		// The terms button needs both the flag and a URL; with either missing it is hidden.
		btnTerms.setVisibility(ApplicationConfiguration.getBoolean("TERMS_VISIBLE_IN_SETTINGS", false)
				&& ApplicationConfiguration.getString("signup.eula_url", null) != null ? View.VISIBLE : View.GONE);
		btnAutoTracker.setVisibility(autoTrackerClass() != null ? View.VISIBLE : View.GONE);
		return view;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> autoTrackerClass() {
		// Returns the configured value cast to an Activity class, or null when it is unset, which
		// hides the button.
		return (Class<? extends Activity>) ApplicationConfiguration.get("AUTOTRACKER_SETTINGS_CLASS", null);
	}

	@Override
	public void onClick(View v) {
		if (v == btnAbout) {
			startActivity(new Intent(activity, AboutActivity.class));
		} else if (v == btnTerms) {
			// Opens the URL with ACTION_VIEW, so whichever app handles the link shows the terms.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(ApplicationConfiguration.getString("signup.eula_url", null))));
		} else if (v == btnAutoTracker) {
			startActivity(new Intent(activity, autoTrackerClass()));
		}
	}
}
