/*
 * Loads the current login profile into the name fields and the smoker radio group, and on save
 * sends the trimmed names and the smoker answer to updateProfile. The goals tab shares
 * saveProfile. It takes alternating key and value arguments and passes them to the web service
 * unchanged. On success it replaces the stored login profile with the one the server returns,
 * parsed by Gson, and shows a toast; errors go to informUserOfError.
 */
package com.weltenex.modules.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weltenex.LoginProfile;
import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFEditText;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

/**
 * The profile tab: the name and the smoker answer, saved to the server.
 */
public class ProfileSettingsFragment extends MFFragment implements View.OnClickListener {
	private MFEditText edtFirstname, edtLastname;
	private RadioGroup rgSmoker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_profile, container, false);
		edtFirstname = (MFEditText) view.findViewById(R.id.edtFirstname);
		edtLastname = (MFEditText) view.findViewById(R.id.edtLastname);
		rgSmoker = (RadioGroup) view.findViewById(R.id.rgSmoker);
		view.findViewById(R.id.btnSave).setOnClickListener(this);

		LoginProfile lp = app.profileManager.getCurrentLoginProfile();
		edtFirstname.setText(lp.firstname);
		edtLastname.setText(lp.lastname);
		// A null smoker answer leaves both buttons unchecked.
		if (lp.smoker != null) {
			rgSmoker.check(lp.smoker ? R.id.rbSmokerYes : R.id.rbSmokerNo);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int smoker = rgSmoker.getCheckedRadioButtonId();
		// Smoker is sent as true or false, or as null when neither button is checked.
		saveProfile(activity, "firstname", edtFirstname.getText().toString().trim(), "lastname",
				edtLastname.getText().toString().trim(), "smoker", smoker == -1 ? null : smoker == R.id.rbSmokerYes);
	}

	/**
	 * Sends the changed profile fields to the server and keeps the profile it answers.
	 */
	static void saveProfile(final MFActivity activity, Object... keyValuePairs) {
		// saveProfile is static, so the application object comes from the activity that is passed
		// in.
		final WelteNexApplication app = activity.app;
		app.webservice.callAsync("updateProfile", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				// The whole stored profile is replaced, so any field missing from the server's
				// answer is left at Gson's default.
				app.profileManager.updateCurrentLoginProfile(
						new Gson().fromJson(result.optJSONObject("profile").toString(), LoginProfile.class));
				// The toast uses the application context, so it does not depend on the activity
				// still being open.
				Toast.makeText(app, R.string.settings_profile_saved, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(activity, error);
			}
		}, keyValuePairs);
	}
}
