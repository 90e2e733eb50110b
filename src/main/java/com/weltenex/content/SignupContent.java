package com.weltenex.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.weltenex.LoginProfile;
import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up of new users on the server: the questions the partner asks at sign-up (the partner of
 * the sign-up code, or the one open to all), and the sign-up itself.
 */
public class SignupContent {
	private final WelteNexApplication app;
	private List<SignupQuestion> questions = null;
	private String questionsSignupCode = null;

	public interface EnsureSignupQuestionsExistCallback {
		void signupQuestionsExist();

		void errorRetrievingSignupQuestions(WebserviceCallError error);
	}

	public interface SignupCallback {
		void signupDone();

		void signupFailed(WebserviceCallError error);
	}

	/**
	 * One question; the chosen answer's value is stored under key in the new user's profile.
	 */
	public static class SignupQuestion {
		public String key;
		public String text;
		public final List<SignupAnswer> answers = new ArrayList<SignupAnswer>();

		static SignupQuestion fromJSON(JSONObject json) {
			SignupQuestion q = new SignupQuestion();
			q.key = json.optString("key");
			q.text = json.optString("text");
			JSONArray answers = json.optJSONArray("answers");
			for (int i = 0; answers != null && i < answers.length(); i++) {
				JSONObject a = answers.optJSONObject(i);
				SignupAnswer answer = new SignupAnswer();
				answer.value = a.opt("value");
				answer.text = a.optString("text");
				q.answers.add(answer);
			}
			return q;
		}
	}

	public static class SignupAnswer {
		public Object value;
		public String text;
	}

	public SignupContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * Loads the sign-up questions for the code (null: no code) from the server, unless they are
	 * loaded already, with a progress dialog meanwhile.
	 */
	public void ensureSignupQuestionsExistWithProgressDialog(Activity activity, final String signupCode,
			final EnsureSignupQuestionsExistCallback callback) {
		if (questions != null && TextUtils.equals(signupCode, questionsSignupCode)) {
			callback.signupQuestionsExist();
			return;
		}
		final ProgressDialog dialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.signup_loading_questions), true);
		app.webservice.callAsync("getSignupQuestions", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				List<SignupQuestion> loaded = new ArrayList<SignupQuestion>();
				JSONArray array = result.optJSONArray("questions");
				for (int i = 0; array != null && i < array.length(); i++) {
					loaded.add(SignupQuestion.fromJSON(array.optJSONObject(i)));
				}
				questions = loaded;
				questionsSignupCode = signupCode;
				dismiss(dialog);
				callback.signupQuestionsExist();
			}

			@Override
			public void onError(WebserviceCallError error) {
				dismiss(dialog);
				callback.errorRetrievingSignupQuestions(error);
			}
		}, "signup_code", signupCode);
	}

	private static void dismiss(ProgressDialog dialog) {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// The screen is gone already.
		}
	}

	/**
	 * The questions last loaded, or null.
	 */
	public List<SignupQuestion> getSignupQuestions() {
		return questions;
	}

	/**
	 * Creates the user on the server; answers holds the value of each answered question under the
	 * question's key.
	 */
	public void signup(LoginProfile profile, String password, String signupCode, JSONObject answers,
			final SignupCallback callback) {
		app.webservice.callAsync("signup", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				callback.signupDone();
			}

			@Override
			public void onError(WebserviceCallError error) {
				callback.signupFailed(error);
			}
		}, "username", profile.username, "password", password, "email", profile.email, "firstname",
				profile.firstname, "lastname", profile.lastname, "genderMale", profile.genderMale, "birthYear",
				profile.birthYear, "height", profile.height, "weight", profile.weight, "signup_code", signupCode,
				"answers", answers);
	}
}
