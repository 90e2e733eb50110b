/*
 * Hosts the old dashboard and can show a logo in the legacy action bar. It also keeps the
 * dashboard fragment and the right-hand settings fragment in step when the item order changes.
 * onCreate looks up both fragments that dashboardItemOrderChanged uses, so that callback depends
 * on onCreate having run.
 */
package com.weltenex.modules.dashboard.old;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltenex.R;
import com.weltenex.activities.base.MFMainActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.resources.ConfigurationManager;

public class OldDashboardActivity extends MFMainActivity implements OldDashboardFragment.Callbacks, OldDashboardSettingsFragment.Callbacks {

	public static final String CONFIG_HEADER_LOGO = "dashboard.header_logo";

	private OldDashboardFragment mFragment;
	private OldDashboardSettingsFragment mSettingsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_dashboard);

		if (mUsingLegacyActionBar) {
			//Show logo in the actionbar
			int headerLogoRes = ApplicationConfiguration.getInt(CONFIG_HEADER_LOGO, 0);
			Bitmap headerLogoBitmap = null;
			if (ConfigurationManager.hasMenuSlideLogo)
				headerLogoBitmap = app.resources.getBitmap("menu_slide_logo.png");

			// A bitmap from the app resources takes priority over the configured resource id. An
			// id of 0, the configuration default, means no resource, so with neither one the
			// normal title stays.
			if (headerLogoBitmap != null || headerLogoRes != 0) {
				View v = getLayoutInflater().inflate(R.layout.old_dashboard_logo_header, null);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				ImageView logo = (ImageView) v.findViewById(R.id.headerLogo);
				
				if (headerLogoBitmap != null)
					logo.setImageBitmap(headerLogoBitmap);
				else if (headerLogoRes != 0)
					logo.setImageResource(headerLogoRes);
				// The logo view replaces the title rather than sitting beside it.
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setCustomView(v, lp);
			}

		}

		mFragment = (OldDashboardFragment) getSupportFragmentManager().findFragmentByTag("dashboard");

		// The returned fragment is kept so that order changes can be pushed to the settings list.
		mSettingsFragment = (OldDashboardSettingsFragment) setRightMenuFragment(OldDashboardSettingsFragment.class, null);
	}

	@Override
	public void dashboardItemOrderChanged() {
		//Calls from the settingsFragment notifies the dashboard and other way around
		mFragment.notifyItemOrderChanged();
		// Both fragments are told on every change, whichever side triggered it.
		mSettingsFragment.notifyDashboardOrderChanged();

	}

	@Override
	public String getNameForStatistics() {
		return "Dashboard";
	}

	@Override
	public void onBackPressed() {
		// When the phone is locked to the app, the back press is swallowed, so the user cannot
		// leave the app from this screen.
		if (!ApplicationConfiguration.LOCK_PHONE_TO_APP) {
			super.onBackPressed();
		}
	}

}
