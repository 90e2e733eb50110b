package com.weltenex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.content.UsersContent;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.SmileyImageGetter;
import com.mobileidentity.tools.DateTools;
import com.squareup.picasso.Picasso;

public class CommentAdapter extends CursorAdapter {

	private final WelteNexApplication app;
	private final Html.ImageGetter smileyImageGetter;

	private int columnIndexTimestamp;
	private int columnIndexHtml;
	private int columnIndexPosterId;
	private LayoutInflater inflater;

	/**
	 * Standard constructor.
	 * @param context The context.
	 */
	public CommentAdapter(Context context, WelteNexApplication app) {
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		this.app = app;
		this.smileyImageGetter = new SmileyImageGetter(context);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swap cursor.
	 * @param cursor Cursor.
	 * @return The old cursor.
	 */
	@Override
	public Cursor swapCursor(Cursor cursor) {
		if (cursor != null) {
			columnIndexTimestamp = cursor.getColumnIndex("timestamp_created");
			columnIndexHtml = cursor.getColumnIndex("html");
			columnIndexPosterId = cursor.getColumnIndex("poster_id");
		}
		return super.swapCursor(cursor);
	}

	/**
	 * Bind columns to fields.
	 * @param view View
	 * @param context Context
	 * @param cursor Cursor
	 */
	@Override
	public void bindView(final View view, Context context, final Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		// Parse cursor values
		final long timestamp = cursor.getLong(columnIndexTimestamp);
		final String html = cursor.getString(columnIndexHtml);
		final long userId = cursor.getLong(columnIndexPosterId);

		// Set views
		holder.txtTimestamp.setText(DateTools.getRelativeTimespanString(timestamp));
		holder.txtComment.setText(Html.fromHtml(html, smileyImageGetter, null));
		holder.txtUsername.setText(Long.toString(userId));
		holder.imgAvatar.setImageResource(0);
		holder.userId = userId;

		// Send off request for user info
		app.content.users.getUserInfo(context, userId, new UsersContent.GetUserInfoCallback() {
			@Override
			public void userInfoReceived(UsersContent.UserInfo userInfo) {
				if (holder.userId != userId) {
					// User info received after current view was recycled
					return;
				}

				holder.txtUsername.setText(userInfo.displayName);
				Picasso.with(mContext).load(userInfo.imageUrl).into(holder.imgAvatar);
			}

			@Override
			public void noUserInfoReceived(long userId) {
			}
		});
	}

	/**
	 * Create new view.
	 * @param context The context.
	 * @param cursor The cursor.
	 * @param parent Parent view.
	 * @return The new view.
     */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.listitem_comment, parent, false);
		ImageView imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
		MFTextView txtUsername = (MFTextView) itemView.findViewById(R.id.txtUsername);
		MFTextView txtTimestamp = (MFTextView) itemView.findViewById(R.id.txtTimestamp);
		MFTextView txtComment = (MFTextView) itemView.findViewById(R.id.txtComment);
		itemView.setTag(new ViewHolder(imgAvatar, txtUsername, txtTimestamp, txtComment));
		return itemView;
	}

	private static class ViewHolder {
		public final ImageView imgAvatar;
		public final MFTextView txtUsername;
		public final MFTextView txtTimestamp;
		public final MFTextView txtComment;
		/** The poster whose name and picture the row shows. */
		public long userId;

		public ViewHolder(ImageView imgAvatar, MFTextView txtUsername, MFTextView txtTimestamp, MFTextView txtComment) {
			this.imgAvatar = imgAvatar;
			this.txtUsername = txtUsername;
			this.txtTimestamp = txtTimestamp;
			this.txtComment = txtComment;
		}
	}
}
