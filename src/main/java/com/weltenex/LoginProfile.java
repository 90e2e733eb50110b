package com.weltenex;

import android.text.TextUtils;

/**
 * The logged-in user's profile as the server gives it at login; the field names are the keys of
 * the server's "profile" object.
 */
public class LoginProfile {
	public long userId;
	public long partnerId;
	public long teamId;
	public long teamGroupId;
	public boolean privatePartner;
	public String username;
	public String firstname;
	public String lastname;
	public String email;
	public String locale1;
	public String locale2;
	public boolean genderMale;
	public Integer birthYear;
	public Integer height;
	public Double weight;
	public boolean is_adjusted_to_3;
	public Long goalId;
	public Long motivationId;
	public Boolean smoker;

	/**
	 * The profile lacks what the app asks for: a name, the smoker answer, a goal or a motivation.
	 */
	public boolean isMissingDetails() {
		return TextUtils.isEmpty(firstname) || TextUtils.isEmpty(lastname) || smoker == null || goalId == null
				|| motivationId == null;
	}
}
