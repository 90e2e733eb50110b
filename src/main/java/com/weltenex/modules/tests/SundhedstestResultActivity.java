/*
 * Shows the latest stored health-test score and, on request, the advice tied to the answers that
 * were given. onCreate loads the health quiz into quizItem before wiring the widgets, and that
 * order matters because both result callbacks read quizItem. Each callback calls
 * getLatestSundhedsscoreResult again, so the gauge and the advice both come from the result stored
 * at the time of that call. The start screen's layout is reused here, with its start button
 * relabelled as the advice button.
 */
package com.weltenex.modules.tests;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.HelpActivity;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.ui.HorizontalPercentGauge;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SundhedstestResultActivity extends MFActivity {
	
    /**
     * Health quiz loaded in onCreate. It supplies the result text for a percentage and the
     * questions whose answers carry advice.
     */
    private QuizContent.Quiz quizItem;

    private MFTextView txtTitle;
    private HorizontalPercentGauge percentGauge;
    private MFTextView txtLastScore;
    private MFTextView txtIntro;
    private MFButton btnGodeRaad;

    // --------------------------------------------------------
    // - onCreate()
    // --------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Same layout as the start screen, so the widgets below are looked up by that layout's
        // ids.
        setContentView(R.layout.activity_tests_sundhedstest_start);
        actionBarSetTitle(R.string.tests_sundhedstest_resultater);

        quizItem = app.content.tests.quiz.getSundhedstest();
        initializeWidgets();
    }

    // --------------------------------------------------------
    // - initializeWidgets()
    // --------------------------------------------------------
    private void initializeWidgets() {
        txtTitle = (MFTextView)findViewById(R.id.txtTitle);
        percentGauge = (HorizontalPercentGauge)findViewById(R.id.percentGauge);
        txtLastScore = (MFTextView)findViewById(R.id.txtLastScore);
        txtIntro = (MFTextView)findViewById(R.id.txtIntro);
        // The layout's "take the test" button is reused here as the advice button.
        btnGodeRaad = (MFButton)findViewById(R.id.btnTagTesten);

        txtTitle.setText(R.string.tests_sundhedstest_din_sundhedsscore_er);
        // The gauge starts at zero so it shows a defined value until a stored result arrives. If
        // no result is found it stays at zero.
        percentGauge.setPosition(0);
        txtLastScore.setVisibility(View.GONE);

        btnGodeRaad.setText(R.string.tests_sundhedstest_gode_raad);
        btnGodeRaad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGodeRaad();
			}
		});
        
        app.content.tests.quiz.getLatestSundhedsscoreResult(app, new QuizContent.GetQuizResultCallback() {
			// With no stored result, the gauge stays at zero and the intro keeps the layout's
			// text.
			public void noQuizResultsFound() {
				
			}
			public void quizResultRetrieved(JSONObject answersObject, long timestampFinished) {
				final double percent = answersObject.optDouble("last_score_percent", 0);
				percentGauge.setVisibility(View.VISIBLE);
				// The cast drops the fraction, so 72.9 becomes 72. A missing last_score_percent
				// gives 0.
				percentGauge.setPosition((int)percent);
				// The full double, not the truncated gauge value, is used to pick the result text.
				txtIntro.setText(Html.fromHtml(quizItem.getResultStringForPercent(SundhedstestResultActivity.this, percent)));
			}
		});
    }
    
    // --------------------------------------------------------
    // - showGodeRaad()
    // --------------------------------------------------------
    private void showGodeRaad() {
		app.content.tests.quiz.getLatestSundhedsscoreResult(app, new QuizContent.GetQuizResultCallback() {
			public void noQuizResultsFound() {
			}
			public void quizResultRetrieved(JSONObject answersObject, long timestampFinished) {
				// Advice fragments are HTML and are joined in the order the answers were stored.
				String godeRaadHtml = "";
				QuizContent.Quiz.Question[] questions = quizItem.getQuestions(SundhedstestResultActivity.this);
				
				JSONArray userAnswers = answersObject.optJSONArray("answers");
				// Each stored answer holds a questionId and an answerId. Both are matched by id
				// against the quiz's own questions and answers; one without a match adds no advice.
				for (int i=0; i != userAnswers.length(); ++i) {
					final JSONObject aObj = userAnswers.optJSONObject(i);
					// optInt gives 0 when a key is missing, so such an entry can only match an id
					// of 0.
					final int questionId = aObj.optInt("questionId");
					final int answerId = aObj.optInt("answerId");

					QuizContent.Quiz.Question question = null;
					// When no id matches, the loop leaves question set to the last one checked,
					// which is why the id is tested again below. For example, ids 1, 2, 3 and a
					// stored 5 leave question at 3, and the check then skips it. An empty array
					// leaves it null.
					for (int j=0; j != questions.length; ++j) {
						question = questions[j];
						if (question.id==questionId)
							break;
					}
					if (question == null || question.id != questionId)
						continue;
					
					QuizContent.Quiz.Question.Answer[] quizAnswers = question.getAnswers(SundhedstestResultActivity.this);
					QuizContent.Quiz.Question.Answer answer = null;
					// Same search as for questions: an unmatched id leaves the last answer, and an
					// empty list leaves null.
					for (int j=0; j != quizAnswers.length; ++j) {
						answer = quizAnswers[j];
						if (answer.id==answerId)
							break;
					}
					if (answer == null || answer.id != answerId)
						continue;
					
					godeRaadHtml += answer.advice;
				}

				// Shown even when no advice was found, in which case the text is empty.
				HelpActivity.show(SundhedstestResultActivity.this, godeRaadHtml, R.string.tests_sundhedstest_gode_raad);
			}
		});
    }
    
    // --------------------------------------------------------
    // - getMenuItems()
    // --------------------------------------------------------
    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
    	// Holds only a close entry, which finishes this screen.
    	ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
        menuItems.add(new ActionbarMenuItem(getString(R.string.close), new Runnable() {
			public void run() { SundhedstestResultActivity.this.finish(); }
        }));
        return menuItems;    
	}

	// --------------------------------------------------------
    // - getNameForStatistics()
    // --------------------------------------------------------
	@Override
	public String getNameForStatistics() {
		return "Sundhedstest: Resultat";
	}
}
