/*
 * Builds a bottom-bar settings screen from a list of tab descriptors and chooses which tab opens
 * first. The app and profile tabs are always added, the goals tab unless configuration turns it
 * off, and the training-days tab only when configuration turns it on. Because tabs are appended in
 * that fixed order, the goals tab is at index 2 whenever it exists, and the selection code depends
 * on that. The action bar offers one of two items: an admin unlock (code prompt, then a
 * home-screen chooser) when the phone is locked to the app, otherwise a logout confirmation.
 */
package com.weltenex.modules.settings;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltenex.LoginProfile;
import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFBottomBarActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.dialogs.MFDialog;

import java.util.ArrayList;

public class SettingsActivity extends MFBottomBarActivity {
	
	/**
	 * Configuration key read with a default of true; when it is false the goals tab is left out
	 * and no goals selection is made.
	 */
	public static final String IS_GOALS_ACTIVE_IN_SETTINGS = "SettingsActivity.IS_GOALS_ACTIVE";

	/**
	 * Boolean intent extra; when true it opens the goals tab, if there is one.
	 */
	public static final String GO_TO_GOALS = "goToGoals";
	AppSettingsFragment settingsFragment = new AppSettingsFragment();
	ProfileSettingsFragment profileFragment = new ProfileSettingsFragment();
	GoalSettingsFragment goalsFragment = new GoalSettingsFragment();
	/**
	 * Created only when training exercises are enabled in configuration; otherwise it stays null.
	 */
	TrainingSettingsFragment trainingDaysFragment;
	/**
	 * Order of insertion is the tab index order: 0 app, 1 profile, 2 goals, then training days at
	 * 3, or at 2 when goals is off.
	 */
	ArrayList<TabElement> tabElements;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBarSetTitle(R.string.indstillinger);

		LoginProfile lp = app.profileManager.getCurrentLoginProfile();

		// Without a login profile no tabs are built. The return is needed because finish() does
		// not stop the rest of onCreate from running.
		if (lp == null)
		{
			finish();
			app.logError("LoginProfile is null!");
			return;
		}

		tabElements = new ArrayList<TabElement>();

		TabElement tab = new TabElement();
		tab.fragment = settingsFragment;
		tab.titleRes = R.string.settings_app;
		tab.clickAction = new Runnable() {
			@Override
			public void run() {

			}
		};
		tab.iconResPassive = R.drawable.botnav_settings_app_off;
		tab.iconResSelected = R.drawable.botnav_settings_app_on;
		tabElements.add(tab);

		tab = new TabElement();
		tab.fragment = profileFragment;
		tab.titleRes = R.string.settings_profile;
		tab.clickAction = new Runnable() {
			@Override
			public void run() {

			}
		};
		tab.iconResPassive = R.drawable.botnav_settings_profil_off;
		tab.iconResSelected = R.drawable.botnav_settings_profil_on;
		tabElements.add(tab);

		// Kept in a local so that tab creation and both selection checks below use the same value,
		// since index 2 is the goals tab only when this is true.
		boolean goalsActive = ApplicationConfiguration.getBoolean(IS_GOALS_ACTIVE_IN_SETTINGS, true);
		if(goalsActive) {
			tab = new TabElement();
			tab.fragment = goalsFragment;
			tab.titleRes = R.string.settings_goal;
			tab.clickAction = new Runnable() {
				@Override
				public void run() {

				}
			};
			tab.iconResPassive = R.drawable.botnav_settings_maal_off;
			tab.iconResSelected = R.drawable.botnav_settings_maal_on;
			tabElements.add(tab);
		}

		// Defaults to false, so the training-days tab appears only when configuration enables it
		// explicitly.
		if(ApplicationConfiguration.getBoolean("is_training_exercises_active", false)) {
			trainingDaysFragment = new TrainingSettingsFragment();
			tab = new TabElement();
			tab.fragment = trainingDaysFragment;
			tab.titleRes = R.string.tr_ningsdage;
			tab.clickAction = new Runnable() {
				@Override
				public void run() {

				}
			};
			tab.iconResPassive = R.drawable.botnav_calendar_off;
			tab.iconResSelected = R.drawable.botnav_calendar_on;
			tabElements.add(tab);
		}

		// Tabs must be added before any selectTab call, because the selections below look them up
		// by index in this list.
		addTabs(tabElements);

		// A missing goal or motivation outranks a missing name or smoker answer, so only one of
		// these two selections is made. Without the goals tab only the profile check applies.
		if (goalsActive && (lp.goalId == null || lp.motivationId == null)) {
			selectTab(tabElements, tabElements.get(2));
		}

		else if (TextUtils.isEmpty(lp.firstname) || TextUtils.isEmpty(lp.lastname) || lp.smoker == null) {
			selectTab(tabElements, tabElements.get(1));
		}

		// This runs after the profile checks, so the GO_TO_GOALS extra overrides whichever tab
		// they chose, when there is a goals tab.
		if (goalsActive && getIntent().getBooleanExtra(GO_TO_GOALS, false)) {
			selectTab(tabElements, tabElements.get(2));
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

		// In locked-to-app mode the logout item is replaced by the admin unlock item, so only one
		// of the two ever appears.
		if (ApplicationConfiguration.LOCK_PHONE_TO_APP) {
			
			menuItems.add(new ActionbarMenuItem(getString(R.string.settings_admin_unlock), new Runnable() {
				@Override
				public void run() {
					MFDialog dialog = new MFDialog(SettingsActivity.this);
					dialog.setTitle(R.string.settings_admin_unlock_condensed);
					dialog.setMessage(R.string.settings_admin_unlock_prompt);

					final MFEditText input = new MFEditText(SettingsActivity.this);
					dialog.setView(input);

					dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String unlockCode = input.getText().toString();
							// The comparison ignores case, so a typed "abcd" matches a configured
							// "ABCD".
							if (unlockCode.equalsIgnoreCase(ApplicationConfiguration.LOCK_PHONE_UNLOCK_CODE)) {
								// Builds a chooser of home-screen apps, so the user can pick a
								// launcher other than this app.
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_HOME);
								i.addCategory(Intent.CATEGORY_DEFAULT);
								startActivity(Intent.createChooser(i, getString(R.string.settings_admin_unlock_choose_homescreen)));
							} else {
								Toast.makeText(SettingsActivity.this, R.string.settings_admin_unlock_wrong_code, Toast.LENGTH_SHORT).show();
							}
							
							// Runs after both outcomes: a wrong code shows the toast and closes
							// the dialog, and retrying means opening the menu item again.
							dialog.dismiss();
						}
					});

					dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Canceled.
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}));

		} else {
			
			menuItems.add(new ActionbarMenuItem(R.string.settings_logout, R.drawable.ic_action_logout_dark, new Runnable() {
				@Override
				public void run() {
					// While the Monkey test tool drives the UI nothing happens, so random taps
					// cannot log the user out.
					if (!ActivityManager.isUserAMonkey()) {
						// Only the yes branch logs out; the no branch is an empty runnable.
						MFDialog.showYesNoDialog(SettingsActivity.this, getString(R.string.log_ud_), "", new Runnable() {
							@Override
							public void run() {
								app.userLogout();
							}}, new Runnable() {
								@Override
								public void run() {
								}
							});
					}
				}
			}));
		}
		
		return menuItems;
	}
	
	@Override
	public String getNameForStatistics(){
		return "Indstillinger";
	}

}
