package com.weltenex.content.mailbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.tables.TableMailboxMessages;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

/**
 * The user's messages (TableMailboxMessages, synced by MailboxSynchronizer): one row per message
 * and folder, its _id the server's id. Sending, replying, marking read and deleting go to the
 * server first; on success the local table follows (a sent message is added, a read one marked,
 * a deleted one hidden with remote_state 4 until the next sync) and the callback runs. An empty
 * message is not sent: the user is told so, as on the new-message screen.
 */
public class MessagesContent {
	public static final int REMOTE_STATE_DELETED = 4;

	private final WelteNexApplication app;

	public enum MailboxFolder {
		Inbox(1), Sent(2);

		public final int id;

		MailboxFolder(int id) {
			this.id = id;
		}
	}

	public interface SendMessageCallback {
		void messageSent();
	}

	public interface DeleteMessageCallback {
		void messageDeleted();
	}

	public static class MailItem {
		public long remoteId;
		public String subject;
		/** The body, HTML. */
		public String message;
		public long timestampCreated;
		public MailboxFolder folder;
		public long supervisorId;
		public boolean read;
	}

	public MessagesContent(WelteNexApplication app) {
		this.app = app;
	}

	public MailItem getMailItemFromCursor(Cursor c) {
		MailItem item = new MailItem();
		item.remoteId = c.getLong(c.getColumnIndexOrThrow("_id"));
		item.subject = c.getString(c.getColumnIndexOrThrow("subject"));
		item.message = c.getString(c.getColumnIndexOrThrow("text"));
		item.timestampCreated = c.getLong(c.getColumnIndexOrThrow("timestamp_created"));
		item.folder = c.getInt(c.getColumnIndexOrThrow("folder_id")) == MailboxFolder.Sent.id ? MailboxFolder.Sent
				: MailboxFolder.Inbox;
		item.supervisorId = c.getLong(c.getColumnIndexOrThrow("supervisor_id"));
		item.read = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
		return item;
	}

	/**
	 * The user's message with that server id, or null.
	 */
	public MailItem getMailItemByRemoteId(long remoteId) {
		Cursor c = new QueryBuilder(TableMailboxMessages._CONTENT_URI).select(TableMailboxMessages._ALL_FIELDS)
				.whereUserId(app.getUserId_2()).whereColumnEquals("_id", remoteId)
				.whereRemoteStateNotEquals(REMOTE_STATE_DELETED).query(app);
		try {
			return c.moveToFirst() ? getMailItemFromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	public void sendMessage(Context context, String subject, String content, long supervisorId,
			SendMessageCallback callback) {
		send(context, content, callback, "sendMessage", "supervisor_id", supervisorId, "subject", subject, "text",
				content);
	}

	public void replyToMessage(Context context, MailItem item, String content, SendMessageCallback callback) {
		send(context, content, callback, "replyToMessage", "message_id", item.remoteId, "text", content);
	}

	private void send(final Context context, String content, final SendMessageCallback callback, String method,
			Object... keyValuePairs) {
		if (content.trim().length() == 0) {
			MFDialog.showOKDialog(context, R.string.mailbox_new_message_message_empty);
			return;
		}
		app.webservice.callAsync(method, new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				app.getContentResolver().insert(TableMailboxMessages._CONTENT_URI,
						AbstractSynchronizer.toContentValues(TableMailboxMessages.TABLE, result.optJSONObject("message")));
				callback.messageSent();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(context, error);
			}
		}, keyValuePairs);
	}

	/**
	 * Marks the message read; the callback (may be null) runs when the server has it.
	 */
	public void markMessageAsRead(Context context, final MailItem item, final Runnable callback) {
		app.webservice.callAsync("markMessageRead", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				item.read = true;
				updateLocal(item, "read", 1);
				if (callback != null) {
					callback.run();
				}
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.logError("Could not mark message %d read: %s", item.remoteId, error.getMessage());
			}
		}, "message_id", item.remoteId);
	}

	public void deleteMessage(final Context context, final MailItem item, final DeleteMessageCallback callback) {
		app.webservice.callAsync("deleteMessage", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				updateLocal(item, "remote_state", REMOTE_STATE_DELETED);
				callback.messageDeleted();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(context, error);
			}
		}, "message_id", item.remoteId);
	}

	private void updateLocal(MailItem item, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		app.getContentResolver().update(TableMailboxMessages._CONTENT_URI, values, "_id = ?",
				new String[] { String.valueOf(item.remoteId) });
	}
}
