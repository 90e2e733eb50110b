/*
 * Lists the members of a group from a cursor of user ids and fetches each member's display name
 * through the users content. The group's creator is found once, when the adapter is built, and
 * that row's name is wrapped in the creator format. Because the name arrives through a callback,
 * each row is tagged with its user id so that a late answer for a recycled row is dropped.
 */
package com.weltenex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.UsersContent;
import com.weltenex.content.social.GroupsContent;

/**
 * The members of one group (rows of TableSocialGroupMembers) by name; the group's creator is
 * marked.
 */
public class GroupMembersAdapter extends CursorAdapter {
	private final WelteNexApplication app;
	/**
	 * If the group is not found this is 0, so only a member whose id is 0 would be marked as
	 * creator.
	 */
	private final long creatorId;

	/**
	 * The creator is read only here, so a creator change after construction is not reflected until
	 * a new adapter is built.
	 */
	public GroupMembersAdapter(WelteNexApplication app, long groupId) {
		super(app, null, 0);
		this.app = app;
		GroupsContent.DebatGroup group = app.content.social.groups.getGroup(groupId);
		creatorId = group == null ? 0 : group.creatorId;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.listitem_category, parent, false);
	}

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {
		// The cursor must have a "user_id" column, or the lookup throws.
		final long userId = cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
		// The tag records which user this row now stands for, so the callback can tell whether the
		// row has been rebound. The text is cleared first so a recycled row does not keep showing
		// the previous member's name while it waits.
		view.setTag(userId);
		((TextView) view).setText("");
		// The answer may come later than this call, so the row is updated only from inside the
		// callback.
		app.content.users.getUserInfo(context, userId, new UsersContent.GetUserInfoCallback() {
			@Override
			public void userInfoReceived(UsersContent.UserInfo userInfo) {
				// The row may show another member by now.
				if (Long.valueOf(userId).equals(view.getTag())) {
					((TextView) view).setText(userId == creatorId
							? app.getString(R.string.social_groups_creator_format, userInfo.displayName)
							: userInfo.displayName);
				}
			}

			// When no user info is found, the row stays blank.
			@Override
			public void noUserInfoReceived(long userId) {
			}
		});
	}
}
