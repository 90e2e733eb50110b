/*
 * Goal and reminder writes call the webservice and, on success, run GoalSynchronizer, so the
 * caller hears of completion only after the sync has run. Goal lookups read TableStatusGoals
 * directly. Goal categories and periods are built from parallel resource arrays. The two reminder
 * lookups return the last cached answer at once and ask the server again; a new answer goes into
 * the cache and to the callback, while a failed lookup is only logged.
 */
package com.weltenex.modules.maal_og_status;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.GoalSynchronizer;
import com.weltenex.database.tables.TableStatusGoals;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goals and reminders. The user's goals and reminders are kept on the server and synced into
 * TableStatusGoals and TableStatusReminders (GoalSynchronizer); a write goes to the server and is
 * then synced back. The goal categories and periods to choose from are the app's own resources;
 * the reminder categories and repetitions come from the server and are kept while the app runs.
 */
public class MaalOgStatusContent {
	/**
	 * Used for the webservice, sync tasks, the user id, queries and logging.
	 */
	private final WelteNexApplication app;
	/**
	 * Holds the last successful getReminderCategories answer. It is null until then and is
	 * replaced whole on each answer.
	 */
	private ReminderArticleCategoryItem[] reminderCategories = null;
	/**
	 * Holds the last successful getReminderRepetitions answer; null until then.
	 */
	private ReminderRepetition[] reminderRepetitions = null;

	public MaalOgStatusContent(WelteNexApplication app) {
		this.app = app;
	}

	public enum GoalStatus {
		AwaitingResponse(0);

		public final int statusCode;

		GoalStatus(int statusCode) {
			this.statusCode = statusCode;
		}
	}

	public static class Goal {
		public int id;
		public String text;
	}

	public static class GoalArticleItem {
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	public static class GoalArticleCategoryItem {
		public String name;
		public GoalArticleItem[] articles;

		@Override
		public String toString() {
			return name;
		}
	}

	public static class GoalTimePeriod {
		public int durationDays;
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	public static class ReminderArticleItem {
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	public static class ReminderArticleCategoryItem {
		public int id;
		public String name;
		public ReminderArticleItem[] articles;

		@Override
		public String toString() {
			return name;
		}
	}

	public static class ReminderRepetition {
		public int repetitionId;
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	public interface GoalOperationCallback {
		void goalOperationCompleted();

		void error(WebserviceCallError callError);
	}

	public interface ReminderOperationCallback {
		void reminderOperationCompleted();

		void error(WebserviceCallError error);
	}

	public interface GetReminderCategoriesAndRefreshCallback {
		void reminderCategoriesRefreshed(ReminderArticleCategoryItem[] categories);
	}

	public interface GetReminderRepetitionsAndRefreshCallback {
		void reminderRepetitionsRefreshed(ReminderRepetition[] repetitions);
	}

	// Goals

	/**
	 * The user's goal with that server id, or null.
	 */
	public Goal getGoalFromId(int id) {
		// Filtered by the user as well as the id, so another user's goal with that id gives null.
		Cursor c = new QueryBuilder(TableStatusGoals._CONTENT_URI).select("_id", "text")
				.whereUserId(app.getUserId_2()).whereColumnEquals("_id", id).query(app);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Goal goal = new Goal();
			goal.id = c.getInt(0);
			goal.text = c.getString(1);
			return goal;
		} finally {
			// Closed on both paths, including the null return.
			c.close();
		}
	}

	/**
	 * The categories (maal_og_status_goal_categories) with their goals (the string array that
	 * maal_og_status_goal_category_goals gives for each).
	 */
	public GoalArticleCategoryItem[] getGoalCategories(MFActivity activity) {
		Resources res = activity.getResources();
		String[] names = res.getStringArray(R.array.maal_og_status_goal_categories);
		// Each entry of this typed array refers to a string array holding one category's goals, in
		// the same order as the names.
		TypedArray goals = res.obtainTypedArray(R.array.maal_og_status_goal_category_goals);
		GoalArticleCategoryItem[] categories = new GoalArticleCategoryItem[names.length];
		for (int i = 0; i < names.length; i++) {
			categories[i] = new GoalArticleCategoryItem();
			categories[i].name = names[i];
			// Index i pairs with name i. If the typed array is shorter, getResourceId returns the
			// default 0, and getStringArray then throws Resources.NotFoundException.
			String[] texts = res.getStringArray(goals.getResourceId(i, 0));
			categories[i].articles = new GoalArticleItem[texts.length];
			for (int j = 0; j < texts.length; j++) {
				categories[i].articles[j] = new GoalArticleItem();
				categories[i].articles[j].name = texts[j];
			}
		}
		// A TypedArray must be recycled after use; this is done only after the loop has read every
		// id.
		goals.recycle();
		return categories;
	}

	public GoalTimePeriod[] getGoalTimePeriods(MFActivity activity) {
		String[] names = activity.getResources().getStringArray(R.array.maal_og_status_goal_period_names);
		// Names and days are parallel: period i is names[i] with days[i]. A days array shorter
		// than names throws ArrayIndexOutOfBoundsException, and extra days are ignored.
		int[] days = activity.getResources().getIntArray(R.array.maal_og_status_goal_period_days);
		GoalTimePeriod[] periods = new GoalTimePeriod[names.length];
		for (int i = 0; i < names.length; i++) {
			periods[i] = new GoalTimePeriod();
			periods[i].name = names[i];
			periods[i].durationDays = days[i];
		}
		return periods;
	}

	public void createGoal(MFActivity activity, int durationDays, String text, final GoalOperationCallback callback) {
		// A new goal reaches the local table only through the sync that goalCallback starts on
		// success.
		app.webservice.callAsync("createGoal", goalCallback(callback), "duration_days", durationDays, "text", text);
	}

	public void deleteGoal(MFActivity activity, int goalId, final GoalOperationCallback callback) {
		app.webservice.callAsync("deleteGoal", goalCallback(callback), "goal_id", goalId);
	}

	/**
	 * Success runs a goal sync and calls goalOperationCompleted when the sync ends, whatever its
	 * error message. A call error goes straight to callback.error without a sync, so the callback
	 * must not be null here.
	 */
	private WebserviceManager.Callback goalCallback(final GoalOperationCallback callback) {
		return new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
					@Override
					public void syncDoneOrErrorMessage(String optionalErrorMessage) {
						callback.goalOperationCompleted();
					}
				}, new GoalSynchronizer(app));
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.error(error);
			}
		};
	}

	// Reminders

	/**
	 * Syncs the user's reminders (and goals) into the local tables; the callback may be null.
	 */
	public void refreshReminders(MFActivity activity, final ReminderOperationCallback callback) {
		// The sync's error message is not passed on; a non-null callback is told of completion
		// either way.
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
				if (callback != null) {
					callback.reminderOperationCompleted();
				}
			}
		}, new GoalSynchronizer(app));
	}

	public void createReminder(MFActivity activity, int repetitionId, int categoryId, long timestampMillis,
			String text, ReminderOperationCallback callback) {
		// timestampMillis is sent as timestamp_reminder; the other values go under the names
		// shown.
		app.webservice.callAsync("createReminder", reminderCallback(activity, callback), "repetition_id",
				repetitionId, "category_id", categoryId, "timestamp_reminder", timestampMillis, "text", text);
	}

	/**
	 * Deletes the reminder on the server; with a null callback a failure is only logged.
	 */
	public void deleteReminder(MFActivity activity, int reminderId, ReminderOperationCallback callback) {
		app.webservice.callAsync("deleteReminder", reminderCallback(activity, callback), "reminder_id", reminderId);
	}

	private WebserviceManager.Callback reminderCallback(final MFActivity activity,
			final ReminderOperationCallback callback) {
		return new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				// A successful create or delete is followed by a refresh, so the callback's
				// completion comes only after the sync. A null callback still gets the sync.
				refreshReminders(activity, callback);
			}

			@Override
			public void onError(WebserviceCallError error) {
				if (callback != null) {
					callback.error(error);
				} else {
					app.logError("Reminder call failed: %s", error.getMessage());
				}
			}
		};
	}

	/**
	 * Returns the categories known now (null before the first answer) and asks the server again;
	 * the callback gets its answer.
	 */
	public ReminderArticleCategoryItem[] getReminderCategoriesAndRefresh(MFActivity activity,
			final GetReminderCategoriesAndRefreshCallback callback) {
		app.webservice.callAsync("getReminderCategories", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray array = result.optJSONArray("categories");
				// A missing "categories" array gives an empty result rather than a failure; e.g.
				// {} yields zero categories.
				ReminderArticleCategoryItem[] categories = new ReminderArticleCategoryItem[array == null ? 0 : array.length()];
				for (int i = 0; i < categories.length; i++) {
					JSONObject json = array.optJSONObject(i);
					categories[i] = new ReminderArticleCategoryItem();
					// optInt and optString give 0 and "" for a missing id or name.
					categories[i].id = json.optInt("id");
					categories[i].name = json.optString("name");
					JSONArray articles = json.optJSONArray("articles");
					// A category without "articles" gets an empty array; e.g.
					// {"id":3,"name":"Walk"} becomes category 3 with no articles.
					categories[i].articles = new ReminderArticleItem[articles == null ? 0 : articles.length()];
					for (int j = 0; j < categories[i].articles.length; j++) {
						categories[i].articles[j] = new ReminderArticleItem();
						categories[i].articles[j].name = articles.optJSONObject(j).optString("name");
					}
				}
				// The cache is replaced before the callback runs, so a lookup made from inside the
				// callback already returns the new categories.
				reminderCategories = categories;
				callback.reminderCategoriesRefreshed(categories);
			}

			@Override
			public void onError(WebserviceCallError error) {
				// A failure leaves the cache as it was and never calls the callback.
				app.logError("Reminder categories not refreshed: %s", error.getMessage());
			}
		});
		// Returns the cache as it stands now; the call just made answers only through the
		// callback.
		return reminderCategories;
	}

	public ReminderRepetition[] getReminderRepetitionsAndRefresh(MFActivity activity,
			final GetReminderRepetitionsAndRefreshCallback callback) {
		app.webservice.callAsync("getReminderRepetitions", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray array = result.optJSONArray("repetitions");
				// As with categories, a missing "repetitions" array gives an empty result, and
				// missing fields give 0 and "".
				ReminderRepetition[] repetitions = new ReminderRepetition[array == null ? 0 : array.length()];
				for (int i = 0; i < repetitions.length; i++) {
					repetitions[i] = new ReminderRepetition();
					repetitions[i].repetitionId = array.optJSONObject(i).optInt("id");
					repetitions[i].name = array.optJSONObject(i).optString("name");
				}
				// Cached before the callback, as for categories.
				reminderRepetitions = repetitions;
				callback.reminderRepetitionsRefreshed(repetitions);
			}

			@Override
			public void onError(WebserviceCallError error) {
				// On failure the previous repetitions stay cached and the callback is not called.
				app.logError("Reminder repetitions not refreshed: %s", error.getMessage());
			}
		});
		// A caller gets null here until one repetitions call has succeeded.
		return reminderRepetitions;
	}
}
