package com.weltenex.actionbar;

import android.text.Html;

import com.weltenex.R;

/**
 * The messages page of the notification panel.
 */
public class MessageNotificationsFragment extends NotificationsBaseFragment {
	@Override
	protected int getCategory() {
		return NotificationsContent.CATEGORY_MESSAGES;
	}

	@Override
	protected NotificationAdapter createAdapter() {
		return new NotificationAdapter(getActivity(), app) {
			@Override
			public void bindView(NotificationViewHolder vh, NotificationsContent.BaseNotification notification) {
				vh.imgIcon.setImageResource(R.drawable.topbar_notify_messages_active_dark);
				vh.txtContent.setText(Html.fromHtml(notification.text == null ? "" : notification.text));
			}
		};
	}
}
