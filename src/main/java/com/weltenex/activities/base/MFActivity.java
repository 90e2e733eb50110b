/*
 * Base activity for the app's screens. It wraps each screen's content in a shared frame with a top
 * bar, runs the action bar either as the legacy custom-title view or through MFActionBar, runs a
 * sliding side menu with an optional right-hand menu fragment, keeps a stack of content fragments,
 * and drives analytics, webservice progress and connectivity dialogs from the lifecycle. The
 * static currentMenuItem is set by the start methods before a launch and read by the next
 * activity's onCreate to highlight its menu entry. A broadcast receiver finishes activities on
 * logout, or when another activity in the same task asks for it. Subclasses must call
 * setActivityRequiresLogin before this onCreate runs, and option buttons can only be built after
 * setContentView has run.
 */
package com.weltenex.activities.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltenex.ConnectionManager;
import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.actionbar.ActionbarLegacyNotificationHelper;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.actionbar.ActionbarNotificationHelper;
import com.weltenex.actionbar.MFActionBar;
import com.weltenex.actionbar.MFMenuInflater;
import com.weltenex.analytics.Log;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.config.menu.SlidingMenuHelper;
import com.weltenex.fonts.CalligraphyContextWrapper;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManagerListener;
import com.slidingmenu.lib.SlidingMenu;
import com.splunk.mint.Mint;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses must supply getNameForStatistics. Between onStart and onStop the activity is
 * registered for webservice call activity and connectivity changes.
 */
public abstract class MFActivity extends MFPinLockActivityBase implements WebserviceManagerListener,
		ConnectionManager.ConnectionListener {
	/**
	 * View id given to the FrameLayout that setContentFragment creates. The fragment transactions
	 * in setContentFragment and addContentFragment target this container.
	 */
	private static final int FRAME_CONTENT_ID = 10101010;
	/**
	 * Created in onCreate and returned by getSupportActionBar, so that method returns null before
	 * onCreate. setContentView hands it the top bar view.
	 */
	MFActionBar mfActionbar;
	LayoutInflater inflater;

	/**
	 * Found in the frame layout by setContentView and null until then, which is why disableTopBar
	 * checks it.
	 */
	View topBar;

	public static Integer mainTaskId = null;

	/**
	 * Broadcast when an activity starts with EXTRA_CLEAR_OTHER_ACTIVITIES set. Receivers in the
	 * same task finish, except the sender and MFMainActivity instances.
	 */
	public static final String ACTION_FINISH_OTHER_ACTIVITIES_IN_TASK = "com.weltenex.finish_task";
	public static final String EXTRA_TASK_ID = "taskId";
	/**
	 * Carries the sender's hashCode so the sender's own receiver can recognise the broadcast and
	 * skip finishing itself.
	 */
	private static final String EXTRA_CURRENT_ACTIVITY_HASHCODE = "current_activity_hashcode";

	/**
	 * App-config keys read with ApplicationConfiguration.getBoolean. Each defaults to false when
	 * absent.
	 */
	public static final String CONFIG_LEGACY_ACTION_BAR = "mfactivity.legacy_action_bar";
	public static final String CONFIG_ACTION_BAR_TITLE_CENTERED = "mfactivity.action_bar_title_centered";
	public static final String CONFIG_USE_MODULE_NAMES_AS_TOP_TITLES = "mfactivity.CONFIG_USE_MODULE_NAMES_AS_TOP_TITLES";
	/**
	 * App-config attribute enabling universal notifications on the frontpage.
	 */
	public static final String CONFIG_UNIVERSAL_NOTIFICATIONS_ON_FRONTPAGE = "mfactivity.action_bar_universal_notifications";

	/**
	 * Static, so one value is shared by every instance. The start methods set it before launching,
	 * and the launched activity's onCreate highlights it in the sliding menu. It stays set until
	 * the next start call.
	 */
	protected static MFMenuItem currentMenuItem = null;

	/**
	 * Snapshot of usingLegacyActionBar taken in onCreate. loadActionBar and the menu code branch
	 * on it.
	 */
	protected boolean mUsingLegacyActionBar = false;

	public static final String EXTRA_CLEAR_OTHER_ACTIVITIES = "clear_other_activities";
	private BroadcastReceiver broadcastReceiver = null;
	/**
	 * Defaults to true. It decides which branch onCreate takes and whether the logout broadcast
	 * finishes this activity.
	 */
	private boolean mActivityRequiresLogin = true;
	/**
	 * Non-null while a right menu is installed. In that state onCreatePanelMenu shows only the
	 * settings item instead of the regular menu.
	 */
	private Class<? extends MFFragment> mRightMenuFragmentClass = null;
	private Bundle mRightMenuArguments = null;

	public final static boolean usingLegacyActionBar() {
		return ApplicationConfiguration.getBoolean(CONFIG_LEGACY_ACTION_BAR, false);
	}

	public final static boolean useModuleNamesAsTopTitles() {
		return ApplicationConfiguration.getBoolean(CONFIG_USE_MODULE_NAMES_AS_TOP_TITLES, false);
	}

	/**
	 * Returns true if universal notifications on the frontpage are enabled in
	 * the app config.
	 */
	public final static boolean usingUniversalNotificationsOnFrontpage() {
		return ApplicationConfiguration.getBoolean(CONFIG_UNIVERSAL_NOTIFICATIONS_ON_FRONTPAGE, false);
	}

	/**
	 * Set by loadActionBar in non-legacy mode or by
	 * activateUniversalNotificationsForLegacyActionBarIfLegacyActionBarIsEnabled. In legacy mode
	 * without universal notifications it stays null, which most callers check for.
	 */
	private NotificationHelper actionbarNotificationHelper;
	/**
	 * Sent with the screen-open analytics event in onStart. setAnalyticsEventParams replaces its
	 * contents.
	 */
	private Map<String, String> analyticsEventParams = new HashMap<String, String>(1);

	/**
	 * Non-null only once a custom title layout has been inflated. While it is set,
	 * actionBarSetTitle writes here instead of to the action bar.
	 */
	private MFTextView txtCustomTitle;
	private MFTextView txtCustomSubtitle;
	/**
	 * Kept so loadActionBar can reapply the title and subtitle after it re-inflates the custom
	 * view, for example on a configuration change.
	 */
	private CharSequence currentActionBarTitle;
	private CharSequence currentActionBarSubtitle;
	/**
	 * Holds the option buttons built by invalidateOptionsMenu. It is captured in setContentView
	 * and stays null before that.
	 */
	private LinearLayout optionButtonsContainer;
	/**
	 * Only looked up in loadActionBar's legacy branch. onBackPressed hides it when present.
	 */
	private ImageView notificationsActiveIndicator;
	private boolean centerActionBarTitle;
	private View notificationButton;
	private ImageView customLogo;
	private boolean explicitDontUseFrame = false;
	/**
	 * The head of the deque is the topmost content fragment. setContentFragment and
	 * addContentFragment push onto it, and onBackPressed pops it only when the fragment manager
	 * popped a back-stack entry.
	 */
	private Deque<MFFragment> mFragmentStack = new LinkedList<MFFragment>();
	/**
	 * Each dialog is created on first use and later re-shown, so at most one instance of each
	 * exists per activity.
	 */
	private MFDialog gotNetworkConnectionDialog = null;
	private MFDialog lostNetworkConnectionDialog = null;
	/**
	 * The list last used to build the option buttons. The overflow click handler reads it again
	 * each time it opens.
	 */
	ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
	/**
	 * Number of button slots in the top bar. When there are more items than slots, one slot
	 * becomes the overflow button.
	 */
	private int maxMenuItems = 1;

	/**
	 * Drop-down area for overflowed items. Its visibility toggles on each overflow-button click.
	 */
	LinearLayout overflowMenuButtonsContainer;
	public WelteNexApplication app;

	public enum NavigationMode {
		Standard, List, Tabs;
	}

	/**
	 * Created only in onCreate's login-required branch. It stays null otherwise, and onResume and
	 * onDestroy check for that.
	 */
	public SlidingMenuHelper mSlidingMenu;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Every context the activity uses, including for inflation, passes through the
		// CalligraphyContextWrapper.
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WelteNexApplication.LogVerbose("%s@%s.onCreate(taskid: %d)", getClass().getSimpleName(),
				Integer.toHexString(hashCode()), getTaskId());

		// The superclass is created first, so the inflater, action bar and application reference
		// are available before any branch below uses them.
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		mfActionbar = new MFActionBar(this);
		mUsingLegacyActionBar = usingLegacyActionBar();

		app = (WelteNexApplication) getApplication();

		// Overriding the locale is only attempted when the app config allows a language choice.
		if (ApplicationConfiguration.getBoolean("signup_welcome.can_choose_language", false)) {

			Locale locale = WelteNexApplication.getChosenLocale();
			// When no locale has been chosen yet, the login profile's locale1 and locale2 are used
			// as language and country. Any exception, such as a missing profile, is logged and the
			// default resources stay in place.
			if (locale == null) {
				try {
					String localeString1 = app.profileManager.getCurrentLoginProfile().locale1;
					String localeString2 = app.profileManager.getCurrentLoginProfile().locale2;
					if (localeString1 != null && localeString2 != null) {
						app.updateLocale(new Locale(localeString1, localeString2));
						locale = WelteNexApplication.getChosenLocale();
					}
				} catch (Exception e) {
					Log.e("", "", e);
				}

			}
			if (locale != null) {
				// A copy of the current configuration is given the locale and pushed into the base
				// context's resources. Strings and layouts loaded after this point use that
				// locale.
				Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}

		// Registered here and unregistered in onDestroy, so the receiver lives for the activity's
		// whole lifetime and not only while it is visible.
		registerBroadcastReceiver();

		if (mActivityRequiresLogin) {
			// Window features must be requested before any content is set, which is why this runs
			// in onCreate ahead of setContentView.
			getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

			mSlidingMenu = new SlidingMenuHelper(this);

			getSupportActionBar().setHomeButtonEnabled(true);

			loadActionBar();

			// Configure the current selected item
			if (currentMenuItem != null) {
				// Highlights the entry set by the activity that launched this one, since
				// currentMenuItem is static.
				selectItemInMenu(currentMenuItem);
			}

			Configuration config = getResources().getConfiguration();

			// In landscape the home icon, home button and sliding gesture are all off.
			// onConfigurationChanged applies the same rule when the orientation changes.
			getSupportActionBar().setDisplayShowHomeEnabled(config.orientation != Configuration.ORIENTATION_LANDSCAPE);
			getSupportActionBar().setHomeButtonEnabled(config.orientation != Configuration.ORIENTATION_LANDSCAPE);
			getSlidingMenu().setSlidingEnabled(config.orientation != Configuration.ORIENTATION_LANDSCAPE);

		} else {
			// A screen that needs no login gets an empty view behind it, no title and a sliding
			// menu that can be neither touched nor slid.
			setBehindContentView(new View(this));
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			getSlidingMenu().setSlidingEnabled(false);

			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
		}

		if (ApplicationConfiguration.LOCK_PHONE_TO_APP) {
			// Lock device to only this app
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		Intent intent = getIntent();
		// Set by the static startActivityInNewTask. This activity's own receiver also gets the
		// broadcast but ignores it, because the hashCode matches.
		if (intent.getBooleanExtra(EXTRA_CLEAR_OTHER_ACTIVITIES, false)) {
			// Broadcast an intent to close other activities
			Intent i = new Intent(ACTION_FINISH_OTHER_ACTIVITIES_IN_TASK);
			i.putExtra(EXTRA_TASK_ID, getTaskId());
			i.putExtra(EXTRA_CURRENT_ACTIVITY_HASHCODE, hashCode());
			sendBroadcast(i);
		}
		// Runs last, so when module titles are enabled its freshly inflated custom view replaces
		// any view loadActionBar installed.
		activateModuleTitles();
	}

	/**
	 * In legacy mode a custom title view is inflated only when a regular typeface exists or
	 * centering is configured, and the stored title and subtitle are then reapplied. Otherwise a
	 * new ActionbarNotificationHelper is created. onConfigurationChanged calls this again, which
	 * creates a fresh helper each time in non-legacy mode.
	 */
	private void loadActionBar() {
		if (mUsingLegacyActionBar) {
			centerActionBarTitle = ApplicationConfiguration.getBoolean(CONFIG_ACTION_BAR_TITLE_CENTERED, false);
			if (WelteNexApplication.FONT_TYPEFACE_REGULAR != null || centerActionBarTitle) {
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				ViewGroup customTitleLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom_title,
						null);
				txtCustomTitle = (MFTextView) customTitleLayout.findViewById(R.id.txtActionBarCustomTitle);
				txtCustomSubtitle = (MFTextView) customTitleLayout.findViewById(R.id.txtActionBarCustomSubTitle);
				// The subtitle view starts hidden. actionBarSetSubtitle shows it only for
				// non-empty text.
				txtCustomSubtitle.setVisibility(View.GONE);
				notificationButton = customTitleLayout.findViewById(R.id.notification_button);
				notificationsActiveIndicator = (ImageView) customTitleLayout.findViewById(R.id.indicator);
				customLogo = (ImageView) customTitleLayout.findViewById(R.id.logo);

				if (centerActionBarTitle) {
					app.logDebug("ActionBarCentered");
				}
				getSupportActionBar().setCustomView(customTitleLayout, lp);
				// The notification button starts hidden.
				// activateUniversalNotificationsForLegacyActionBarIfLegacyActionBarIsEnabled is
				// the method that shows it.
				notificationButton.setVisibility(View.GONE);
			}
			actionBarSetTitle(currentActionBarTitle);
			actionBarSetSubtitle(currentActionBarSubtitle);

		} else {
			actionbarNotificationHelper = new ActionbarNotificationHelper(this);
		}
	}

	public void activateUniversalNotificationsForLegacyActionBarIfLegacyActionBarIsEnabled() {
		// A non-null notificationButton means loadActionBar already inflated the legacy custom
		// view, so that view is reused. The else branch inflates a fresh layout. In both branches
		// the logo and notification button replace the title text, and the helper becomes an
		// ActionbarLegacyNotificationHelper bound to that button. When the universal notifications
		// config is off, nothing changes.
		if (usingLegacyActionBar() && usingUniversalNotificationsOnFrontpage() == true && notificationButton != null) {
			notificationButton.setVisibility(View.VISIBLE);
			customLogo.setVisibility(View.VISIBLE);
			txtCustomTitle.setVisibility(View.GONE);
			actionbarNotificationHelper = new ActionbarLegacyNotificationHelper(this, notificationButton);

		} else if (usingUniversalNotificationsOnFrontpage() == true) {
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ViewGroup customTitleLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom_title,
					null);
			txtCustomTitle = (MFTextView) customTitleLayout.findViewById(R.id.txtActionBarCustomTitle);
			txtCustomSubtitle = (MFTextView) customTitleLayout.findViewById(R.id.txtActionBarCustomSubTitle);
			txtCustomSubtitle.setVisibility(View.GONE);
			notificationButton = customTitleLayout.findViewById(R.id.notification_button);
			// This branch does not look up the indicator view, so notificationsActiveIndicator
			// keeps whatever value loadActionBar gave it.
			customLogo = (ImageView) customTitleLayout.findViewById(R.id.logo);

			if (centerActionBarTitle) {
				app.logDebug("ActionBarCentered");
			}
			getSupportActionBar().setCustomView(customTitleLayout, lp);
			notificationButton.setVisibility(View.VISIBLE);
			customLogo.setVisibility(View.VISIBLE);
			txtCustomTitle.setVisibility(View.GONE);
			actionbarNotificationHelper = new ActionbarLegacyNotificationHelper(this, notificationButton);
		}
	}

	public void activateModuleTitles() {
		// Inflates a custom title view that shows the activity title from getTitle with the logo
		// and notification button hidden. Because txtCustomTitle now points at this view, later
		// actionBarSetTitle calls update it. Any exception is logged and the existing bar is kept.
		if (useModuleNamesAsTopTitles() == true) {
			try {
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				ViewGroup customTitleLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom_title,
						null);
				txtCustomTitle = (MFTextView) customTitleLayout.findViewById(R.id.txtActionBarCustomTitle);
				txtCustomSubtitle = (MFTextView) customTitleLayout.findViewById(R.id.txtActionBarCustomSubTitle);
				txtCustomSubtitle.setVisibility(View.GONE);
				notificationButton = customTitleLayout.findViewById(R.id.notification_button);
				customLogo = (ImageView) customTitleLayout.findViewById(R.id.logo);

				if (centerActionBarTitle) {
					app.logDebug("ActionBarCentered");
				}
				getSupportActionBar().setCustomView(customTitleLayout, lp);
				notificationButton.setVisibility(View.GONE);
				customLogo.setVisibility(View.GONE);
				txtCustomTitle.setVisibility(View.VISIBLE);
				txtCustomTitle.setText(getTitle());
			} catch (Exception e) {
				Log.e("", "", e);

			}
		}

	}

	public void registerBroadcastReceiver() {
		// One receiver handles both actions. On logout, only activities that require login finish.
		// On finish-other-activities, an activity finishes when its task id matches and its
		// hashCode differs from the sender's. Example: A and B run in task 7, and B is started
		// with the clear flag, so it sends task 7 and B's hash. A finishes, B stays, and an
		// activity in task 8 ignores the broadcast.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if ("com.weltenex.ACTION_LOGOUT".equals(action)) {
					// Only activities that require login finish on logout
					if (mActivityRequiresLogin) {
						app.logVerbose("%s finishing on user logout", MFActivity.this.getClass().getSimpleName());
						finish();
					}
				} else if (ACTION_FINISH_OTHER_ACTIVITIES_IN_TASK.equals(action) && !(MFActivity.this instanceof MFMainActivity)) {
					// A missing task id reads as -1 and a missing hash as 0.
					int taskIdToFinish = intent.getIntExtra(EXTRA_TASK_ID, -1);
					int hashcodeOfCurrentActivity = intent.getIntExtra(EXTRA_CURRENT_ACTIVITY_HASHCODE, 0);
					if (getTaskId() == taskIdToFinish && hashcodeOfCurrentActivity != MFActivity.this.hashCode()) {
						app.logVerbose("%s finishing on task finish", MFActivity.this.getClass().getSimpleName());
						finish();
					}
				}
			}
		};

		registerReceiver(broadcastReceiver, new IntentFilter("com.weltenex.ACTION_LOGOUT"));
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_FINISH_OTHER_ACTIVITIES_IN_TASK));
	}

	/**
	 * Must be called before MFActivity.onCreate to change which setup branch runs. A later call
	 * only changes how the logout broadcast is handled.
	 */
	protected void setActivityRequiresLogin(boolean requiresLogin) {
		mActivityRequiresLogin = requiresLogin;
	}

	protected boolean getActivityRequiresLogin() {
		return mActivityRequiresLogin;
	}

	/**
	 * Uses mSlidingMenu, which exists only on the login-required path.
	 */
	protected void selectItemInMenu(MFMenuItem item) {
		mSlidingMenu.setSelectedItem(item);
	}

	@Override
	protected void onStart() {
		// Starts a crash-reporting session and leaves the statistics name as a breadcrumb, only
		// when USE_BUGSENSE is set.
		if (WelteNexApplication.USE_BUGSENSE) {
			Mint.startSession(this);
			Mint.leaveBreadcrumb(getNameForStatistics());
		}
		WelteNexApplication.LogVerbose("%s@%s.onStart()", getClass().getSimpleName(),
				Integer.toHexString(hashCode()));
		super.onStart();
		app.flurry.startSession(this);
		String statisticsName = getNameForStatistics();
		// A subclass returning null for its statistics name skips the screen-open event, but the
		// analytics session is still started.
		if (statisticsName != null) {
			app.flurry.logEvent(String.format("\u00c3\u2026ben %s", statisticsName), analyticsEventParams);
		}
		// The progress state is synced with calls already running, because the listener registered
		// next only reports changes after registration.
		actionBarSetProgressIndeterminateVisibility(app.webservice.areAnyCallsActive());
		// These listeners are removed in onStop, so only started activities react to call activity
		// and connectivity changes.
		app.webservice.addWebserviceManagerListener(this);
		app.connectionManager.addListener(this);
	}

	@Override
	protected void onStop() {
		if (WelteNexApplication.USE_BUGSENSE) {
			Mint.closeSession(this);
		}

		WelteNexApplication.LogVerbose("%s@%s.onStop()", getClass().getSimpleName(),
				Integer.toHexString(hashCode()));
		try {
			// Closes the sliding menu without animation, so the screen shows its content when it
			// comes back. A failure here is logged and does not block onStop.
			getSlidingMenu().showContent(false);
		} catch (Exception e) {

			Log.e("", "", e);

		}
		super.onStop();
		app.flurry.endSession(this);
		app.webservice.removeWebserviceManagerListener(this);
		app.connectionManager.removeListener(this);
	}

	@Override
	public void onPause() {
		WelteNexApplication.LogVerbose("%s@%s.onPause()", getClass().getSimpleName(),
				Integer.toHexString(hashCode()));
		// Only clears the reference while it still points at this activity, so another activity's
		// registration is never wiped.
		if (WelteNexApplication.activeActivity == this) {
			WelteNexApplication.activeActivity = null;
		}
		if (actionbarNotificationHelper != null) {
			// An open notification dialog is closed whenever the activity leaves the foreground.
			actionbarNotificationHelper.closeDialog();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		WelteNexApplication.LogVerbose("%s@%s.onDestroy()", getClass().getSimpleName(),
				Integer.toHexString(hashCode()));
		if (actionbarNotificationHelper != null) {
			actionbarNotificationHelper.destroy();
		}
		if (mSlidingMenu != null) {
			mSlidingMenu.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		WelteNexApplication.LogVerbose("%s@%s.onResume()", getClass().getSimpleName(),
				Integer.toHexString(hashCode()));
		// onPause clears this reference again.
		WelteNexApplication.activeActivity = this;
		if (mSlidingMenu != null) {
			mSlidingMenu.onResume();
		}
		super.onResume();
		// The option buttons are rebuilt on every resume, which also covers fragments that asked
		// for them before setContentView ran.
		invalidateOptionsMenu();

	}

	@SuppressLint("NewApi")
	public MFFragment setRightMenuFragment(Class<? extends MFFragment> clazz, Bundle args) {
		mRightMenuFragmentClass = clazz;
		mRightMenuArguments = args;

		MFFragment result = null;
		if (clazz == null) {
			getSlidingMenu().setMode(SlidingMenu.LEFT);
			getSlidingMenu().setSecondaryMenu(null);
		} else {
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			getSlidingMenu().setSecondaryMenu(R.layout.right_menu_container);
			getSlidingMenu().setSecondaryShadowDrawable(R.drawable.menu_slide_shadow_right);
			result = (MFFragment) Fragment.instantiate(this, clazz.getName(), mRightMenuArguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.right_menu_container, result, "right-menu").commit();
		}

		try {
			invalidateOptionsMenu();
		} catch (Exception e) {
			Log.e("", "");
		}

		return result;
	}

	@SuppressLint("NewApi")
	public MFFragment setRightMenuFragment(Class<? extends MFFragment> clazz, Bundle args,
			SlidingMenu.OnClosedListener toggleListener) {
		mRightMenuFragmentClass = clazz;
		mRightMenuArguments = args;

		MFFragment result = null;
		if (clazz == null) {
			getSlidingMenu().setMode(SlidingMenu.LEFT);
			getSlidingMenu().setSecondaryMenu(null);
		} else {
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			getSlidingMenu().setSecondaryMenu(R.layout.right_menu_container);
			getSlidingMenu().setSecondaryShadowDrawable(R.drawable.menu_slide_shadow_right);
			getSlidingMenu().setOnClosedListener(toggleListener);
			result = (MFFragment) Fragment.instantiate(this, clazz.getName(), mRightMenuArguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.right_menu_container, result, "right-menu").commit();
		}

		try {
			invalidateOptionsMenu();
		} catch (Exception e) {
			Log.e("", "");
		}

		return result;
	}

	public void closeRightMenuFragment() {
		// Shows the content with animation, which closes whichever side menu is open.
		getSlidingMenu().showContent(true);
	}

	// WEBSERVICE STUFF
	@Override
	public void onWebserviceCallActive() {
		// Driven by the webservice manager while this activity is registered between onStart and
		// onStop.
		actionBarSetProgressIndeterminateVisibility(true);
	}

	@Override
	public void onWebserviceCallInactive() {
		actionBarSetProgressIndeterminateVisibility(false);
	}

	@Override
	public void onWebserviceCallError(WebserviceCallError error) {

	}

	// Navigation controller

	public void actionBarSetTitle(int titleRes) {
		actionBarSetTitle(getString(titleRes));
	}

	/**
	 * Writes to the custom title view when one exists and to the action bar otherwise. The title
	 * is stored either way so loadActionBar can reapply it, including before the action bar
	 * exists.
	 */
	public void actionBarSetTitle(CharSequence title) {
		if (getSupportActionBar() != null) {
			if (txtCustomTitle != null) {
				txtCustomTitle.setText(title);
			} else {
				getSupportActionBar().setTitle(title);
			}
		}
		currentActionBarTitle = title;
	}

	public void actionBarSetSubtitle(int subtitleRes) {
		actionBarSetSubtitle(getString(subtitleRes));
	}

	public void actionBarSetSubtitle(CharSequence subtitle) {
		if (getSupportActionBar() != null) {
			if (txtCustomSubtitle != null) {
				// Null or empty text hides the custom subtitle view instead of showing an empty
				// line.
				if (subtitle == null || subtitle.toString().equals("")) {
					txtCustomSubtitle.setVisibility(View.GONE);
				} else {
					txtCustomSubtitle.setVisibility(View.VISIBLE);
					txtCustomSubtitle.setText(subtitle);
				}
			} else {
				getSupportActionBar().setSubtitle(subtitle);
			}
		}
		currentActionBarSubtitle = subtitle;
	}

	public void actionBarSetProgressIndeterminateVisibility(boolean visible) {
	}

	public ActionBar.Tab actionBarNewTab() {
		// This getter and the ones below return null or -1, and the setters do nothing, when there
		// is no action bar yet.
		return getSupportActionBar() == null ? null : getSupportActionBar().newTab();
	}

	public void actionBarAddTab(ActionBar.Tab tab) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().addTab(tab);
		}
	}

	public void actionBarAddTab(ActionBar.Tab tab, int position) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().addTab(tab, position);
		}
	}

	public void actionBarRemoveTab(ActionBar.Tab tab) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().removeTab(tab);
		}
	}

	public void actionBarRemoveTabAt(int position) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().removeTabAt(position);
		}
	}

	public void actionBarSelectTab(ActionBar.Tab tab) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().selectTab(tab);
		}
	}

	public void actionBarSetSelectedNavigationItem(int position) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setSelectedNavigationItem(position);
		}
	}

	public ActionBar.Tab actionBarGetSelectedTab() {
		return getSupportActionBar() == null ? null : getSupportActionBar().getSelectedTab();
	}

	public ActionBar.Tab actionBarGetTabAt(int position) {
		return getSupportActionBar() == null ? null : getSupportActionBar().getTabAt(position);
	}

	public int actionBarGetSelectedTabPosition() {
		// Returns -1 before the action bar exists.
		return getSupportActionBar() == null ? -1 : getSupportActionBar().getSelectedNavigationIndex();
	}

	public void actionBarSetNavigationMode(NavigationMode mode) {
		int m = 0;
		// Maps the enum onto the ActionBar navigation constants. Tabs mode also calls
		// forceStackedTabs before the mode is applied.
		switch (mode) {
		case Standard:
			m = ActionBar.NAVIGATION_MODE_STANDARD;
			break;
		case List:
			m = ActionBar.NAVIGATION_MODE_LIST;
			break;
		case Tabs:
			m = ActionBar.NAVIGATION_MODE_TABS;
			forceStackedTabs();
			break;
		}
		getSupportActionBar().setNavigationMode(m);
	}

	public void actionBarShow() {
		getSupportActionBar().show();
	}

	public void actionBarHide() {
		getSupportActionBar().hide();
	}

	private void forceStackedTabs() {
	}

	private void disableEmbeddedTabs(Object ab) {
		try {
			Method setHasEmbeddedTabsMethod = ab.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			setHasEmbeddedTabsMethod.setAccessible(true);
			setHasEmbeddedTabsMethod.invoke(ab, false);
		} catch (Exception e) {
			app.logError(e, "Error disabling actionbar embedded");
		}
	}

	public NavigationMode actionBarGetNavigationMode() {
		NavigationMode mode;
		// Reverse of actionBarSetNavigationMode. A value outside the three known constants returns
		// null.
		switch (getSupportActionBar().getNavigationMode()) {
		case ActionBar.NAVIGATION_MODE_STANDARD:
			mode = NavigationMode.Standard;
			break;
		case ActionBar.NAVIGATION_MODE_LIST:
			mode = NavigationMode.List;
			break;
		case ActionBar.NAVIGATION_MODE_TABS:
			mode = NavigationMode.Tabs;
			break;
		default:
			mode = null;
			break;
		}
		return mode;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Applies the same landscape rule as onCreate, then reloads the action bar so the custom
		// views match the new configuration.
		getSupportActionBar().setDisplayShowHomeEnabled(
				newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
		getSupportActionBar().setHomeButtonEnabled(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
		getSlidingMenu().setSlidingEnabled(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);

		loadActionBar();
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Without a right menu the regular menu is built by the superclass. A failure there is
		// logged and returns false, so no panel is shown. In legacy mode with a centered title and
		// no visible items, a transparent disabled placeholder keeps the title centered. With a
		// right menu, only a settings item is added, the superclass is skipped and true is
		// returned.
		if (mRightMenuFragmentClass == null) // Show regular menu
		{

			boolean result = false;
			int itemCount;
			try {
				result = super.onCreatePanelMenu(featureId, menu);
			} catch (Throwable e) {
				Log.e("", "", e);
				return false;
			}

			if (mUsingLegacyActionBar) {
				if (centerActionBarTitle && !menu.hasVisibleItems()) {
					// Add a blank menu item to make sure that the title stays
					// centered
					menu.add("").setIcon(android.R.color.transparent)
							.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setEnabled(false);
				}
			} else {
				// In non-legacy mode the handling depends on the item count. With 0 items a
				// placeholder keeps the action bar, 1 item is left alone, and with more every item
				// is set to never show as an action. Before Honeycomb the item with the lowest
				// order is then forced to show. Example: orders 3, 1 and 2 leave the order-1 item
				// as the only action.
				itemCount = menu.size();

				switch (itemCount) {
				case 0: // No menu items were set, but we'd still like an
						// actionbar, so add an empty menu item
					menu.add("").setIcon(android.R.color.transparent)
							.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setEnabled(false);
					break;
				case 1: // default behaviour
					break;
				default: // More than 1 menu item

					// First, set all items to "never"; before Honeycomb the
					// one with the lowest order is then shown as action
					int i;

					for (i = 0; i < itemCount; i++) {
						MenuItem item = menu.getItem(i);
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
					}

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						MenuItem lowestOrderItem = menu.getItem(0);
						for (i = 1; i < itemCount; i++) {
							MenuItem item = menu.getItem(i);
							if (item.getOrder() < lowestOrderItem.getOrder())
								lowestOrderItem = item;
						}
						// Show only this menu item as action
						lowestOrderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}
					break;
				}
			}
			return result;
		} else {
			// Show settings icon, since this is the right menu and the user may
			// want to set this activity's settings
			menu.add(0, R.id.settings, 0, R.string.right_menu_settings)
					.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
					.setIcon(R.drawable.ic_action_settings_dark);
			return true;
		}

	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		// An open notification dialog is closed whenever the non-legacy panel is prepared.
		if (!mUsingLegacyActionBar && actionbarNotificationHelper != null) {
			// Try to close it if open in new actionbar
			actionbarNotificationHelper.closeDialog();
		}
		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (actionbarNotificationHelper != null) {
			actionbarNotificationHelper.closeDialog();
		}
		// Home toggles the sliding menu, except in landscape where sliding is off, and is consumed
		// either way. The settings item opens the right menu and is still passed on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				toggle();
			}
			return true;
		} else {
			if (item.getItemId() == R.id.settings) {
				getSlidingMenu().showSecondaryMenu();
			}
			return super.onOptionsItemSelected(item);
		}
	}

	public void setAnalyticsEventParams(Object... params) {
		// Arguments alternate key and value, and each is stored through toString, so every element
		// must be non-null. Example: ("id", 5, "type", "x") becomes {id=5, type=x}. An odd count
		// throws before the old parameters are cleared.
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException(String.format("Odd number of parameters in params (%d)",
					params.length));
		}

		analyticsEventParams.clear();

		for (int i = 0; i < params.length; i += 2) {
			analyticsEventParams.put(params[i].toString(), params[i + 1].toString());
		}
	}

	public void setExplicitDontUseFrame() {
		explicitDontUseFrame = true;
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		View fullView = inflater.inflate(R.layout.activity_mf_frame, null, false);
		topBar = fullView.findViewById(R.id.topBar);
		mfActionbar.setMainView(topBar);

		RelativeLayout contentView = (RelativeLayout) fullView.findViewById(R.id.content_view_container);
		optionButtonsContainer = (LinearLayout) fullView.findViewById(R.id.optionButtonsContainer);
		overflowMenuButtonsContainer = (LinearLayout) fullView.findViewById(R.id.overflow_menu_buttons_container);
		contentView.addView(v);
		super.setContentView(fullView, params);
	}

	public void disableTopBar() {
		if (topBar != null) {
			// Collapses the top bar by giving it a height of 0 instead of changing its visibility.
			topBar.getLayoutParams().height = 0;
		}
	}

	public MFFragment setContentFragment(Class<? extends MFFragment> fragmentClass, Bundle args) {
		// Every call builds a new frame and replaces the whole content view. The fragment is
		// tagged with its class name, and the lookup relies on that tag.
		FrameLayout frame = new FrameLayout(this);
		frame.setId(FRAME_CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A screen created anew (after a rotation) gets its fragment back from the saved state.
		MFFragment result = (MFFragment) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
		if (result == null) {
			result = (MFFragment) Fragment.instantiate(this, fragmentClass.getName(), args);
			getSupportFragmentManager().beginTransaction().add(FRAME_CONTENT_ID, result, fragmentClass.getName())
					.commit();
		}

		// The fragment is pushed even when it was found rather than created, so the stack always
		// has a head after this call.
		mFragmentStack.push(result);
		return result;
	}

	/**
	 * Requires a non-empty stack, since getFirst throws otherwise, so setContentFragment must run
	 * first. The current top fragment is hidden rather than removed, and the back-stack entry
	 * named after the class lets a back press undo the add and show it again. Hiding the keyboard
	 * fails quietly when nothing has focus.
	 */
	public MFFragment addContentFragment(Class<? extends MFFragment> fragmentClass, Bundle args) {
		MFFragment result = (MFFragment) Fragment.instantiate(this, fragmentClass.getName(), args);
		MFFragment topmostFragment = mFragmentStack.getFirst();

		getSupportFragmentManager().beginTransaction().add(FRAME_CONTENT_ID, result, fragmentClass.getName())
				.hide(topmostFragment).addToBackStack(fragmentClass.getName()).commit();

		mFragmentStack.push(result);
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		return result;
	}

	public boolean popContentFragment() {
		// Returns true only if a back-stack entry was popped, which onBackPressed uses to keep
		// mFragmentStack in step.
		return getSupportFragmentManager().popBackStackImmediate();
	}

	@Override
	public void onBackPressed() {
		if (notificationsActiveIndicator != null) {
			notificationsActiveIndicator.setVisibility(View.GONE);
		}
		// When no fragment entry is left to pop, the activity finishes directly instead of passing
		// the back press to the superclass.
		if (popContentFragment()) {
			mFragmentStack.pop();
		} else {
			finish();
		}
	}

	@Override
	public void onGotNetworkConnection() {
		// If the offline dialog is still open, the two events cancel out and it is simply
		// dismissed. Otherwise the online dialog is shown.
		if (lostNetworkConnectionDialog != null && lostNetworkConnectionDialog.isShowing()) {
			lostNetworkConnectionDialog.dismiss();
		} else {
			showGotNetworkDialog();
		}
	}

	/**
	 * Shows the 'has got network again' dialog. Override this if you want
	 * another dialog then the normal one.
	 */
	protected void showGotNetworkDialog() {
		// Created on first use and re-shown afterwards.
		if (gotNetworkConnectionDialog == null) {
			gotNetworkConnectionDialog = MFDialog.showOKDialog(this, R.string.online_mode_dialog_title,
					R.string.online_mode_dialog_content);
		} else {
			gotNetworkConnectionDialog.show();
		}
	}

	@Override
	public void onLostNetworkConnection() {
		// The mirror of onGotNetworkConnection: an open online dialog is just dismissed.
		if (gotNetworkConnectionDialog != null && gotNetworkConnectionDialog.isShowing()) {
			gotNetworkConnectionDialog.dismiss();
		} else {
			showLostNetworkDialog();
		}
	}

	/**
	 * Override point for the offline dialog. showLostNetworkDialog calls it only until the first
	 * dialog is cached.
	 */
	protected MFDialog getLostNetworkDialog() {
		return MFDialog.showOKDialog(this, R.string.offline_mode_dialog_title,
				R.string.offline_mode_dialog_content);
	}

	/**
	 * Shows the offline mode information dialog. Override this if you want
	 * another dialog then the normal one
	 */
	protected void showLostNetworkDialog() {
		if (lostNetworkConnectionDialog == null) {
			lostNetworkConnectionDialog = getLostNetworkDialog();
		} else {
			lostNetworkConnectionDialog.show();
		}
	}

	/**
	 * Starts the activity of the given menu item and asks the other
	 * activities in the task to finish.
	 */
	public void startActivityInNewTask(MFMenuItem itemToSelect) {
		startActivityInNewTask(itemToSelect, itemToSelect.activityClass, itemToSelect.extras);
	}

	/**
	 * Sets currentMenuItem for the new activity but adds no flags and no clear extra, so the
	 * existing back stack stays intact.
	 */
	public void startActivityNotInNewTask(MFMenuItem itemToSelect) {
		currentMenuItem = itemToSelect;
		Intent i = new Intent(this, itemToSelect.activityClass);
		if (itemToSelect.extras != null) {
			i.putExtras(itemToSelect.extras);
		}
		startActivity(i);
	}

	public void startActivityInNewTask(MFMenuItem itemToSelect, Bundle extras) {
		startActivityInNewTask(itemToSelect, itemToSelect.activityClass, extras);
	}

	public void startActivityInNewTask(MFMenuItem itemToSelect, Class<? extends Activity> activityClass,
			Bundle extras) {
		startActivityInNewTask(this, itemToSelect, activityClass, extras);
	}

	/**
	 * CLEAR_TOP removes any activities above an existing instance of the target in the task. A
	 * bundle is always attached, empty when extras is null. The clear-others extra makes the
	 * started activity's onCreate broadcast ACTION_FINISH_OTHER_ACTIVITIES_IN_TASK.
	 */
	public static void startActivityInNewTask(Context context, MFMenuItem itemToSelect,
			Class<? extends Activity> activityClass, Bundle extras) {
		currentMenuItem = itemToSelect;
		Intent i = new Intent(context, activityClass);
		// Replace current activity if already open, otherwise launch new
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (extras != null) {
			i.putExtras(extras);
		} else {
			i.putExtras(new Bundle());
		}
		i.putExtra(EXTRA_CLEAR_OTHER_ACTIVITIES, true);
		context.startActivity(i);
	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Falls back to a new View when nothing has focus, so the call always has a view to take a
		// window token from.
		View view = getCurrentFocus();
		if (view == null)
			view = new View(this);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// support action bar
	public MFActionBar getSupportActionBar() {
		// Returns MFActionBar rather than a platform action bar. It is null before onCreate.
		return mfActionbar;
	}

	public MFMenuInflater getSupportMenuInflater() {
		// Each call returns a new inflater.
		return new MFMenuInflater();
	}

	/**
	 * When set and returning a non-empty list, the provider's items take precedence over
	 * getMenuItems in invalidateOptionsMenu.
	 */
	public interface MenuProvider {
		public ArrayList<ActionbarMenuItem> provideMenu();
	}

	MenuProvider menuProvider;

	public void setMenuProvider(MenuProvider menuProvider) {
		this.menuProvider = menuProvider;
	}

	/**
	 * A value of 0 leaves the bar without buttons. Passing invalidate as true rebuilds the buttons
	 * immediately.
	 */
	public void setMaxActionbarMenuItems(int maxMenuItems, boolean invalidate) {
		this.maxMenuItems = maxMenuItems;
		if (invalidate) {
			invalidateOptionsMenu();
		}
	}

	@Override
	public void invalidateOptionsMenu() {

		// The provider is asked up to three times here. The default getMenuItems returns the
		// current field, so without a provider the previous list is kept.
		if ((menuProvider != null && menuProvider.provideMenu() != null && menuProvider.provideMenu().size() != 0)) {
			menuItems = menuProvider.provideMenu();
		} else {
			menuItems = getMenuItems();
		}
		Log.i("HELP_MENU", "HELP_MENU - invalidate");

		// optionButtonsContainer is only set in setContentView. A fragment restored while the
		// activity is created anew asks before that, and gets its buttons when onResume calls
		// this. With maxMenuItems 0 the buttons are cleared and none are added.
		if (optionButtonsContainer == null) {
			return;
		}
		optionButtonsContainer.removeAllViews();
		if (maxMenuItems != 0) {
			// If the items fit, each gets its own button. Otherwise the first maxMenuItems - 1 get
			// buttons and the last slot becomes the overflow button. Example: maxMenuItems 3 and 5
			// items give buttons for items 0 and 1, and the overflow lists items 2, 3 and 4. With
			// maxMenuItems 1 and 2 items, only the overflow button remains.
			if (menuItems.size() > maxMenuItems) {

				// get all visible items
				for (int i = 0; i < maxMenuItems - 1; i++) {
					final ActionbarMenuItem item = menuItems.get(i);
					final View menuButtonItem = inflater.inflate(R.layout.actionbar_menu_item,
							optionButtonsContainer, false);
					ImageView iconImageView = (ImageView) menuButtonItem
							.findViewById(R.id.actionbar_menu_button_icon);
					TextView textIconView = (TextView) menuButtonItem.findViewById(R.id.actionbar_text_label);
					// A button shows its icon only when an icon resource is set, and its label
					// only when button text is given.
					if (item.getIconRes() != null) {
						iconImageView.setImageResource(item.getIconRes());
					}
					if (item.getTextInButton() != null) {
						textIconView.setText(item.getTextInButton());
						textIconView.setVisibility(View.VISIBLE);
					}

					menuButtonItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissNotificationArea();
							if (item.getClickAction() != null) {
								item.getClickAction().run();
							}
						}
					});

					optionButtonsContainer.addView(menuButtonItem);
				}

				// add the menu button and more items
				final View menuButtonItem = inflater.inflate(R.layout.actionbar_menu_item,
						optionButtonsContainer, false);
				ImageView iconImageView = (ImageView) menuButtonItem
						.findViewById(R.id.actionbar_menu_button_icon);
				iconImageView.setImageResource(R.drawable.ic_action_overflow_dark);

				menuButtonItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissNotificationArea();
						// The overflow list is rebuilt from menuItems on each opening, so it
						// reflects the latest invalidate. A second click hides it.
						if (overflowMenuButtonsContainer.getVisibility() == View.GONE) {
							overflowMenuButtonsContainer.setVisibility(View.VISIBLE);
							overflowMenuButtonsContainer.removeAllViews();

							for (int i = maxMenuItems - 1; i < menuItems.size(); i++) {
								final ActionbarMenuItem item = menuItems.get(i);
								View menuActionbarOverflowedItem = inflater.inflate(
										R.layout.menuitem_underlying_from_actionbar_overflowing,
										optionButtonsContainer, false);

								ImageView iconImageView = (ImageView) menuActionbarOverflowedItem
										.findViewById(R.id.icon);
								TextView textIconView = (TextView) menuActionbarOverflowedItem
										.findViewById(R.id.text);

								if (item.getIconRes() != null) {
									iconImageView.setImageResource(item.getIconRes());
								}

								// Overflow rows always show the item's title resource, while
								// top-bar buttons show getTextInButton.
								textIconView.setText(item.getTitleRes());
								textIconView.setVisibility(View.VISIBLE);

								menuActionbarOverflowedItem.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (item.getClickAction() != null) {
											item.getClickAction().run();
										}
										// The overflow area closes after the item's action has
										// run.
										overflowMenuButtonsContainer.setVisibility(View.GONE);
										dismissNotificationArea();
									}
								});

								overflowMenuButtonsContainer.addView(menuActionbarOverflowedItem);
							}

						} else {
							// hide menu
							overflowMenuButtonsContainer.setVisibility(View.GONE);
						}
					}
				});

				optionButtonsContainer.addView(menuButtonItem);
			} else {
				for (int i = 0; i < menuItems.size(); i++) {
					final ActionbarMenuItem item = menuItems.get(i);
					final View menuButtonItem = inflater.inflate(R.layout.actionbar_menu_item,
							optionButtonsContainer, false);
					ImageView iconImageView = (ImageView) menuButtonItem
							.findViewById(R.id.actionbar_menu_button_icon);
					TextView textIconView = (TextView) menuButtonItem.findViewById(R.id.actionbar_text_label);

					if (item.getIconRes() != null) {
						iconImageView.setImageResource(item.getIconRes());
					}
					if (item.getTextInButton() != null) {
						textIconView.setText(item.getTextInButton());
						textIconView.setVisibility(View.VISIBLE);
					}
					menuButtonItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissNotificationArea();
							if (item.getClickAction() != null) {
								item.getClickAction().run();
							}
						}
					});
					Log.i("HELP_MENU", "HELP_MENU - added");

					optionButtonsContainer.addView(menuButtonItem);
				}
			}
			optionButtonsContainer.invalidate();
		}
	}

	public void dismissNotificationArea() {
		// A missing helper or a failing close is logged instead of propagating, so button clicks
		// continue.
		try {
			actionbarNotificationHelper.closeDialog();
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	/**
	 * Used as the crash-report breadcrumb and in the screen-open analytics event. Returning null
	 * skips the event.
	 */
	public abstract String getNameForStatistics();

	public ArrayList<ActionbarMenuItem> getMenuItems() {
		// The default just returns the current list. Subclasses override it to supply their
		// buttons when no MenuProvider is set.
		return menuItems;
	}

	public Integer getOptionsMenuRes() {
		return null;
	}

	/**
	 * Implemented by the two helpers assigned in this class. onDestroy calls destroy, and
	 * closeDialog runs on pause, menu selection, panel preparation and option-button clicks.
	 */
	public interface NotificationHelper {
		public void destroy();

		public void closeDialog();
	}

}
