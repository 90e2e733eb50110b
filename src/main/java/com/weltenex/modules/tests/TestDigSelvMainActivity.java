/*
 * Walks the user through a self-test: a run of preparation texts, a final preparation page, then a
 * timer screen. currentStep is the only position state. prevClicked and nextClicked change it by
 * one, and updateActivity redraws the matching page, so every move between pages goes through
 * updateActivity. The activity listens to its timer view: timerStarted shows the stop buttons for
 * a count-up timer, and timerStopped asks whether to restart from step 0 or go on to the results
 * screen. Only the move to results sets RESULT_OK before finishing.
 */
package com.weltenex.modules.tests;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.modules.tests.ui.QuizProgressBar;
import com.weltenex.modules.tests.ui.TestDigSelvTimerView;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;

import org.json.JSONArray;

public class TestDigSelvMainActivity extends MFActivity implements TestDigSelvTimerView.TimerViewListener
{
	/**
	 * Intent key for the test id. It must be present, or the activity finishes at once.
	 */
	public final static String EXTRA_TEST_ID = "testId";

	private Intent intent;
	private TestItem testItem;

	/**
	 * Index of the visible page. 0 to preparationStepCount-1 are preparation texts,
	 * preparationStepCount is the final preparation page, and preparationStepCount+1 is the timer.
	 */
	private int currentStep = 0;
	/**
	 * Length of the test's preparation_steps array, read once in onCreate.
	 */
	private int preparationStepCount;

	private ScrollView scrollViewContent;
	private ImageView imgBg;
	private TestDigSelvTimerView timerView;
	private MFTextView txtStepText;
	private View buttonContainer1, buttonContainer2;
	private MFButton btnPrev, btnNext, btnStop;
	private QuizProgressBar progress;

	// --------------------------------------------------------
	// - onCreate()
	// --------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set our return value to RESULT_CANCELED as we go in, so that
		// leaving the activity any other way, e.g. with the back button,
		// is reported to the caller as cancelled.
		setResult(RESULT_CANCELED);
		
		intent = getIntent();
		if (!intent.hasExtra(EXTRA_TEST_ID)) { finish(); return; }
		// hasExtra was checked just above, so the -1 default is not reached on this path.
		testItem = TestItem.fromId(this, intent.getIntExtra(EXTRA_TEST_ID, -1), app.getPartnerId());

		// An id that yields no test item ends the activity before any layout is set.
		if (testItem==null) { finish(); return; }

		// During this activity, the volume keys control the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.activity_tests_test_dig_selv_main);
	    actionBarSetTitle(testItem.title);
	    // Must be set before initializeWidgets, because the progress bar's step count is derived
	    // from it.
	    preparationStepCount = testItem.raw.optJSONArray("preparation_steps").length();
	    initializeWidgets();
	    // Draws step 0 for the first time.
	    updateActivity();
	    setAnalyticsEventParams("Test", testItem.title);
	}

	// --------------------------------------------------------
	// - onDestroy()
	// --------------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running timer when the activity goes away. The null check covers onCreate having
		// returned early, before the widgets were looked up.
		if (timerView!=null) timerView.stop();
	}
	
	// --------------------------------------------------------
	// - initializeWidgets()
	// --------------------------------------------------------
	@SuppressWarnings("deprecation")
	private void initializeWidgets() {
		imgBg = (ImageView)findViewById(R.id.imgBg);
		timerView = (TestDigSelvTimerView)findViewById(R.id.timerView);
		txtStepText = (MFTextView)findViewById(R.id.txtStepText);
		buttonContainer1 = findViewById(R.id.buttonContainer1);
		buttonContainer2 = findViewById(R.id.buttonContainer2);
		scrollViewContent = (ScrollView)findViewById(R.id.scrollViewContent);
		btnPrev = (MFButton)findViewById(R.id.btnPrev);
		btnNext = (MFButton)findViewById(R.id.btnNext);
		btnStop = (MFButton)findViewById(R.id.btnStop);
		
		// The background image and the timer appear only on the timer step.
		imgBg.setVisibility(View.GONE);
		timerView.setVisibility(View.GONE);
		
		btnPrev.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { prevClicked(); } });
		btnNext.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { nextClicked(); } });
		btnStop.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { stopClicked(); } });

		initializeProgressBar();
	}

	// --------------------------------------------------------
	// - initializeProgressBar()
	// --------------------------------------------------------
	private void initializeProgressBar() {
		progress = QuizProgressBar.insertNewInto((FrameLayout)findViewById(R.id.progressContainer));
		// One step per preparation text, plus the final preparation page and the timer page. For
		// example, 3 preparation texts give 5 steps, numbered 0 to 4.
		progress.setStepCount(preparationStepCount + 2);
	}
	
	// --------------------------------------------------------
	// - updateActivity()
	// - 
	// - Updates the screen according to the current step
	// --------------------------------------------------------
	private void updateActivity() {
		progress.setCurrentStep(currentStep);
		// Each page starts scrolled to the top, not at the previous page's scroll position.
		scrollViewContent.scrollTo(0, 0);
		
		// A step outside 0 to preparationStepCount+1 matches no branch and leaves the screen as it
		// was.
		if (currentStep>=0 && currentStep<preparationStepCount) showNonFinalPreparationStep();
		else if (currentStep==preparationStepCount) showFinalPreparationStep();
		else if (currentStep==preparationStepCount+1) showFinalTimingStep();
	}

	// --------------------------------------------------------
	// - showNonFinalPreparationStep()
	// --------------------------------------------------------
	private void showNonFinalPreparationStep() {
		txtStepText.setVisibility(View.VISIBLE);
		buttonContainer1.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		
		buttonContainer2.setVisibility(View.GONE);
		imgBg.setVisibility(View.GONE);
		timerView.setVisibility(View.GONE);
		
		// Hidden on step 0 while still taking its space, so this button cannot move currentStep
		// below 0.
		btnPrev.setVisibility(currentStep<=0 ? View.INVISIBLE : View.VISIBLE);
		btnNext.setText(R.string.naeste);
		// Each preparation text is HTML and is picked by the current step index.
		txtStepText.setText(Html.fromHtml(testItem.raw.optJSONArray("preparation_steps").optString(currentStep)));
	}

	// --------------------------------------------------------
	// - showFinalPreparationStep()
	// --------------------------------------------------------
	private void showFinalPreparationStep() {
		buttonContainer1.setVisibility(View.VISIBLE);
		txtStepText.setVisibility(View.VISIBLE);
		buttonContainer2.setVisibility(View.GONE);
		imgBg.setVisibility(View.GONE);
		timerView.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		
		btnPrev.setVisibility(View.VISIBLE);
		// On this page Next leads to the timer step, so it is labelled as starting the timer.
		btnNext.setText(R.string.tests_test_dig_selv_start_timer);
		String html = "";
		JSONArray stepsLast = testItem.raw.optJSONArray("preparation_steps_last");
		// All entries of preparation_steps_last are joined into one HTML page.
		for (int i=0; i != stepsLast.length(); ++i) html += stepsLast.optString(i);
		txtStepText.setText(Html.fromHtml(html));
	}

	// --------------------------------------------------------
	// - showFinalTimingStep()
	// --------------------------------------------------------
	private void showFinalTimingStep() {
		// Any non-zero timer_countdown selects a countdown. 0 or a missing key selects counting
		// up.
		boolean countdown = testItem.raw.optInt("timer_countdown")!=0;
		
		progress.setVisibility(View.GONE);
		txtStepText.setVisibility(View.GONE);
		buttonContainer1.setVisibility(View.GONE);
		buttonContainer2.setVisibility(View.GONE);
		imgBg.setVisibility(View.VISIBLE);
		timerView.setVisibility(View.VISIBLE);
		
		// default_time is passed as read, and a missing key gives 0. This activity is the
		// listener, so the timer reports back through timerStarted and timerStopped.
		timerView.start(this, countdown, testItem.raw.optInt("default_time"));
	}
	
	// --------------------------------------------------------
	// - prevClicked()
	// --------------------------------------------------------
	protected void prevClicked() {
		--currentStep;
		updateActivity();
	}	
	// --------------------------------------------------------
	// - nextClicked()
	// --------------------------------------------------------
	protected void nextClicked() {
		++currentStep;
		updateActivity();
	}
	// --------------------------------------------------------
	// - stopClicked()
	// --------------------------------------------------------
	protected void stopClicked() {
		timerView.stop();
	}

	// --------------------------------------------------------
	// - timerStopped()
	// --------------------------------------------------------
	public void timerStopped(final long elapsedMillis) {
		// No dialog is built once the activity is finishing.
		if (isFinishing()) return;
		
		// Hides the stop buttons before the dialog appears.
		buttonContainer2.setVisibility(View.GONE);

		MFDialog dialog = new MFDialog(this);
		dialog.setMessage(testItem.raw.optString("test_finished_alert_text"));
		dialog.setTitle(testItem.raw.optString("test_finished_alert_title"));
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.tests_test_dig_selv_start_igen, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Restart goes back to the first preparation page, not to the timer.
				currentStep = 0;
				updateActivity();
			}
		});
		dialog.setNegativeButton(R.string.tests_test_dig_selv_continue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				advanceToResults(elapsedMillis);
			}
		});
		dialog.show();
	}

	// --------------------------------------------------------
	// - timerStarted()
	// --------------------------------------------------------
	public void timerStarted(boolean countdown) {
		// Stop buttons are offered only for a count-up timer. A countdown shows none.
		buttonContainer2.setVisibility(countdown ? View.GONE : View.VISIBLE);
	}

	// --------------------------------------------------------
	// - advanceToResults()
	// --------------------------------------------------------
	protected void advanceToResults(long elapsedMillis) {
		Intent i = new Intent(this, TestDigSelvResultsActivity.class);
		// Same key string as EXTRA_TEST_ID.
		i.putExtra("testId", testItem.id);
		i.putExtra("elapsedTimeMillis", elapsedMillis);
		startActivity(i);
		
		// Set our return result to RESULT_OK so that our parent
		// caller, which creates us, knows that we completed the
		// test successfully.
		setResult(RESULT_OK);
		
		// Finishing removes the timer screen, so leaving the results screen does not return to it.
		finish();
	}

	// --------------------------------------------------------
	// - getNameForStatistics()
	// --------------------------------------------------------
	@Override
	public String getNameForStatistics() {
		return "Test dig selv: Start test";
	}
}
