package com.weltenex.modules.tests;

import android.content.DialogInterface;
import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

import org.json.JSONObject;

/**
 * Takes the body-age test. The computed body age is stored, and the start screen shows it on
 * return.
 */
public class BodyageMainActivity extends QuestionsActivity {
	private BodyageTest test;
	private QuizContent.Quiz quiz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		test = new BodyageTest(this, app.profileManager.getCurrentLoginProfile());
		quiz = test.getQuiz();
		QuizContent.Quiz.Question[] questions = quiz == null ? null : quiz.getQuestions(this);
		if (questions == null || questions.length == 0) {
			finish();
			return;
		}
		actionBarSetTitle(R.string.menu_tests_bodyage);
		showQuestions(questions);
		if (!test.canComputeBodyage()) {
			// Without a birth year there is no age to start from; the screen closes with the message.
			MFDialog.showOKDialog(this, R.string.tests_bodyage_mangler_foedselsaar)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
		}
	}

	@Override
	protected void questionsAnswered(QuizContent.Quiz.Question.Answer[] chosen) {
		test.storeResult(quiz, questions, chosen, new QuizContent.StoreQuizResultCallback() {
			@Override
			public void quizResultStored(JSONObject result) {
				finish();
			}

			@Override
			public void quizResultNotStored(WebserviceCallError error) {
				app.informUserOfError(BodyageMainActivity.this, error);
				enableRetry();
			}
		});
	}

	@Override
	public String getNameForStatistics() {
		return "Body-age: test";
	}
}
