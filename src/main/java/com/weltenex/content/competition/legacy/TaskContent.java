package com.weltenex.content.competition.legacy;

import android.database.Cursor;
import android.os.AsyncTask;

import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.tables.TableTaskAnswers;
import com.weltenex.database.tables.TableTasks;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly task (the legacy competition's challenge): the partner's current task (TableTasks,
 * synced by ChallengeSynchronizer) and the user's answer to it (TableTaskAnswers, synced by
 * TaskSynchronizer). A task awaits the user's response until it is accepted or rejected; an
 * accepted task is answered with one of its choices, whose id is the status code it ends in.
 */
public class TaskContent {
	private final WelteNexApplication app;

	public enum TaskStatus {
		NoTask(0), AwaitingResponse(1), Accepted(2), Rejected(3), NotCompleted(4), PartiallyCompleted(5), Completed(6);

		public final int statusCode;

		TaskStatus(int statusCode) {
			this.statusCode = statusCode;
		}

		static TaskStatus fromCode(int code) {
			for (TaskStatus status : values()) {
				if (status.statusCode == code) {
					return status;
				}
			}
			return AwaitingResponse;
		}
	}

	public static class TaskItemChoice {
		public int id;
		public String text;

		@Override
		public String toString() {
			return text;
		}
	}

	public static class TaskItem {
		long id;
		public String title;
		public String intro;
		public String question;
		public TaskStatus status;
		public List<TaskItemChoice> choices = new ArrayList<TaskItemChoice>();
	}

	public interface GetCurrentTaskItemCallback {
		/**
		 * newItem is null when no task is running.
		 */
		void getCurrentTaskItemCompleted(TaskItem newItem);
	}

	public interface ChangeTaskStatusCallback {
		void taskStatusChanged(TaskItem newItem);
	}

	public TaskContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * Reads the running task in the background; the callback runs on the main thread afterwards.
	 */
	public void getCurrentTaskItem(MFActivity activity, final GetCurrentTaskItemCallback callback) {
		new AsyncTask<Void, Void, TaskItem>() {
			@Override
			protected TaskItem doInBackground(Void... params) {
				return readCurrentTask();
			}

			@Override
			protected void onPostExecute(TaskItem item) {
				callback.getCurrentTaskItemCompleted(item);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private TaskItem readCurrentTask() {
		long now = System.currentTimeMillis();
		Cursor c = new QueryBuilder(TableTasks._CONTENT_URI).select("_id", "title", "intro", "question", "choices")
				.wherePartnerId(app.getPartnerId())
				.addSelection("timestamp_start <= ? AND (timestamp_end IS NULL OR timestamp_end > ?)", now, now)
				.orderBy("timestamp_start DESC").limit("1").query(app);
		TaskItem item = null;
		try {
			if (c.moveToFirst()) {
				item = new TaskItem();
				item.id = c.getLong(0);
				item.title = c.getString(1);
				item.intro = c.getString(2);
				item.question = c.getString(3);
				JSONArray choices = new JSONArray(c.getString(4));
				for (int i = 0; i < choices.length(); i++) {
					TaskItemChoice choice = new TaskItemChoice();
					choice.id = choices.getJSONObject(i).getInt("id");
					choice.text = choices.getJSONObject(i).getString("text");
					item.choices.add(choice);
				}
			}
		} catch (JSONException e) {
			app.logError("Task with bad choices: %s", e.getMessage());
		} finally {
			c.close();
		}
		if (item != null) {
			c = new QueryBuilder(TableTaskAnswers._CONTENT_URI).select("status").whereUserId(app.getUserId_2())
					.whereColumnEquals("task_id", item.id).query(app);
			item.status = TaskStatus.fromCode(c.moveToFirst() ? c.getInt(0) : TaskStatus.AwaitingResponse.statusCode);
			c.close();
		}
		return item;
	}

	/**
	 * Sends the new status (Accepted or Rejected, or the id of the chosen choice) and keeps the
	 * server's answer; a refusal is shown to the user.
	 */
	public void changeTaskStatus(final MFActivity activity, final TaskItem task, final int statusCode,
			final ChangeTaskStatusCallback callback) {
		app.webservice.callAsync("changeTaskStatus", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				app.getContentResolver().insert(TableTaskAnswers._CONTENT_URI,
						AbstractSynchronizer.toContentValues(TableTaskAnswers.TABLE, result.optJSONObject("task_answer")));
				TaskItem changed = new TaskItem();
				changed.id = task.id;
				changed.title = task.title;
				changed.intro = task.intro;
				changed.question = task.question;
				changed.choices = task.choices;
				changed.status = TaskStatus.fromCode(statusCode);
				callback.taskStatusChanged(changed);
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(activity, error);
			}
		}, "task_id", task.id, "status", statusCode);
	}
}
