/*
 * Runs a paged sign-up form in which one page index chooses which view is shown, and Back and Next
 * step that index down or up. Page 0 is the account and page 1 the user's details. After them come
 * one page per sign-up question loaded from the partner, then the terms page, whose index is
 * worked out from the number of questions. Each page's input is checked in nextClicked before the
 * index moves on, and answers are kept in chosenAnswers. On the terms page the collected profile,
 * the password, the code and the answers go to the sign-up service, and success closes the screen
 * with the new user name.
 */
package com.weltenex.modules.signup.paged;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.weltenex.LoginProfile;
import com.weltenex.R;
import com.weltenex.activities.LoginActivity;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.SignupContent;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFRadioButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.webservice.WebserviceCallError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up in pages: the account, the user's details, one page per sign-up question of the
 * partner, and the terms (config "signup.eula_url"). On success it answers RESULT_OK with the new
 * user name (LoginActivity.EXTRA_USERNAME). An optional "signupCode" extra selects the partner.
 */
public class SignupPagedActivity extends MFActivity implements View.OnClickListener {
	public static final String EXTRA_SIGNUP_CODE = "signupCode";
	public static final String CONFIG_EULA_URL = "signup.eula_url";

	private static final int PAGE_ACCOUNT = 0;
	private static final int PAGE_PROFILE = 1;

	private MFTextView txtPageTitle;
	private View pageAccount;
	private View pageProfile;
	private View pageQuestion;
	private View pageTerms;
	private MFEditText editUsername;
	private MFEditText editEmail;
	private MFEditText editPassword;
	private MFEditText editPasswordRepeat;
	private MFEditText editFirstname;
	private MFEditText editLastname;
	private RadioGroup radioGroupGender;
	private MFEditText editBirthYear;
	private MFEditText editHeight;
	private MFEditText editWeight;
	private MFTextView txtQuestion;
	private RadioGroup radioGroupAnswers;
	private CheckBox checkAcceptTerms;
	private MFTextView txtEulaLink;
	private MFTextView txtError;
	private MFButton btnBack;
	private MFButton btnNext;

	/**
	 * Taken from the intent extra, so it may be null. It is passed unchanged both when the
	 * questions are loaded and when the account is created.
	 */
	private String signupCode;
	/**
	 * Stays empty until the questions are loaded, so the terms page directly follows the profile
	 * page until then.
	 */
	private List<SignupContent.SignupQuestion> questions = new ArrayList<SignupContent.SignupQuestion>();
	/**
	 * The index of the chosen answer of each question, -1 while none is chosen.
	 */
	private int[] chosenAnswers = new int[0];
	private int page = PAGE_ACCOUNT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen is open to users who are not logged in, and the time lock is turned off.
		setActivityRequiresLogin(false);
		setTimeLock(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_paged);
		findViews();
		signupCode = getIntent().getStringExtra(EXTRA_SIGNUP_CODE);

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		final String eulaUrl = (String) ApplicationConfiguration.get(CONFIG_EULA_URL, null);
		// With no terms URL configured, the link is hidden and the terms page shows only the
		// checkbox.
		if (eulaUrl == null) {
			txtEulaLink.setVisibility(View.GONE);
		} else {
			txtEulaLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eulaUrl)));
					} catch (ActivityNotFoundException e) {
						app.logError(e, "No viewer for the terms");
					}
				}
			});
		}
		showPage(PAGE_ACCOUNT);

		// The questions arrive after the first page is shown. Until then getTermsPage is 2, and
		// afterwards the question pages are inserted before the terms page.
		app.content.signup.ensureSignupQuestionsExistWithProgressDialog(this, signupCode,
				new SignupContent.EnsureSignupQuestionsExistCallback() {
					@Override
					public void signupQuestionsExist() {
						questions = app.content.signup.getSignupQuestions();
						// Resized to the number of questions, so chosenAnswers[i] always belongs
						// to questions.get(i).
						chosenAnswers = new int[questions.size()];
						for (int i = 0; i < chosenAnswers.length; i++) {
							chosenAnswers[i] = -1;
						}
					}

					@Override
					public void errorRetrievingSignupQuestions(WebserviceCallError error) {
						app.informUserOfError(SignupPagedActivity.this, error);
					}
				});
	}

	private void findViews() {
		txtPageTitle = (MFTextView) findViewById(R.id.signup_page_title);
		pageAccount = findViewById(R.id.signup_page_account);
		pageProfile = findViewById(R.id.signup_page_profile);
		pageQuestion = findViewById(R.id.signup_page_question);
		pageTerms = findViewById(R.id.signup_page_terms);
		editUsername = (MFEditText) findViewById(R.id.signup_username);
		editEmail = (MFEditText) findViewById(R.id.signup_email);
		editPassword = (MFEditText) findViewById(R.id.signup_password);
		editPasswordRepeat = (MFEditText) findViewById(R.id.signup_password_repeat);
		editFirstname = (MFEditText) findViewById(R.id.signup_firstname);
		editLastname = (MFEditText) findViewById(R.id.signup_lastname);
		radioGroupGender = (RadioGroup) findViewById(R.id.signup_gender);
		editBirthYear = (MFEditText) findViewById(R.id.signup_birth_year);
		editHeight = (MFEditText) findViewById(R.id.signup_height);
		editWeight = (MFEditText) findViewById(R.id.signup_weight);
		txtQuestion = (MFTextView) findViewById(R.id.signup_question_text);
		radioGroupAnswers = (RadioGroup) findViewById(R.id.signup_question_answers);
		checkAcceptTerms = (CheckBox) findViewById(R.id.signup_accept_terms);
		txtEulaLink = (MFTextView) findViewById(R.id.signup_eula_link);
		txtError = (MFTextView) findViewById(R.id.signup_error);
		btnBack = (MFButton) findViewById(R.id.signup_back);
		btnNext = (MFButton) findViewById(R.id.signup_next);
	}

	private int getTermsPage() {
		// With 3 questions this is 1 + 3 + 1 = 5: page 0 is the account, 1 the profile, 2 to 4 the
		// questions and 5 the terms.
		return PAGE_PROFILE + questions.size() + 1;
	}

	private void showPage(int newPage) {
		page = newPage;
		// Each page change hides the previous page's error.
		txtError.setVisibility(View.GONE);
		pageAccount.setVisibility(page == PAGE_ACCOUNT ? View.VISIBLE : View.GONE);
		pageProfile.setVisibility(page == PAGE_PROFILE ? View.VISIBLE : View.GONE);
		pageTerms.setVisibility(page == getTermsPage() ? View.VISIBLE : View.GONE);
		// All question pages share one view, which showQuestion refills for the current index.
		boolean questionPage = page > PAGE_PROFILE && page < getTermsPage();
		pageQuestion.setVisibility(questionPage ? View.VISIBLE : View.GONE);
		btnNext.setText(page == getTermsPage() ? R.string.signup_create : R.string.signup_next);

		if (page == PAGE_ACCOUNT) {
			txtPageTitle.setText(R.string.signup_page_account);
		} else if (page == PAGE_PROFILE) {
			txtPageTitle.setText(R.string.signup_page_profile);
		} else if (questionPage) {
			// The question index is the page minus 2, so page 2 shows question 0, and the title
			// reads "1" of the total.
			int index = page - PAGE_PROFILE - 1;
			txtPageTitle.setText(getString(R.string.signup_page_question_format, index + 1, questions.size()));
			showQuestion(index);
		} else {
			txtPageTitle.setText(R.string.signup_page_terms);
		}
	}

	private void showQuestion(int index) {
		SignupContent.SignupQuestion question = questions.get(index);
		txtQuestion.setText(question.text);
		// The new buttons reuse the ids 1..n, so the group must forget the previous page's check.
		radioGroupAnswers.clearCheck();
		radioGroupAnswers.removeAllViews();
		for (int i = 0; i < question.answers.size(); i++) {
			MFRadioButton radio = new MFRadioButton(this);
			// Answer i gets view id i + 1. Ids start at 1 because a RadioGroup reports -1 when
			// nothing is checked.
			radio.setId(i + 1);
			radio.setText(question.answers.get(i).text);
			radioGroupAnswers.addView(radio);
		}
		// On coming back to a question, the stored answer index is turned back into its view id,
		// so answer 1 checks id 2.
		if (chosenAnswers[index] >= 0) {
			radioGroupAnswers.check(chosenAnswers[index] + 1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnNext) {
			nextClicked();
		}
	}

	@Override
	public void onBackPressed() {
		// Both the Back button and the system back key step back one page, keeping what was
		// entered. Only on the first page does back leave the screen.
		if (page > PAGE_ACCOUNT) {
			showPage(page - 1);
		} else {
			super.onBackPressed();
		}
	}

	private void nextClicked() {
		if (page == PAGE_ACCOUNT) {
			if (isEmpty(editUsername) || isEmpty(editEmail) || isEmpty(editPassword)) {
				showError(getString(R.string.signup_error_empty_fields));
				return;
			}
			// The repeat field is compared untrimmed, so any difference in spaces counts as a
			// mismatch.
			if (!editPassword.getText().toString().equals(editPasswordRepeat.getText().toString())) {
				showError(getString(R.string.signup_error_passwords_differ));
				return;
			}
		} else if (page == PAGE_PROFILE) {
			if (isEmpty(editFirstname) || isEmpty(editLastname) || radioGroupGender.getCheckedRadioButtonId() == -1) {
				showError(getString(R.string.signup_error_empty_fields));
				return;
			}
			try {
				// A throwaway profile is filled here only to see whether the numbers parse.
				// signup() reads the fields again into the real profile.
				readNumbers(new LoginProfile());
			} catch (NumberFormatException e) {
				showError(getString(R.string.signup_error_number));
				return;
			}
		} else if (page < getTermsPage()) {
			// Any page between the profile and the terms pages is a question page.
			int checked = radioGroupAnswers.getCheckedRadioButtonId();
			if (checked == -1) {
				showError(getString(R.string.signup_error_no_answer));
				return;
			}
			// The view id is turned back into the answer's list index, so id 2 is stored as 1.
			chosenAnswers[page - PAGE_PROFILE - 1] = checked - 1;
		} else {
			if (!checkAcceptTerms.isChecked()) {
				showError(getString(R.string.signup_error_terms));
				return;
			}
			// The method returns here, so the page index never goes past the terms page.
			signup();
			return;
		}
		showPage(page + 1);
	}

	private void readNumbers(LoginProfile profile) {
		// Empty optional fields become null, and a non-number throws NumberFormatException, which
		// nextClicked reports.
		profile.birthYear = isEmpty(editBirthYear) ? null : Integer.valueOf(text(editBirthYear));
		profile.height = isEmpty(editHeight) ? null : Integer.valueOf(text(editHeight));
		// A decimal comma is accepted, so "72,5" is read as 72.5.
		profile.weight = isEmpty(editWeight) ? null : Double.valueOf(text(editWeight).replace(',', '.'));
	}

	private void signup() {
		final LoginProfile profile = new LoginProfile();
		profile.username = text(editUsername);
		profile.email = text(editEmail);
		profile.firstname = text(editFirstname);
		profile.lastname = text(editLastname);
		// Any checked button other than the male one counts as not male. The profile page has
		// already required that one be checked.
		profile.genderMale = radioGroupGender.getCheckedRadioButtonId() == R.id.signup_gender_male;
		readNumbers(profile);
		JSONObject answers = new JSONObject();
		try {
			for (int i = 0; i < questions.size(); i++) {
				SignupContent.SignupQuestion question = questions.get(i);
				// chosenAnswers[i] is at least 0 here, because nextClicked would not leave a
				// question page without an answer. Each answer's value is sent under its
				// question's key.
				answers.put(question.key, question.answers.get(chosenAnswers[i]).value);
			}
		} catch (JSONException e) {
			app.logError(e, "Signup answers");
		}

		// Disabled while the call runs, so the account cannot be sent twice. signupFailed enables
		// it again.
		btnNext.setEnabled(false);
		app.content.signup.signup(profile, editPassword.getText().toString(), signupCode, answers,
				new SignupContent.SignupCallback() {
					@Override
					public void signupDone() {
						// The caller gets the new user name, for example to fill in its login
						// form.
						setResult(RESULT_OK, new Intent().putExtra(LoginActivity.EXTRA_USERNAME, profile.username));
						finish();
					}

					@Override
					public void signupFailed(WebserviceCallError error) {
						btnNext.setEnabled(true);
						// Network failures get a generic no-connection message; any other failure
						// shows the service's own message.
						showError(error.isNetworkError() ? getString(R.string.error_no_connection) : error.getMessage());
					}
				});
	}

	private static String text(EditText edit) {
		// Every read of a field trims it, so a field of only spaces counts as empty.
		return edit.getText().toString().trim();
	}

	private static boolean isEmpty(EditText edit) {
		return TextUtils.isEmpty(text(edit));
	}

	private void showError(String message) {
		txtError.setText(message);
		txtError.setVisibility(View.VISIBLE);
	}

	@Override
	public String getNameForStatistics() {
		return "Signup";
	}
}
