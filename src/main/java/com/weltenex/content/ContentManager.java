/*
 * Groups the app's content objects, builds them all once in the constructor and shares them
 * through public final fields. It also keeps a private preferences file with general settings,
 * per-user timestamps, per-user visited screens and per-user last-sync times. Per-user keys embed
 * the current user id when each call is made, so the same call reads different values after the
 * user changes. It also tracks the offset between the server's clock and the device clock, used to
 * give server time and relative times.
 */
package com.weltenex.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.weltenex.WelteNexApplication;
import com.weltenex.actionbar.NotificationsContent;
import com.weltenex.content.competition.CompetitionContent;
import com.weltenex.content.dindag.DinDagContent;
import com.weltenex.content.mailbox.MailboxContent;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent;
import com.weltenex.modules.recipes.RecipeContent;
import com.weltenex.modules.route.RouteContent;
import com.weltenex.modules.rygestop.RygestopContent;
import com.weltenex.modules.social.SocialContent;
import com.weltenex.modules.tests.TestsContent;
import com.weltenex.modules.videnom.VidenOmContent;
import com.weltenex.modules.videos.VideosContent;

/**
 * The app's content: the local settings store, the per-user timestamps and visited screens, the
 * sync times, and one content object per area, each reading the local tables and calling the web
 * service.
 */
public class ContentManager {
	/**
	 * The name of the preferences file that holds every key written by this class.
	 */
	private static final String PREFERENCES = "content_manager";

	private final WelteNexApplication app;
	private final SharedPreferences preferences;
	/**
	 * Server time minus device time, in milliseconds. It stays 0 until a positive server time is
	 * recorded, so server time equals device time until then.
	 */
	private long serverTimeOffset = 0;

	public final HelpContent help;
	public final UsersContent users;
	public final NotificationsContent notifications;
	public final CompetitionContent competition;
	public final VideosContent videos;
	public final SocialContent social;
	public final RecipeContent recipes;
	public final MailboxContent mailbox;
	public final TestsContent tests;
	public final VidenOmContent viden_om;
	public final RygestopContent rygestop;
	public final FavoritesContent favorites;
	public final DinDagContent din_dag;
	public final SignupContent signup;
	public final RouteContent route;
	public final MaalOgStatusContent maal_og_status;

	/**
	 * Told when a sync that requestSync started is done.
	 */
	public interface SynchronizerObserver {
		void synchronizerComplete(SynchronizerType type);
	}

	/**
	 * Each content object is given the application and built in this order; none of them gets this
	 * manager.
	 */
	public ContentManager(WelteNexApplication app) {
		this.app = app;
		preferences = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		help = new HelpContent(app);
		users = new UsersContent(app);
		notifications = new NotificationsContent(app);
		competition = new CompetitionContent(app);
		videos = new VideosContent(app);
		social = new SocialContent(app);
		recipes = new RecipeContent(app);
		mailbox = new MailboxContent(app);
		tests = new TestsContent(app);
		viden_om = new VidenOmContent(app);
		rygestop = new RygestopContent(app);
		favorites = new FavoritesContent(app);
		din_dag = new DinDagContent(app);
		signup = new SignupContent(app);
		route = new RouteContent(app);
		maal_og_status = new MaalOgStatusContent(app);
	}

	/**
	 * Settings are stored under a "setting." prefix and are not tied to a user.
	 */
	public String getSetting(String key, String defaultValue) {
		return preferences.getString("setting." + key, defaultValue);
	}

	public void putSetting(String key, String value) {
		preferences.edit().putString("setting." + key, value).apply();
	}

	/**
	 * For example, for user 42 the key "updated.news" becomes "user.42.updated.news". This keeps
	 * the values of different users on one device apart.
	 */
	private String userKey(String key) {
		return "user." + app.getUserId_2() + "." + key;
	}

	/**
	 * Returns 0 when the content has never been marked as updated for the current user.
	 */
	public long getUserLastUpdatedTimestamp(String contentId) {
		return preferences.getLong(userKey("updated." + contentId), 0);
	}

	public void setUserLastUpdatedNow(String contentId) {
		preferences.edit().putLong(userKey("updated." + contentId), System.currentTimeMillis()).apply();
	}

	/**
	 * The key uses the full class name, so renaming or moving the activity class loses its visited
	 * flag.
	 */
	public void setActivityVisited(Class<?> activityClass) {
		preferences.edit().putBoolean(userKey("visited." + activityClass.getName()), true).apply();
	}

	public boolean hasUserVisitedActivity(Class<?> activityClass) {
		return preferences.getBoolean(userKey("visited." + activityClass.getName()), false);
	}

	/**
	 * The key uses the enum constant's name, so renaming a SynchronizerType loses its stored time.
	 * A type that was never synced returns 0.
	 */
	public long getLastSyncTimestamp(SynchronizerType type) {
		return preferences.getLong(userKey("sync." + type.name()), 0);
	}

	public void setLastSyncTimestamp(SynchronizerType type, long timestamp) {
		preferences.edit().putLong(userKey("sync." + type.name()), timestamp).apply();
	}

	/**
	 * The result of the sync is ignored, and this method does not notify any SynchronizerObserver.
	 */
	public void requestSync(final SynchronizerType type) {
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, type.createSynchronizer(app));
	}

	/**
	 * The server's clock, as the last answer of the web service gave it.
	 */
	public void setServerTime(long serverTime) {
		// A server time of 0 or less leaves the previous offset unchanged. For example, a server
		// time of 1,000,500 at device time 1,000,000 gives an offset of 500, and later, at device
		// time 1,002,000, getServerTime returns 1,002,500.
		if (serverTime > 0) {
			serverTimeOffset = serverTime - System.currentTimeMillis();
		}
	}

	public long getServerTime() {
		return System.currentTimeMillis() + serverTimeOffset;
	}

	/**
	 * Taking the larger of the timestamp and the server time means a timestamp ahead of the server
	 * clock shows as no time elapsed, never as a time in the future. Spans are counted in whole
	 * minutes at the least.
	 */
	public CharSequence getRelativeServerTimestampString(long timestamp) {
		return DateUtils.getRelativeTimeSpanString(timestamp, Math.max(timestamp, getServerTime()),
				DateUtils.MINUTE_IN_MILLIS);
	}
}
