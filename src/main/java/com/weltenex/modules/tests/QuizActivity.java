/*
 * Opens one quiz by the id in the intent and runs its questions through QuestionsActivity. Once
 * every question has an answer, it counts the right answers and builds the result text from the
 * score percent, with a count line added for a quiz. It then opens QuizResultActivity for a
 * result. When that screen returns, its code and data are passed on and this screen closes. The
 * action bar holds a favourite toggle for the quiz.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.content.tests.QuizContent;

import java.util.ArrayList;

/**
 * Takes one quiz or test: its questions, then QuizResultActivity with the result text (and for a
 * quiz the number of right answers). What the result screen returns ("new_quiz") is passed on to
 * the list that started the quiz.
 */
public class QuizActivity extends QuestionsActivity {
	public static final String EXTRA_QUIZ_ID = "quizId";

	/** The entity code of quizzes among the favourites. */
	public static final int ENTITY_CODE_QUIZ = 6;
	private static final int REQUEST_RESULT = 1;

	private QuizContent.Quiz quiz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives id -1; when no quiz matches for the partner, quiz is null and the
		// screen closes below.
		quiz = QuizContent.Quiz.fromId(this, getIntent().getLongExtra(EXTRA_QUIZ_ID, -1), app.getPartnerId());
		QuizContent.Quiz.Question[] questions = quiz == null ? null : quiz.getQuestions(this);
		if (questions == null || questions.length == 0) {
			finish();
			return;
		}
		actionBarSetTitle(isQuiz() ? R.string.tests_quiz : R.string.tests_test_dig_selv);
		actionBarSetSubtitle(quiz.title);
		setAnalyticsEventParams("Quiz", quiz.title);
		showQuestions(questions);
	}

	/**
	 * Any type other than "QUIZ" counts as a self test, which changes the title, the result text
	 * and the statistics name.
	 */
	private boolean isQuiz() {
		return "QUIZ".equals(quiz.type);
	}

	@Override
	protected void questionsAnswered(QuizContent.Quiz.Question.Answer[] chosen) {
		// Every entry is non-null here: QuestionsActivity only moves past a question once an
		// answer is chosen. For example, 3 right answers out of 5 give correct = 3.
		int correct = 0;
		for (QuizContent.Quiz.Question.Answer answer : chosen) {
			correct += answer.correct ? 1 : 0;
		}
		String resultString = quiz.getResultStringForPercent(this, quiz.getScorePercent(questions, chosen));
		if (isQuiz()) {
			// For a quiz, the count line (formatted with 3 and 5 in that example) goes in front of
			// the percent-based text.
			resultString = getString(R.string.tests_quiz_result_format, correct, questions.length) + resultString;
		}
		Intent i = new Intent(this, QuizResultActivity.class);
		i.putExtra(QuizResultActivity.EXTRA_QUIZ_ID, quiz.id);
		i.putExtra(QuizResultActivity.EXTRA_RESULT_STRING, resultString);
		i.putExtra(QuizResultActivity.EXTRA_ANSWERS_CORRECT, correct);
		i.putExtra(QuizResultActivity.EXTRA_QUESTION_COUNT, questions.length);
		// The request code lets onActivityResult pick out this screen's answer.
		startActivityForResult(i, REQUEST_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The quiz is over once its result was shown.
		if (requestCode == REQUEST_RESULT) {
			// Forwarding the result screen's code and data lets the list that started the quiz act
			// on it, for example on "new_quiz".
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		if (quiz == null) {
			return menuItems;
		}
		// favorite is read once, when the menu is built; the runnable toggles from that value, and
		// invalidateOptionsMenu rebuilds the menu so the label, icon and next toggle match the new
		// state.
		final boolean favorite = app.content.favorites.isEntityFavorite(this, ENTITY_CODE_QUIZ, quiz.id);
		menuItems.add(new ActionbarMenuItem(favorite ? R.string.tests_fjern_favorit : R.string.tests_tilfoej_favorit,
				favorite ? R.drawable.favorite_on : R.drawable.favorite_off, new Runnable() {
					public void run() {
						if (favorite) {
							app.content.favorites.removeFavorite(QuizActivity.this, ENTITY_CODE_QUIZ, quiz.id);
						} else {
							app.content.favorites.addFavorite(QuizActivity.this, ENTITY_CODE_QUIZ, quiz.id);
						}
						invalidateOptionsMenu();
					}
				}));
		return menuItems;
	}

	@Override
	public String getNameForStatistics() {
		// quiz is checked first because isQuiz reads quiz.type, and quiz stays null when onCreate
		// closed the screen.
		return quiz != null && isQuiz() ? "Quiz: Tag quiz" : "Test dig selv: Tag test";
	}
}
