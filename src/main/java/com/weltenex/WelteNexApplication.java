/*
 * Builds the app's shared services once in onCreate and hands them out as public fields, while
 * static fields hold settings that must be filled in before any screen runs. The profile getters
 * read through ProfileManager and fall back to 0 or false when nobody is logged in. startSyncTask,
 * informUserOfError and userLogout are the shared routines that screens call for syncing, error
 * display and logout. The locale is switched at run time through updateLocale. Static and instance
 * log helpers all write under one tag.
 */
package com.weltenex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.weltenex.analytics.Analytics;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.ContentManager;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.resources.ResourceManager;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * The application: owns the content, the logged-in profile, the web service, the connection state
 * and the analytics, runs the syncs, and logs. The project's application class configures it in
 * a static initializer before it is created.
 */
public class WelteNexApplication extends Application {
	/**
	 * Tag for every log line written by the helpers at the end of this class.
	 */
	private static final String TAG = "WelteNex";
	/**
	 * Broadcast by userLogout after the user's data has been deleted, so receivers already see the
	 * logged-out state.
	 */
	public static final String ACTION_LOGOUT = "com.weltenex.ACTION_LOGOUT";
	/**
	 * When set, points the web service at another address (e.g. a server on this machine).
	 */
	public static final String PROPERTY_WEBSERVICE_URL = "helse.webservice_url";

	/**
	 * Settings filled in from outside before onCreate; the values here apply only if nothing sets
	 * them.
	 */
	public static boolean DEBUGGING = false;
	public static boolean USE_BUGSENSE = false;
	public static String APP_NAME = "";
	public static Class<? extends Activity> DIET_ACTIVITY_CLASS = null;
	public static Class<? extends Activity> LOGIN_ACTIVITY_CLASS = null;
	public static Class<? extends Activity> sCustomStartActivityClass = null;
	public static Bundle sCustomStartActivityExtras = null;
	public static Typeface FONT_TYPEFACE_REGULAR = null;
	public static Activity activeActivity = null;
	public static long PAUSE_TIMESTAMP = 0;
	/**
	 * 5 * 60 * 1000 = 300000, which is five minutes if read as milliseconds.
	 */
	public static long LOCK_INTERVAL = 5 * 60 * 1000;

	/**
	 * Assigned in onCreate; until then the static getSession returns null.
	 */
	private static WelteNexApplication instance;
	/**
	 * Null until updateLocale is first called.
	 */
	private static Locale chosenLocale = null;

	public ContentManager content;
	public ProfileManager profileManager;
	public WebserviceManager webservice;
	public ConnectionManager connectionManager;
	public Analytics flurry;
	public ResourceManager resources;

	/**
	 * A locale paired with its display name; toString returns the name, so a list that shows
	 * objects through toString displays the name.
	 */
	public static class LocaleAnswer {
		public final Locale locale;
		private final String label;

		public LocaleAnswer(Locale locale, String label) {
			this.locale = locale;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static getSession reads the session through this field.
		instance = this;
		// A malformed URL in the system property is only logged, and the configured address stays
		// as it was.
		String url = System.getProperty(PROPERTY_WEBSERVICE_URL);
		if (url != null) {
			try {
				ApplicationConfiguration.WEBSERVICE_URL = new URL(url);
			} catch (MalformedURLException e) {
				LogError(e);
			}
		}
		// The app's name comes from the manifest label resource.
		APP_NAME = getString(getApplicationInfo().labelRes);
		connectionManager = new ConnectionManager();
		webservice = new WebserviceManager(this);
		profileManager = new ProfileManager(this);
		flurry = new Analytics();
		resources = new ResourceManager(this);
		content = new ContentManager(this);
	}

	/**
	 * The session of the logged-in user, or null.
	 */
	public static String getSession() {
		// Also null when nobody is logged in, because the session key is then absent from the
		// preferences.
		return instance == null ? null : instance.profileManager.getSession();
	}

	/**
	 * Null before profileManager exists and after logout, which clears the profile.
	 */
	private LoginProfile profile() {
		return profileManager == null ? null : profileManager.getCurrentLoginProfile();
	}

	/**
	 * These id getters return 0 when no profile is present, for example after logout.
	 */
	public long getPartnerId() {
		return profile() == null ? 0 : profile().partnerId;
	}

	public long getUserId_2() {
		return profile() == null ? 0 : profile().userId;
	}

	public long getTeamId() {
		return profile() == null ? 0 : profile().teamId;
	}

	public long getTeamGroupId() {
		return profile() == null ? 0 : profile().teamGroupId;
	}

	public boolean isPrivatePartner() {
		return profile() != null && profile().privatePartner;
	}

	public static boolean infoButtonInBodyAge() {
		return ApplicationConfiguration.getBoolean("bodyage.info_button", false);
	}

	public void startSyncTask(AsyncSyncTask.SyncDoneListener listener, AbstractSynchronizer... synchronizers) {
		// The thread pool executor lets several syncs run side by side instead of queuing behind
		// AsyncTask's serial default executor.
		new AsyncSyncTask(this, listener, synchronizers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Shows the server's error message: in a dialog on a screen, else as a toast.
	 */
	public void informUserOfError(Context context, WebserviceCallError error) {
		// Network errors show the app's own no-connection text instead of the server's message.
		String message = error.isNetworkError() ? getString(R.string.error_no_connection) : error.getMessage();
		// A dialog needs a live activity; with any other context, or an activity that is
		// finishing, a toast on the application context is shown instead.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			MFDialog.showOKDialog(context, getString(R.string.error_title), message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ends the session: the user's data is deleted, the screens that need a login close and the
	 * login screen shows.
	 */
	public void userLogout() {
		// Local data is deleted before the broadcast goes out, so receivers already see the
		// logged-out state.
		profileManager.clearCurrentUserAccountsContent();
		sendBroadcast(new Intent(ACTION_LOGOUT));
		// With no login class configured, only the data is cleared and no screen opens.
		if (LOGIN_ACTIVITY_CLASS != null) {
			Intent login = new Intent(this, LOGIN_ACTIVITY_CLASS);
			// NEW_TASK is required to start an activity from the application context, and
			// CLEAR_TASK drops the existing screens so Back cannot return to them.
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(login);
		}
	}

	public static Locale getChosenLocale() {
		return chosenLocale;
	}

	public void updateLocale(Locale locale) {
		chosenLocale = locale;
		Locale.setDefault(locale);
		// The configuration is copied so that the shared one is not changed in place.
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	public LocaleAnswer[] getLocaleChoices() {
		return new LocaleAnswer[] { new LocaleAnswer(new Locale("da", "DK"), "Dansk"),
				new LocaleAnswer(new Locale("en", "GB"), "English") };
	}

	// Logging

	public static void LogVerbose(String format, Object... args) {
		// String.format uses the default locale, which updateLocale changes.
		Log.v(TAG, String.format(format, args));
	}

	public static void LogDebug(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void LogError(String message) {
		Log.e(TAG, message);
	}

	public static void LogError(Throwable throwable) {
		Log.e(TAG, throwable.getMessage(), throwable);
	}

	public void logVerbose(String format, Object... args) {
		LogVerbose(format, args);
	}

	public void logDebug(String format, Object... args) {
		LogDebug(format, args);
	}

	/**
	 * This overload formats its arguments; the Throwable overload below logs its message as given.
	 */
	public void logError(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}

	public void logError(Throwable throwable, String message) {
		Log.e(TAG, message, throwable);
	}
}
