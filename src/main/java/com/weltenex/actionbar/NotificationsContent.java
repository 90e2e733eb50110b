/*
 * Holds the three category numbers and the CATEGORIES array, which callers loop over to act on
 * every category. createNotificationFromCursor turns the current cursor row into a
 * BaseNotification. markNotificationsAsRead changes the local rows first and then tells the
 * server.
 */
package com.weltenex.actionbar;

import android.content.ContentValues;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.database.tables.TableNotifications;

/**
 * The user's notifications (TableNotifications), in three categories shown on the pages of the
 * notification panel.
 */
public class NotificationsContent {
	public static final int CATEGORY_SOCIAL = 1;
	public static final int CATEGORY_COMPETITION = 2;
	public static final int CATEGORY_MESSAGES = 3;
	/**
	 * Loops over this array visit the categories in this order: social, competition, messages.
	 */
	public static final int[] CATEGORIES = { CATEGORY_SOCIAL, CATEGORY_COMPETITION, CATEGORY_MESSAGES };

	private final WelteNexApplication app;

	public static class BaseNotification {
		public long id;
		public int category;
		public long entityId;
		public long timestampCreated;
		public boolean read;
		public String text;
	}

	public NotificationsContent(WelteNexApplication app) {
		this.app = app;
	}

	public static BaseNotification createNotificationFromCursor(Cursor c) {
		BaseNotification n = new BaseNotification();
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		// cursor.
		n.id = c.getLong(c.getColumnIndexOrThrow("_id"));
		n.category = c.getInt(c.getColumnIndexOrThrow("category"));
		n.entityId = c.getLong(c.getColumnIndexOrThrow("entity_id"));
		n.timestampCreated = c.getLong(c.getColumnIndexOrThrow("timestamp_created"));
		// The read flag is stored as an integer; any value other than 0 counts as read.
		n.read = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
		n.text = c.getString(c.getColumnIndexOrThrow("text"));
		return n;
	}

	/**
	 * Marks the category's notifications read here and on the server.
	 */
	public void markNotificationsAsRead(int category) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Only the current user's rows in this category change; with no profile the user id is 0.
		app.getContentResolver().update(TableNotifications._CONTENT_URI, values, "user_id = ? AND category = ?",
				new String[] { String.valueOf(app.getUserId_2()), String.valueOf(category) });
		// No callback is given, so the server's answer is not handled; the local rows are already
		// marked read whatever the server returns.
		app.webservice.callAsync("markNotificationsRead", null, "category", category);
	}
}
