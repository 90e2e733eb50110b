package com.weltenex.modules.tests;

import android.content.Context;

import com.weltenex.LoginProfile;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.tests.QuizContent;
import com.mobileidentity.tools.DateTools;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body-age test: its questions are the partner's quiz of type "BODYAGE", and each answer gives
 * a number of years (its points, negative for a healthy habit). The body age is the user's age
 * (from the profile's birth year) plus the years of the chosen answers. The result is stored as
 * {"bodyage": n}; its text is the band of the quiz's results that the years fall in.
 */
public class BodyageTest {
	private final WelteNexApplication app;
	private final LoginProfile profile;

	public interface GetLastBodyageResultCallback {
		/**
		 * resultString is HTML and always set (the test's intro when there is no result yet);
		 * timestamp is null when there is no result.
		 */
		void lastBodyageResultRetrieved(String resultString, DateTime timestamp, int pointYears, int bodyage);

		WelteNexApplication getAppInstance();
	}

	public BodyageTest(Context context, LoginProfile profile) {
		this.app = (WelteNexApplication) context.getApplicationContext();
		this.profile = profile;
	}

	/**
	 * The partner's body-age test, or null when none is synced.
	 */
	public QuizContent.Quiz getQuiz() {
		return app.content.tests.quiz.getQuizOfType(QuizContent.TYPE_BODYAGE);
	}

	/**
	 * The body age needs the user's birth year.
	 */
	public boolean canComputeBodyage() {
		return profile != null && profile.birthYear != null && profile.birthYear > 0;
	}

	private int getAge(DateTime at) {
		return at.getYear() - profile.birthYear;
	}

	/**
	 * The user's age now plus the years of the chosen answers.
	 */
	public int computeBodyage(QuizContent.Quiz.Question.Answer[] chosen) {
		int years = 0;
		for (QuizContent.Quiz.Question.Answer answer : chosen) {
			years += answer.points;
		}
		return getAge(DateTools.nowCopenhagen()) + years;
	}

	/**
	 * Computes the body age of the answers and stores it on the server and locally.
	 */
	public void storeResult(QuizContent.Quiz quiz, QuizContent.Quiz.Question[] questions,
			QuizContent.Quiz.Question.Answer[] chosen, QuizContent.StoreQuizResultCallback callback) {
		JSONObject result = new JSONObject();
		try {
			result.put("bodyage", computeBodyage(chosen));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		app.content.tests.quiz.storeQuizResult(quiz, questions, chosen, result, callback);
	}

	/**
	 * The latest stored result; its years are the body age less the user's age when the test was
	 * taken.
	 */
	public void getLastResult(final GetLastBodyageResultCallback callback) {
		final QuizContent.Quiz quiz = getQuiz();
		callback.getAppInstance().content.tests.quiz.getLatestResult(QuizContent.TYPE_BODYAGE,
				new QuizContent.GetQuizResultCallback() {
					public void noQuizResultsFound() {
						callback.lastBodyageResultRetrieved(quiz == null ? "" : quiz.intro, null, 0, 0);
					}

					public void quizResultRetrieved(JSONObject answersObject, long timestampFinished) {
						DateTime timestamp = DateTools.millisCopenhagen(timestampFinished);
						int bodyage = answersObject.optInt("bodyage");
						int pointYears = canComputeBodyage() ? bodyage - getAge(timestamp) : 0;
						callback.lastBodyageResultRetrieved(quiz == null ? "" : quiz.getResultString(pointYears),
								timestamp, pointYears, bodyage);
					}
				});
	}
}
