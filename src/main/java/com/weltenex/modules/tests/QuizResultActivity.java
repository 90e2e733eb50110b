/*
 * Shows the result of a finished quiz or test, looked up by quiz id for the current partner. It
 * shows the quiz image, the title and the result HTML passed in the intent. For QUIZ-type items it
 * also shows a star rating computed from the correct-answer and question counts. The button sets
 * new_quiz=true as the result and closes the screen; a missing id, an unknown quiz or a missing
 * result string closes it early.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.MFWebView;
import com.weltenex.ui.StarRatingView;
import com.squareup.picasso.Picasso;

public class QuizResultActivity extends MFActivity {

	public static final String EXTRA_QUIZ_ID = "quizId";
	public static final String EXTRA_RESULT_STRING = "resultString";
	public static final String EXTRA_ANSWERS_CORRECT = "questionsCorrect";
	public static final String EXTRA_QUESTION_COUNT = "questionCount";
	
	private QuizContent.Quiz quizItem;
	private ImageView imgQuiz;
	private MFTextView txtTitle;
	private MFWebView webviewResult;
	private StarRatingView resultStarView;
	private MFButton btnNewTest;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		
		if (!i.hasExtra(EXTRA_QUIZ_ID)) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_tests_quiz_result);
		
		// The -1 default is never used, because the id extra was checked above.
		quizItem = QuizContent.Quiz.fromId(this, i.getLongExtra(EXTRA_QUIZ_ID, -1), app.getPartnerId());
		
		if (quizItem == null) {
			finish();
			return;
		}
		
		initializeViews();
		
		if ("QUIZ".equals(quizItem.type)){
			actionBarSetTitle(R.string.tests_quiz);
			btnNewTest.setText(R.string.tests_quiz_tag_en_ny_quiz);
			resultStarView.setVisibility(View.VISIBLE);
			//Sæt rating på dette; Antal rigtige / antal spørgsmål * 5
			int correctAnswers = getIntent().getIntExtra(EXTRA_ANSWERS_CORRECT, 0);
			int questionCount = getIntent().getIntExtra(EXTRA_QUESTION_COUNT, 1);
			
			// Integer division truncates before Math.round, so 7 correct of 10 gives 35/10 = 3
			// stars. A question-count extra of 0 throws ArithmeticException; the default of 1
			// applies only when the extra is absent.
			int rating = (correctAnswers * 5) / questionCount;
			resultStarView.setRating(Math.round(rating));
		} else {
			actionBarSetTitle(R.string.tests_test_dig_selv);
			btnNewTest.setText(R.string.tests_test_dig_selv_tag_en_ny_test);
			resultStarView.setVisibility(View.GONE);
		}
		
		final String resultString = getIntent().getStringExtra(EXTRA_RESULT_STRING);
		// Picasso loads the large image asynchronously into imgQuiz.
		Picasso.with(imgQuiz.getContext()).load(quizItem.imageUrlLarge).into(imgQuiz);
		txtTitle.setText(quizItem.title);
		// A missing result logs an error, shows a short toast and closes the screen after the
		// title and image were already set.
		if (resultString == null) {
			WelteNexApplication.LogError("Quiz resultString is null");
			
			Toast.makeText(this, "Kunne ikke modtage resultat", Toast.LENGTH_SHORT).show();
			finish();
			
		} else {
			// The result string is loaded as a UTF-8 HTML body into the web view.
			webviewResult.loadUTF8Body(resultString);

			actionBarSetSubtitle(quizItem.title);
			setAnalyticsEventParams("Quiz", quizItem.title);
		}
	}
	
	private void initializeViews() {
		imgQuiz = (ImageView)findViewById(R.id.imgQuiz);
		txtTitle = (MFTextView)findViewById(R.id.txtTitle);
		resultStarView = (StarRatingView)findViewById(R.id.resultStarView);
		webviewResult = (MFWebView)findViewById(R.id.webviewResult);
		// set font-size of webview
		webviewResult.getSettings().setDefaultFontSize(18);
		btnNewTest = (MFButton)findViewById(R.id.btnNewTest);
		btnNewTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// QuizCategoryListActivity reads this key; true keeps it open instead of
				// finishing.
				data.putExtra(QuizCategoryListActivity.EXTRA_RESULT_NEW_QUIZ, true);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public String getNameForStatistics() {
		return "Tests: Quiz: resultater";
	}
}
