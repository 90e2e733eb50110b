/*
 * Entry screen of the health test: shows the quiz intro and, when a stored score exists, the last
 * score with its date, and launches the quiz. onCreate builds the widgets and shows the first-time
 * state. onResume then reloads the quiz and, through getLatestSundhedsscoreResult, switches to the
 * repeat state when a result is found. Because that reload runs on every resume, returning from an
 * unfinished quiz refreshes the score shown. A quiz that returns RESULT_OK closes this screen too.
 */
package com.weltenex.modules.tests;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.ui.HorizontalPercentGauge;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.mobileidentity.tools.DateTools;

import java.util.ArrayList;

import org.json.JSONObject;

public class SundhedstestStartActivity extends MFActivity
{
	/**
	 * Configuration key: when its boolean is true, the help entry is left out of the action bar.
	 */
	public final static String DISABLE_HELP_IN_HEALTH_TEST = "SundhedstestStartActivity.DISABLE_HELP_IN_HEALTH_TEST";
	
	/**
	 * Request code that lets onActivityResult recognise the quiz's return.
	 */
	private static final int REQUEST_START_QUIZ = 2;
	
    private MFTextView txtTitle, txtLastScore;
    private HorizontalPercentGauge percentGauge;
    private MFTextView txtIntro;
    private MFButton btnTagTesten;

    // --------------------------------------------------------
    // - onCreate()
    // --------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tests_sundhedstest_start);
        actionBarSetTitle(R.string.tests_sundhedstest);

        initializeWidgets();

        // Tell our screen that this is the first time we see it,
        // i.e. when the user has not taken the quiz before.
        setFirstTime(true);
    }

    @Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume, not once in onCreate, so a score saved by the quiz appears when
		// the user comes back.
		setQuizItem(app.content.tests.quiz.getSundhedstest());
	}
    
    // --------------------------------------------------------
    // - initializeWidgets()
    // --------------------------------------------------------
    private void initializeWidgets() {
        txtTitle = (MFTextView)findViewById(R.id.txtTitle);
        percentGauge = (HorizontalPercentGauge)findViewById(R.id.percentGauge);
        txtLastScore = (MFTextView)findViewById(R.id.txtLastScore);
        txtIntro = (MFTextView)findViewById(R.id.txtIntro);
        btnTagTesten = (MFButton)findViewById(R.id.btnTagTesten);

        btnTagTesten.setOnClickListener(new View.OnClickListener()
        { public void onClick(View v) {
            Intent i = new Intent(SundhedstestStartActivity.this, SundhedstestQuizActivity.class);
            // Started for a result so that a completed quiz can also close this screen.
            SundhedstestStartActivity.this.startActivityForResult(i, REQUEST_START_QUIZ);
        } });

        // Stays at zero until a stored result sets the real position.
        percentGauge.setPosition(0);
    }

    // --------------------------------------------------------
    // - setFirstTime()
    // --------------------------------------------------------
    private void setFirstTime(boolean firstTime) {
        // firstTime picks the heading and the button label, and hides the gauge and the last-score
        // line. false shows them for a repeat visit.
        txtTitle.setText(firstTime ? R.string.tests_sundhedstest : R.string.tests_sundhedstest_din_sundhedsscore_er);
        btnTagTesten.setText(firstTime ? R.string.tests_sundhedstest_start_testen : R.string.tests_sundhedstest_tag_testen_igen);
        percentGauge.setVisibility(firstTime ? View.GONE : View.VISIBLE);
        txtLastScore.setVisibility(firstTime ? View.GONE : View.VISIBLE);
    }

    // --------------------------------------------------------
    // - setQuizItem()
    // --------------------------------------------------------
    private void setQuizItem(QuizContent.Quiz quizItem) {
    	// Without quiz content the screen cannot be built, so an error dialog is raised and the
    	// activity finishes. The return skips all widget updates.
    	if (quizItem==null) {
			MFDialog.showOKDialog(this, R.string.error_try_reloading_content);
			finish();
			return;
		}

    	String introText = quizItem.intro;
    	// strip a wrapping <p>...</p> pair before handing the text to Html.fromHtml
    	if (introText.startsWith("<p>") && introText.endsWith("</p>"))
    		introText = introText.substring(3, introText.length()-4);
    	
        // Example of the strip above: "<p>Hi</p>" has length 9, so substring(3, 5) leaves "Hi".
        txtIntro.setText(Html.fromHtml(introText));

        app.content.tests.quiz.getLatestSundhedsscoreResult(app, new QuizContent.GetQuizResultCallback() {
			public void noQuizResultsFound() {
				// First time!
				SundhedstestStartActivity.this.setFirstTime(true);
			}
			public void quizResultRetrieved(JSONObject answersObject, long timestampFinished) {
				// Repeat test!
				SundhedstestStartActivity.this.setFirstTime(false);
				// Truncated to a whole percent. A missing last_score_percent puts the gauge at 0.
				SundhedstestStartActivity.this.percentGauge.setPosition((int)answersObject.optDouble("last_score_percent", 0));
				// The finish timestamp of the stored result is formatted into the "last score"
				// line.
				SundhedstestStartActivity.this.txtLastScore.setText(getString(R.string.tests_sundhedstest_sidste_score_format, DateTools.formatDateNumbers(timestampFinished)));
			}
		});
    }

    // --------------------------------------------------------
    // - getMenuItems()
    // --------------------------------------------------------
    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
    	// The list may stay empty when help is disabled by configuration.
    	ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
    	
        // The help option in the action bar can be disabled through the
        // application configuration. If it is not set, we always show it.
        if (!ApplicationConfiguration.getBoolean(DISABLE_HELP_IN_HEALTH_TEST, false)) {
            menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() { public void run() {
                app.content.help.ShowHelpText(SundhedstestStartActivity.this, HelpContent.HelpTextType.SundhedsscoreViewController);
            } }));
        }
        
        return menuItems;
    }

    // --------------------------------------------------------
    // - onActivityResult()
    // --------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a finished quiz closes this screen. Any other result code leaves it open, and
        // onResume refreshes the view.
        if (requestCode == REQUEST_START_QUIZ && resultCode == RESULT_OK)
        {
            finish();
        }
    }
    
    // --------------------------------------------------------
    // - getNameForStatistics()
    // --------------------------------------------------------
	@Override
	public String getNameForStatistics() {
		return "Sundhedstest";
	}
}
