/*
 * Collects the logged-in user's unread notifications of every category, newest first, into one
 * dialog text, ending each entry with an HTML line break. Closing the dialog, through OK or
 * destroy, dismisses it and marks every category read. The dialog field records whether a dialog
 * is currently open.
 */
package com.weltenex.actionbar;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableNotifications;
import com.weltenex.ui.dialogs.MFDialog;

/**
 * The notifications of the legacy top bar, behind its one notification button: a tap lists the
 * unread notifications in a dialog, and closing it marks them read.
 */
public class ActionbarLegacyNotificationHelper implements MFActivity.NotificationHelper {
	private final MFActivity activity;
	private MFDialog dialog;

	public ActionbarLegacyNotificationHelper(MFActivity mfActivity, View notificationButton) {
		activity = mfActivity;
		notificationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	private void showDialog() {
		StringBuilder text = new StringBuilder();
		// The query keeps only rows with read = 0 for the current user id.
		Cursor c = new QueryBuilder(TableNotifications._CONTENT_URI).whereUserId(activity.app.getUserId_2())
				.whereColumnEquals("read", 0).orderBy("timestamp_created DESC").query(activity);
		while (c.moveToNext()) {
			text.append(NotificationsContent.createNotificationFromCursor(c).text).append("<br />");
		}
		c.close();
		dialog = new MFDialog(activity);
		dialog.setTitle(R.string.notifications_title);
		// With no unread rows, the "no notifications" text is shown instead of an empty message.
		dialog.setMessage(text.length() > 0 ? text.toString() : activity.getString(R.string.notifications_none));
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				closeDialog();
			}
		});
		dialog.show();
	}

	@Override
	public void destroy() {
		closeDialog();
	}

	@Override
	public void closeDialog() {
		// Notifications are marked read only while the dialog is still showing, so a second close
		// does nothing; the field is reset in either case.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			for (int category : NotificationsContent.CATEGORIES) {
				activity.app.content.notifications.markNotificationsAsRead(category);
			}
		}
		dialog = null;
	}
}
