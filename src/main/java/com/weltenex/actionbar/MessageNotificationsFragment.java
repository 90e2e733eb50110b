/*
 * Fills in the messages category for NotificationsBaseFragment. A tap on a row syncs the mailbox
 * and then opens MailboxActivity on that message. Each row shows the messages icon and the
 * notification text rendered as HTML.
 */
package com.weltenex.actionbar;

import android.content.Intent;
import android.text.Html;

import com.weltenex.R;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.userdata.MailboxSynchronizer;
import com.weltenex.modules.mailbox.MailboxActivity;

/**
 * The messages page of the notification panel.
 */
public class MessageNotificationsFragment extends NotificationsBaseFragment {
	@Override
	protected int getCategory() {
		return NotificationsContent.CATEGORY_MESSAGES;
	}

	@Override
	protected Intent getTargetIntent(NotificationsContent.BaseNotification notification) {
		// For this category entityId is the id of the message to show.
		return new Intent(getActivity(), MailboxActivity.class).putExtra(MailboxActivity.EXTRA_SHOW_MESSAGE_ID, notification.entityId);
	}

	@Override
	protected AbstractSynchronizer getTargetSynchronizer() {
		return new MailboxSynchronizer(app);
	}

	@Override
	protected NotificationAdapter createAdapter() {
		return new NotificationAdapter(getActivity(), app) {
			@Override
			public void bindView(NotificationViewHolder vh, NotificationsContent.BaseNotification notification) {
				vh.imgIcon.setImageResource(R.drawable.topbar_notify_messages_active_dark);
				// Null text is rendered as an empty string, because Html.fromHtml is given "" in
				// place of null.
				vh.txtContent.setText(Html.fromHtml(notification.text == null ? "" : notification.text));
			}
		};
	}
}
