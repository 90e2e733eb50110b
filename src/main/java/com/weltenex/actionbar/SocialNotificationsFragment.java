/*
 * Supplies the base notification page with the social category, an intent that opens
 * ViewPostsActivity on the topic whose id is the notification's entityId, a DebateSynchronizer,
 * and an adapter row that shows a fixed social icon next to the notification's text rendered as
 * HTML.
 */
package com.weltenex.actionbar;

import android.content.Intent;
import android.text.Html;

import com.weltenex.R;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.userdata.DebateSynchronizer;
import com.weltenex.modules.social.ViewPostsActivity;

/**
 * The social page of the notification panel.
 */
public class SocialNotificationsFragment extends NotificationsBaseFragment {
	@Override
	protected int getCategory() {
		return NotificationsContent.CATEGORY_SOCIAL;
	}

	@Override
	protected Intent getTargetIntent(NotificationsContent.BaseNotification notification) {
		return new Intent(getActivity(), ViewPostsActivity.class).putExtra(ViewPostsActivity.EXTRA_TOPIC_ID, notification.entityId);
	}

	@Override
	protected AbstractSynchronizer getTargetSynchronizer() {
		return new DebateSynchronizer(app);
	}

	@Override
	protected NotificationAdapter createAdapter() {
		return new NotificationAdapter(getActivity(), app) {
			@Override
			public void bindView(NotificationViewHolder vh, NotificationsContent.BaseNotification notification) {
				vh.imgIcon.setImageResource(R.drawable.topbar_notify_social_active_dark);
				// A notification without text gets an empty row rather than a null being passed to
				// Html.fromHtml.
				vh.txtContent.setText(Html.fromHtml(notification.text == null ? "" : notification.text));
			}
		};
	}
}
