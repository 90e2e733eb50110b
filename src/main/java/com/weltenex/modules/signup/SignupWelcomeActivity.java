/*
 * Runs the first signup step: it asks whether the user has a signup code, optionally offers a
 * language choice, and then fetches the signup questions for that code before starting the signup
 * activity. The screen only appears when configuration enables signup codes; otherwise it closes
 * at once. Configuration is read once in onCreate into fields, and the Next button, the keyboard
 * Done action and the radio buttons all route through onClick and onCheckedChanged. Picking a
 * language, or a RESULT_OK from the started signup activity, ends this screen with a result. The
 * savedCode extra it returns refills the code field when the screen is opened again.
 */
package com.weltenex.modules.signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.LoginActivity;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.SignupContent.EnsureSignupQuestionsExistCallback;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFRadioButton;
import com.weltenex.ui.MFSpinner;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.animation.Animate;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

import java.util.Locale;

@SuppressWarnings("rawtypes")
public class SignupWelcomeActivity extends MFActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

	/**
	 * When true, the yes/no radio group is hidden and the code field stays shown, so Next requires
	 * a code.
	 */
	public static final String CONFIG_SIGNUPCODE_REQUIRED = "signup_welcome.signupcode_required";
	public static final String CONFIG_CAN_CHOOSE_LANGUAGE = "signup_welcome.can_choose_language";
	public static final String CONFIG_USE_SIGNUPCODE = "signup_welcome.use_signupcode";
	/**
	 * Read with a default of -1; a value counts as a text resource only when it is positive.
	 */
	public static final String CONFIG_SIGNUPCODE_INFO_TEXT_RES = "signup_welcome.signupcode_info_text_res";
	public static final String CONFIG_EXTRA_INFO_TEXT_RES = "signup_welcome.signupcode_extra_info_text_res";

	private boolean mIsSignupCodeRequired;
	private int mSignupCodeInfoTextRes;
	/**
	 * Null when the configuration key is absent, in which case the extra info view is left as the
	 * layout defines it.
	 */
	private Integer mExtraInfoTextRes = null;

	public static boolean isSignupCodeRequired() {
		return ApplicationConfiguration.getBoolean(CONFIG_SIGNUPCODE_REQUIRED, false);
	}

	public static boolean canChooseLanguage() {
		return ApplicationConfiguration.getBoolean(CONFIG_CAN_CHOOSE_LANGUAGE, false);
	}

	public static boolean useSignupCode() {
		return ApplicationConfiguration.getBoolean(CONFIG_USE_SIGNUPCODE, false);
	}

	private static int getSignupCodeInfoTextRes() {
		return ApplicationConfiguration.getInt(CONFIG_SIGNUPCODE_INFO_TEXT_RES, -1);
	}

	private static Integer getExtraInfoTextRes() {
		// Checks has() first, so an absent key gives null instead of the -1 default.
		return ApplicationConfiguration.has(CONFIG_EXTRA_INFO_TEXT_RES) ? ApplicationConfiguration.getInt(CONFIG_EXTRA_INFO_TEXT_RES, -1) : null;
	}

	private MFButton btnNext;
	private MFEditText editSignupCode;
	private FrameLayout layoutSignupCodeInfo;
	private ImageView btnSignupCodeInfo;
	private RadioGroup radioGroupSignupCode;
	private MFRadioButton radioSignupCodeYes;
	private MFRadioButton radioSignupCodeNo;
	private MFTextView txtLabelWelcome;
	private MFTextView txtLabelSignupCodeHeader;
	private MFTextView txtLabelSignupCodeText;
	private MFTextView txtSignupCodeInfo;
	private MFTextView txtExtraInfo;
	private RelativeLayout topSection;
	private MFTextView textView1;
	private RelativeLayout chooseLanguage;
	private MFTextView txtLabelLangauge;
	private MFTextView txtLabelLangaugeIntro;
	private MFSpinner spinnerLanguage;
	/**
	 * Set only by the locale-restore step. Picking a language closes this screen, so the Next
	 * check passes only when the saved locale matched one of the choices.
	 */
	boolean languageChosen = false;
	ArrayAdapter languageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the flag is already set while the base onCreate runs.
		setActivityRequiresLogin(false);
		super.onCreate(savedInstanceState);
		setTimeLock(false);

		if (useSignupCode()) {
			
			setContentView(R.layout.activity_signup_welcome_signupcode);
			mIsSignupCodeRequired = isSignupCodeRequired();
			mSignupCodeInfoTextRes = getSignupCodeInfoTextRes();
			mExtraInfoTextRes = getExtraInfoTextRes();
			findViews();
			initializeViews();
		}
		else {
			// With signup codes off, the screen closes at once without setting a result.
			finish();
		}
	}

	private void initializeViews() {
		
		// Welcome text
		txtLabelWelcome.setText(getString(R.string.signup_welcome_page_welcome_format, WelteNexApplication.APP_NAME));
		
		// Next button
		btnNext.setOnClickListener(this);
		
		// Code edittext
		editSignupCode.setOnEditorActionListener(this);
		
		// Default to using signup code
		radioSignupCodeYes.setChecked(true);
		// Yes is checked before the listeners are attached, so this default does not trigger
		// onCheckedChanged.
		radioSignupCodeNo.setChecked(false);
		editSignupCode.setVisibility(View.VISIBLE);
		editSignupCode.requestFocus();

		// Fill edit text with saved code if we went back
		String savedCode = getIntent().getStringExtra("savedCode");
		// savedCode is the extra this screen adds to its intent and returns when the language
		// changes.
		if (savedCode != null){
			editSignupCode.setText(savedCode);
		}

		radioSignupCodeYes.setOnCheckedChangeListener(this);
		radioSignupCodeNo.setOnCheckedChangeListener(this);

		// Determine if a signup code is required
		if (mIsSignupCodeRequired) {
			txtLabelSignupCodeHeader.setText(R.string.signup_welcome_signup_code_required_question_title);
			txtLabelSignupCodeText.setText(R.string.signup_welcome_signup_code_required_question_description);
			editSignupCode.setHint(R.string.signup_welcome_enter_signup_code_required_hint);
			// The hidden group leaves yes checked, so btnNextClicked always reads and checks the
			// code field.
			radioGroupSignupCode.setVisibility(View.GONE);
			radioSignupCodeYes.setChecked(true);
		}

		// Signup code info
		txtSignupCodeInfo.setVisibility(View.GONE);
		if (mSignupCodeInfoTextRes > 0) {
			btnSignupCodeInfo.setOnClickListener(this);
			txtSignupCodeInfo.setText(mSignupCodeInfoTextRes);
		} else {
			layoutSignupCodeInfo.setVisibility(View.GONE);
		}
		
		if (mExtraInfoTextRes != null){
			txtExtraInfo.setVisibility(View.VISIBLE);
			txtExtraInfo.setText(mExtraInfoTextRes);
		}
		
		if (canChooseLanguage()) {
			WelteNexApplication.LocaleAnswer[] answers = app.getLocaleChoices();
			// The spinner positions follow the order of the answers array, and the restore step
			// below searches that same order.
			languageAdapter = new ArrayAdapter<WelteNexApplication.LocaleAnswer>(this, R.layout.spinneritem_simple, R.id.txt, answers);
			languageAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
			spinnerLanguage.setAdapter(languageAdapter);

			//We delay the setting of 'my' listener, because we don't want it to be fired on init.
			Handler seqHandler = new Handler();
			// Restores the saved locale into the spinner; languageChosen only becomes true when
			// that locale matches one of the choices.
			seqHandler.post(new Runnable() {
				@Override
				public void run() {

					WelteNexApplication.LocaleAnswer[] answers = app.getLocaleChoices();
					Locale locale = WelteNexApplication.getChosenLocale();
					if (locale != null) {
						for (int i = 0; i < answers.length; i++) {
							if (answers[i].locale.equals(locale)) {
								spinnerLanguage.setSelection(i);
								languageChosen = true;
								break;
							}
						}

					}
				}
			});
			// The listener is attached 150 ms later, after the adapter has been set and the saved
			// locale selected, so those setup selections don't reach it.
			seqHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							WelteNexApplication.LocaleAnswer answer = (WelteNexApplication.LocaleAnswer) languageAdapter.getItem(position);
							app.updateLocale(answer.locale);

							// Adds the typed code and a locale flag to this activity's own intent
							// and returns it as the result data, so the code survives the language
							// change.
							setResult(RESULT_OK, getIntent().putExtra("savedCode", editSignupCode.getText().toString()).putExtra("backtrackBecauseLocale", true));
							finish();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				}
			}, 150);
		} else {
			chooseLanguage.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			// Next is blocked with a toast until a matching saved locale has set languageChosen.
			if (canChooseLanguage() && !languageChosen) {
				Toast.makeText(this, R.string.v_lg_et_sprog, Toast.LENGTH_SHORT).show();
			} else {
				btnNextClicked();
			}
		} else if (v == btnSignupCodeInfo) {
			// Clicking the info button toggles the info text with a 250 ms fade.
			if (txtSignupCodeInfo.getVisibility() == View.GONE) {
				Animate.fadeIn(txtSignupCodeInfo, 250);
			} else {
				Animate.fadeOut(txtSignupCodeInfo, 250);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the yes button's state instead of the isChecked argument, because both radio
		// buttons call this method. The info layout is shown only when an info text is configured.
		int visibility = radioSignupCodeYes.isChecked() ? View.VISIBLE : View.GONE;
		editSignupCode.setVisibility(visibility);
		if (mSignupCodeInfoTextRes > 0) {
			layoutSignupCodeInfo.setVisibility(visibility);
		}
		// Choosing no also hides any expanded info text, so it doesn't reappear when yes is chosen
		// again.
		if (radioSignupCodeNo.isChecked()) {
			txtSignupCodeInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		if (v == editSignupCode) {
			// The keyboard Done action submits just like Next, language check included.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				onClick(btnNext);
				result = true;
			}
		}
		return result;
	}

	private void btnNextClicked() {

		// Stays null when signup codes are off or no is chosen, and is passed as null to the
		// question fetch.
		String signupCode = null;

		// Only check if using signupcode
		if (useSignupCode()) {
			if (radioSignupCodeYes.isChecked()) {
				signupCode = editSignupCode.getText().toString();

				// Only alert for empty signup code
				if (TextUtils.isEmpty(signupCode)) {
					if (mIsSignupCodeRequired) {
						MFDialog.showOKDialog(SignupWelcomeActivity.this, R.string.signup_welcome_enter_signup_code_required);
					}else{
						MFDialog.showOKDialog(SignupWelcomeActivity.this, R.string.signup_welcome_enter_signup_code);
					}
					return;
				}
			}
		}

		// Disabled to prevent repeated requests; each callback enables the button again.
		if(btnNext!=null){
			btnNext.setEnabled(false);
		}
		// Final copy so the anonymous callback can read the code.
		final String s = signupCode;
		app.content.signup.ensureSignupQuestionsExistWithProgressDialog(SignupWelcomeActivity.this, signupCode, new EnsureSignupQuestionsExistCallback() {
			@Override
			public void signupQuestionsExist() {
				Intent i = new Intent(SignupWelcomeActivity.this, LoginActivity.getSignupClass());
				if(s!=null){
					// The code is stored in the static SignupInformation field and also passed as
					// an intent extra.
					SignupInformation.signupCode=s;
					i.putExtra("signupCode", s);
				}
				// The request code 0 is not checked in onActivityResult.
				startActivityForResult(i, 0);
				if(btnNext!=null){
					btnNext.setEnabled(true);
				}

			}

			@Override
			public void errorRetrievingSignupQuestions(WebserviceCallError error) {
				app.informUserOfError(SignupWelcomeActivity.this, error);
				if(btnNext!=null){
					btnNext.setEnabled(true);
				}
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is passed back to this screen's caller; any other result leaves this
		// screen open.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Signup welcome";
	}

	/**
	 * Must run after setContentView. Each cast expects the widget type the layout declares for
	 * that id.
	 */
	private void findViews() {
		topSection = (RelativeLayout)findViewById(R.id.topSection);

		textView1 = (MFTextView)findViewById(R.id.textView1);
		
		btnNext = (MFButton)findViewById(R.id.btnNext);

		txtLabelWelcome = (MFTextView)findViewById(R.id.txtLabelWelcome);

		txtLabelSignupCodeHeader = (MFTextView)findViewById(R.id.txtLabelSignupCodeHeader);
		txtLabelSignupCodeText = (MFTextView)findViewById(R.id.txtLabelSignupCodeText);
		radioGroupSignupCode = (RadioGroup)findViewById(R.id.radioGroupSignupCode);
		radioSignupCodeYes = (MFRadioButton)findViewById(R.id.radioSignupCodeYes);
		radioSignupCodeNo = (MFRadioButton)findViewById(R.id.radioSignupCodeNo);
		editSignupCode = (MFEditText)findViewById(R.id.editSignupCode);
		layoutSignupCodeInfo = (FrameLayout)findViewById(R.id.layoutSignupCodeInfo);
		btnSignupCodeInfo = (ImageView)findViewById(R.id.btnSignupCodeInfo);
		txtSignupCodeInfo = (MFTextView)findViewById(R.id.txtSignupCodeInfo);
		txtExtraInfo = (MFTextView)findViewById(R.id.txtExtraInfo);

		chooseLanguage = (RelativeLayout)findViewById(R.id.choose_language);
		txtLabelLangauge = (MFTextView)findViewById(R.id.txtLabelLangauge);
		txtLabelLangaugeIntro = (MFTextView)findViewById(R.id.txtLabelLangaugeIntro);
		spinnerLanguage = (MFSpinner)findViewById(R.id.spinnerLanguage);

	}

}
