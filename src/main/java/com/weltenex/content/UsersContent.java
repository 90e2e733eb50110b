/*
 * Answers lookups of a user's display name and picture URL by id, and keeps each answer in users
 * for the life of this object. The first request for an unknown id sends one getUserInfo call and
 * parks its callback in waiting. Later requests for the same id join that list instead of sending
 * another call, and the reply answers them all.
 */
package com.weltenex.content;

import android.content.Context;

import com.weltenex.WelteNexApplication;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users the app shows (names and pictures), fetched from the server ("getUserInfo") and kept
 * while the app runs. A known user is answered at once, an unknown one when the server answers;
 * the callback always runs on the main thread.
 */
public class UsersContent {
	private final WelteNexApplication app;
	private final Map<Long, UserInfo> users = new HashMap<Long, UserInfo>();
	/**
	 * An entry exists only while a call for that id is in flight, and its presence is what stops
	 * duplicate calls.
	 */
	private final Map<Long, List<GetUserInfoCallback>> waiting = new HashMap<Long, List<GetUserInfoCallback>>();

	public interface GetUserInfoCallback {
		void userInfoReceived(UserInfo userInfo);

		void noUserInfoReceived(long userId);
	}

	public static class UserInfo {
		public final long id;
		public final String displayName;
		/** The picture's URL, or null. */
		public final String imageUrl;

		public UserInfo(long id, String displayName, String imageUrl) {
			this.id = id;
			this.displayName = displayName;
			this.imageUrl = imageUrl;
		}
	}

	public UsersContent(WelteNexApplication app) {
		this.app = app;
	}

	public void getUserInfo(Context context, final long userId, GetUserInfoCallback callback) {
		UserInfo known = users.get(userId);
		if (known != null) {
			callback.userInfoReceived(known);
			return;
		}
		List<GetUserInfoCallback> callbacks = waiting.get(userId);
		if (callbacks != null) {
			callbacks.add(callback);
			return;
		}
		callbacks = new ArrayList<GetUserInfoCallback>();
		callbacks.add(callback);
		waiting.put(userId, callbacks);
		app.webservice.callAsync("getUserInfo", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONObject user = result.optJSONObject("user");
				UserInfo info = null;
				if (user != null) {
					// An absent, JSON-null or empty imageUrl all end up as a null imageUrl.
					String imageUrl = user.isNull("imageUrl") ? "" : user.optString("imageUrl");
					info = new UserInfo(userId, user.optString("displayName"), imageUrl.length() == 0 ? null : imageUrl);
					// Only a found user is cached. A missing user or an error is not, so the next
					// request asks the server again.
					users.put(userId, info);
				}
				// The entry is removed before notifying, so a callback that requests the same id
				// starts a new call instead of joining a finished list.
				for (GetUserInfoCallback cb : waiting.remove(userId)) {
					if (info != null) {
						cb.userInfoReceived(info);
					} else {
						cb.noUserInfoReceived(userId);
					}
				}
			}

			@Override
			public void onError(WebserviceCallError error) {
				for (GetUserInfoCallback cb : waiting.remove(userId)) {
					cb.noUserInfoReceived(userId);
				}
			}
		}, "user_id", userId);
	}
}
