package com.weltenex;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weltenex.database.DatabaseHelper;
import com.weltenex.database.Table;

import org.json.JSONObject;

/**
 * The logged-in user: the session token and the profile, kept until logout.
 */
public class ProfileManager {
	private static final String PREFERENCES = "profile_manager";
	private static final String KEY_SESSION = "session";
	private static final String KEY_PROFILE = "profile";

	private final WelteNexApplication app;
	private final SharedPreferences preferences;
	private final Gson gson = new Gson();
	private LoginProfile profile;

	public ProfileManager(WelteNexApplication app) {
		this.app = app;
		preferences = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String json = preferences.getString(KEY_PROFILE, null);
		profile = json == null ? null : gson.fromJson(json, LoginProfile.class);
	}

	public String getSession() {
		return preferences.getString(KEY_SESSION, null);
	}

	public LoginProfile getCurrentLoginProfile() {
		return profile;
	}

	public void setCurrentLogin(String session, LoginProfile loginProfile) {
		profile = loginProfile;
		preferences.edit().putString(KEY_SESSION, session).putString(KEY_PROFILE, gson.toJson(loginProfile))
				.commit();
	}

	/**
	 * Takes the server's login answer: {"session": ..., "profile": {...}}.
	 */
	public void setCurrentLogin(JSONObject loginAnswer) {
		setCurrentLogin(loginAnswer.optString("session"),
				gson.fromJson(loginAnswer.optJSONObject("profile").toString(), LoginProfile.class));
	}

	/**
	 * Stores a changed profile of the logged-in user.
	 */
	public void updateCurrentLoginProfile(LoginProfile loginProfile) {
		setCurrentLogin(getSession(), loginProfile);
	}

	/**
	 * Logout: forgets the session and the profile and deletes the user's local data.
	 */
	public void clearCurrentUserAccountsContent() {
		profile = null;
		preferences.edit().clear().commit();
		for (Table table : DatabaseHelper.TABLES) {
			app.getContentResolver().delete(table.uri, null, null);
		}
	}
}
