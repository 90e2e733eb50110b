/*
 * Binds notification rows from a database cursor into list items and leaves each row's icon and
 * message text to subclasses. newView inflates a row and tags it with a NotificationViewHolder.
 * bindView reads that holder back, turns the cursor row into a BaseNotification, fills in the
 * timestamp and the read-state background, and then hands off to the abstract bindView overload.
 * Subclasses use the protected helpers to format HTML string resources and to load a user's
 * profile picture into the icon asynchronously.
 */
package com.weltenex.actionbar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.content.UsersContent;
import com.weltenex.ui.MFTextView;
import com.squareup.picasso.Picasso;

public abstract class NotificationAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	private final WelteNexApplication app;
	private long mLatestNotificationTimestamp = 0;

	/**
	 * Starts with no cursor and with auto-requery on, so no rows appear until a cursor is supplied
	 * later.
	 */
	public NotificationAdapter(Context context, WelteNexApplication app) {
		super(context, null, true);
		this.app = app;
		inflater = LayoutInflater.from(context);
	}

	public long getLatestNotificationTimestamp() {
		return mLatestNotificationTimestamp;
	}

	@Override
	public NotificationsContent.BaseNotification getItem(int position) {
		// The base getItem returns the cursor moved to this position, or null when there is no
		// cursor, and that row is then turned into a notification object.
		Cursor c = (Cursor) super.getItem(position);
		return c == null ? null : NotificationsContent.createNotificationFromCursor(c);
	}

	@Override
	public long getItemId(int position) {
		NotificationsContent.BaseNotification n = getItem(position);
		// A row that yields no notification reports id 0 instead of throwing.
		return n == null ? 0 : n.id;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder is attached by newView, so every view passed in here must have been created
		// by newView.
		NotificationViewHolder vh = (NotificationViewHolder) view.getTag();
		NotificationsContent.BaseNotification notification = NotificationsContent.createNotificationFromCursor(cursor);

		if (notification != null) {
			vh.txtTimestamp.setText(app.content.getRelativeServerTimestampString(notification.timestampCreated));

			// unread notifications get a translucent highlight
			vh.relativeLayoutContent.setBackgroundColor(notification.read ? Color.TRANSPARENT : 0x80FFFF80);

			// The subclass fills in the icon and content, and it is called only for rows that
			// produced a notification.
			bindView(vh, notification);
		}
	}

	public abstract void bindView(NotificationViewHolder vh, NotificationsContent.BaseNotification notification);

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.listitem_notification, parent, false);
		view.setTag(NotificationViewHolder.create((RelativeLayout) view));
		return view;
	}

	protected Spanned getHtmlString(int resId, Object... formatArgs) {
		return Html.fromHtml(mContext.getString(resId, formatArgs));
	}

	protected void setImageViewToUserProfilePicture(final ImageView img, long userId) {
		// Clearing the image first keeps a reused row from showing an earlier picture while the
		// lookup runs. If no user info arrives, the icon stays empty.
		img.setImageResource(0);
		app.content.users.getUserInfo(mContext, userId, new UsersContent.GetUserInfoCallback() {

			@Override
			public void userInfoReceived(UsersContent.UserInfo userInfo) {
				Picasso.with(mContext).load(userInfo.imageUrl)
				.fit()
				.centerCrop()
				.into(img);
			}

			@Override
			public void noUserInfoReceived(long userId) {}
		});
	}

	protected static class NotificationViewHolder {

		public final RelativeLayout relativeLayoutContent;
		public final ImageView imgIcon;
		public final MFTextView txtContent;
		public final MFTextView txtTimestamp;

		private NotificationViewHolder(RelativeLayout relativeLayoutContent, ImageView imgIcon,
				MFTextView txtContent, MFTextView txtTimestamp) {
			this.relativeLayoutContent = relativeLayoutContent;
			this.imgIcon = imgIcon;
			this.txtContent = txtContent;
			this.txtTimestamp = txtTimestamp;
		}

		public static NotificationViewHolder create(RelativeLayout relativeLayoutContent) {
			ImageView imgIcon = (ImageView) relativeLayoutContent.findViewById(R.id.imgIcon);
			MFTextView txtContent = (MFTextView) relativeLayoutContent.findViewById(R.id.txtContent);
			MFTextView txtTimestamp = (MFTextView) relativeLayoutContent.findViewById(R.id.txtTimestamp);

			return new NotificationViewHolder(relativeLayoutContent,
					imgIcon, txtContent, txtTimestamp);
		}
	}

}
