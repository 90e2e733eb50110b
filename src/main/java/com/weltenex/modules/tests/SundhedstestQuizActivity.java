/*
 * Loads the health test from the quiz content and asks its questions. The chosen answers go to
 * storeQuizResult without a locally computed result. On success the result screen opens and the
 * caller gets RESULT_OK; on failure the user is told and the last button is enabled again for a
 * retry.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.webservice.WebserviceCallError;

import org.json.JSONObject;

/**
 * Takes the health test. The answers go to the server, which computes and stores the score; then
 * the result screen opens and the start screen is told RESULT_OK.
 */
public class SundhedstestQuizActivity extends QuestionsActivity {
	private QuizContent.Quiz quiz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default stays cancelled if the screen closes early or the test is missing; only a
		// stored result changes it to RESULT_OK.
		setResult(RESULT_CANCELED);
		quiz = app.content.tests.quiz.getSundhedstest();
		QuizContent.Quiz.Question[] questions = quiz == null ? null : quiz.getQuestions(this);
		if (questions == null || questions.length == 0) {
			finish();
			return;
		}
		actionBarSetTitle(R.string.tests_sundhedstest);
		showQuestions(questions);
	}

	@Override
	protected void questionsAnswered(QuizContent.Quiz.Question.Answer[] chosen) {
		// The result object passed is null, unlike the body-age test, which sends its own
		// {"bodyage": n}.
		app.content.tests.quiz.storeQuizResult(quiz, questions, chosen, null, new QuizContent.StoreQuizResultCallback() {
			@Override
			public void quizResultStored(JSONObject result) {
				startActivity(new Intent(SundhedstestQuizActivity.this, SundhedstestResultActivity.class));
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void quizResultNotStored(WebserviceCallError error) {
				app.informUserOfError(SundhedstestQuizActivity.this, error);
				enableRetry();
			}
		});
	}

	@Override
	public String getNameForStatistics() {
		return "Sundhedstest: Tag testen";
	}
}
