/*
 * Reads social groups and memberships from local tables and sends group changes to the web
 * service. getGroup only finds groups of the application's current team group, and DebatGroup
 * builds its membership queries from its own id, so counts reflect the tables as last synced.
 * joinGroup, leaveGroup and createGroup share one asynchronous call helper that reports the
 * server's group_id or the error through the callback. None of them touches the local tables.
 */
package com.weltenex.content.social;

import android.content.Context;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableSocialGroupMembers;
import com.weltenex.database.tables.TableSocialGroups;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

/**
 * The social groups of the user's team group and their members, as GroupsSynchronizer keeps them;
 * joining, leaving and creating a group go to the server, and the caller then syncs.
 */
public class GroupsContent {
	private final WelteNexApplication app;

	public interface GroupOperationCallback {
		void operationCompleted(long groupId);

		void error(WebserviceCallError error);
	}

	public static class DebatGroup {
		public final long id;
		public final String title;
		public final long creatorId;

		DebatGroup(long id, String title, long creatorId) {
			this.id = id;
			// A null title becomes the empty string, so callers can use title without a null
			// check.
			this.title = title == null ? "" : title;
			this.creatorId = creatorId;
		}

		private QueryBuilder members() {
			// Every member query starts from the group id; isUserMember adds the user filter and
			// counts, getMemberCount counts the rows as they are.
			return new QueryBuilder(TableSocialGroupMembers._CONTENT_URI).select("_id").ignoreNoIds()
					.whereColumnEquals("group_id", id);
		}

		public boolean isUserMember(Context context, long userId) {
			return members().whereUserId(userId).queryCount(context) > 0;
		}

		public int getMemberCount(Context context) {
			return members().queryCount(context);
		}
	}

	public GroupsContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The group of the user's team group, or null.
	 */
	public DebatGroup getGroup(long id) {
		Cursor c = new QueryBuilder(TableSocialGroups._CONTENT_URI).select("title", "creator_id")
				.whereTeamGroupId(app.getTeamGroupId()).whereColumnEquals("_id", id).query(app);
		try {
			return c.moveToFirst() ? new DebatGroup(id, c.getString(0), c.getLong(1)) : null;
		} finally {
			c.close();
		}
	}

	public long[] getMyGroupIds() {
		Cursor c = new QueryBuilder(TableSocialGroupMembers._CONTENT_URI).select("group_id")
				.whereUserId(app.getUserId_2()).query(app);
		try {
			long[] ids = new long[c.getCount()];
			while (c.moveToNext()) {
				// One entry per membership row of the current user, in cursor order; a user in no
				// group gets an empty array.
				ids[c.getPosition()] = c.getLong(0);
			}
			return ids;
		} finally {
			c.close();
		}
	}

	public void joinGroup(Context context, long groupId, GroupOperationCallback callback) {
		call("joinGroup", callback, "group_id", groupId);
	}

	public void leaveGroup(Context context, long groupId, GroupOperationCallback callback) {
		call("leaveGroup", callback, "group_id", groupId);
	}

	/**
	 * A new group with the user as its first member; teamOnly keeps it to the user's team.
	 */
	public void createGroup(String title, boolean teamOnly, GroupOperationCallback callback) {
		call("createGroup", callback, "title", title, "team_only", teamOnly);
	}

	private void call(String method, final GroupOperationCallback callback, Object... keyValuePairs) {
		app.webservice.callAsync(method, new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				// optLong gives 0 when the answer has no group_id, so callers get 0 rather than an
				// exception.
				callback.operationCompleted(result.optLong("group_id"));
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.error(error);
			}
		}, keyValuePairs);
	}
}
