/*
 * Fills in the competition category for NotificationsBaseFragment. A tap on a row syncs
 * competitions and then opens CompetitionActivity for that competition. Each row shows the
 * competition icon and the notification text rendered as HTML.
 */
package com.weltenex.actionbar;

import android.content.Intent;
import android.text.Html;

import com.weltenex.R;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.userdata.CompetitionSynchronizer;
import com.weltenex.modules.competition.CompetitionActivity;

/**
 * The competition page of the notification panel.
 */
public class CompetitionNotificationsFragment extends NotificationsBaseFragment {
	@Override
	protected int getCategory() {
		return NotificationsContent.CATEGORY_COMPETITION;
	}

	@Override
	protected Intent getTargetIntent(NotificationsContent.BaseNotification notification) {
		// For this category the notification's entityId is passed on as the competition id.
		return new Intent(getActivity(), CompetitionActivity.class).putExtra(CompetitionActivity.EXTRA_COMPETITION_ID, notification.entityId);
	}

	@Override
	protected AbstractSynchronizer getTargetSynchronizer() {
		return new CompetitionSynchronizer(app);
	}

	@Override
	protected NotificationAdapter createAdapter() {
		return new NotificationAdapter(getActivity(), app) {
			@Override
			public void bindView(NotificationViewHolder vh, NotificationsContent.BaseNotification notification) {
				vh.imgIcon.setImageResource(R.drawable.topbar_notify_competition_active_dark);
				// Null text is rendered as an empty string, because Html.fromHtml is given "" in
				// place of null.
				vh.txtContent.setText(Html.fromHtml(notification.text == null ? "" : notification.text));
			}
		};
	}
}
