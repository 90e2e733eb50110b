package com.weltenex.modules.tests;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.modules.tests.ui.QuizProgressBar;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFRadioButton;
import com.weltenex.ui.MFTextView;

/**
 * Asks the questions of a quiz or test one at a time, each with its answers as radio buttons; the
 * next question comes when an answer is chosen and "Næste" tapped. After the last one the
 * subclass gets the chosen answer of each question.
 */
abstract class QuestionsActivity extends MFActivity {
	protected QuizContent.Quiz.Question[] questions;
	private QuizContent.Quiz.Question.Answer[] chosen;
	private int current;

	private QuizProgressBar progress;
	private MFTextView txtQuestion;
	private RadioGroup answerGroup;
	private MFButton btnNext;

	/**
	 * The answers: chosen[i] is the answer to questions[i].
	 */
	protected abstract void questionsAnswered(QuizContent.Quiz.Question.Answer[] chosen);

	/**
	 * Sets the layout and shows the first question.
	 */
	protected void showQuestions(QuizContent.Quiz.Question[] questions) {
		this.questions = questions;
		chosen = new QuizContent.Quiz.Question.Answer[questions.length];
		current = 0;

		setContentView(R.layout.activity_tests_quiz);
		txtQuestion = (MFTextView) findViewById(R.id.txtQuestion);
		answerGroup = (RadioGroup) findViewById(R.id.answerGroup);
		btnNext = (MFButton) findViewById(R.id.btnNext);
		progress = QuizProgressBar.insertNewInto((FrameLayout) findViewById(R.id.progressContainer));
		// One step per question and one for the end, so a single question still has two steps.
		progress.setStepCount(questions.length + 1);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextClicked();
			}
		});
		showQuestion();
	}

	private void showQuestion() {
		final QuizContent.Quiz.Question question = questions[current];
		progress.setCurrentStep(current);
		txtQuestion.setText(question.text);
		answerGroup.setOnCheckedChangeListener(null);
		answerGroup.removeAllViews();
		final QuizContent.Quiz.Question.Answer[] answers = question.getAnswers(this);
		for (int i = 0; i < answers.length; i++) {
			MFRadioButton button = new MFRadioButton(this);
			button.setId(View.generateViewId());
			button.setTag(answers[i]);
			button.setText(answers[i].text);
			answerGroup.addView(button);
		}
		answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View button = group.findViewById(checkedId);
				chosen[current] = button == null ? null : (QuizContent.Quiz.Question.Answer) button.getTag();
				btnNext.setEnabled(chosen[current] != null);
			}
		});
		btnNext.setEnabled(false);
		btnNext.setText(current == questions.length - 1 ? R.string.tests_se_resultat : R.string.naeste);
	}

	private void nextClicked() {
		if (chosen[current] == null) {
			return;
		}
		if (current < questions.length - 1) {
			current++;
			showQuestion();
		} else {
			btnNext.setEnabled(false);
			progress.setCurrentStep(questions.length);
			questionsAnswered(chosen.clone());
		}
	}

	/**
	 * Lets the user send the answers again, after they could not be stored.
	 */
	protected void enableRetry() {
		btnNext.setEnabled(true);
	}
}
