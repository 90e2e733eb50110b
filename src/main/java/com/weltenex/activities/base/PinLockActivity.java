/*
 * Shows a four-digit PIN screen that either checks an entered PIN against the stored one or, when
 * started with the "assignPin" extra, has the user choose a PIN and type it twice. A TextWatcher
 * on the code field drives every step: each time the field reaches four characters it stores,
 * compares or verifies, sharing state through tempPin, wrongCount and successfulFinish. A correct
 * check just finishes, a confirmed new PIN is saved and the launcher opened, and too many failures
 * or the forgotten label clear the account and go to login. onResume keeps trying to open the
 * keyboard, and onPause zeroes the application's pause timestamp unless the screen ended
 * successfully.
 */
package com.weltenex.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.activities.LauncherActivity;
import com.weltenex.login.LoginShinyActivity;
import com.mobileidentity.tools.StringTools;

public class PinLockActivity extends MFActivity {

	EditText codeField;
	TextView label,headline;
	TextWatcher pinWatcher;
	/**
	 * First PIN typed in assign mode; null until the first four digits arrive, and reset to null
	 * when the repeat doesn't match so the user starts over.
	 */
	String tempPin;
	/**
	 * Wrong attempts so far in check mode; attempts one to three raise it 0→1→2→3, and the fourth
	 * wrong attempt finds 3 and logs out instead of incrementing.
	 */
	int wrongCount = 0;
	boolean assignPin=false;
	Context context = this;
	WelteNexApplication app;
	/**
	 * Set just before finish() after a correct or confirmed PIN, so onPause can tell a successful
	 * exit from any other pause.
	 */
	boolean successfulFinish=false;

    public static final String PINCODE = "pinlock_pincode_weltenex";
    public static final String PINCODE_IS_ENABLED = "pinlock_pincode_weltenex_is_activated_for_project";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActivityRequiresLogin(false);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		super.setContentView(R.layout.activity_pin_lock);
		disableTopBar();

        app = (WelteNexApplication) getApplication();

        setTimeLock(false);
		codeField = (EditText) findViewById(R.id.code_field);
		label = (TextView) findViewById(R.id.forgotten_label);
		headline = (TextView) findViewById(R.id.headline);
		// Defaults to false, so the screen checks an existing PIN unless the starting intent asks
		// to choose one.
		assignPin = getIntent().getBooleanExtra("assignPin", false);
		if (assignPin) {
			label.setText(R.string.indtast_en_4_cifret_pin_kode_);
			headline.setText("VÆLG PIN");
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Backing out of choosing a PIN clears the current user's account content and
					// returns to the login screen.
					app.profileManager.clearCurrentUserAccountsContent();
					Intent intent = new Intent(context, LoginShinyActivity.class);
					startActivity(intent);
					finish();
				}
			});
		} else {
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearAndLogout();
				}
			});
		}

		pinWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				// Acts only when exactly four characters are present; the setText("") calls below
				// re-enter this method with length 0 and so do nothing.
				if (s.length() == 4) {
					if(assignPin && tempPin==null){
						tempPin=s.toString();
						codeField.setText("");
						label.setText(R.string.gentag_pin);						
					}
					else if(assignPin && tempPin!=null){
						if(tempPin.equals(s.toString())){
							label.setText(R.string.succes_);
					
							// The setting holds StringTools.encryptPassword of a fixed prefix plus
							// the PIN, not the PIN itself; check mode applies the same
							// transformation to each attempt and compares the resulting strings.
							app.content.putSetting(PINCODE, StringTools.encryptPassword("testtesttesttesttesttesttesttesttesttesttest"+tempPin));							
							
							Intent startLauncherActivity = new Intent(context, LauncherActivity.class);
							startLauncherActivity.putExtra("firstLaunch", true);
							startActivity(startLauncherActivity);
							
							// Asks other open activities to close through the event bus once the
							// launcher has been started.
							bus.post(new MFPinLockActivityBase.CloseAllActivitiesMessage());
							
							successfulFinish =true;
							finish();

                        }
						else{
							tempPin=null;
							codeField.setText("");
							label.setText(R.string.v_lg_pin_forfra_og_gentag_derefter_korrekt_);
						}
					}
					else {
						String pinCrypted = app.content.getSetting(PINCODE, "");
						String tryCrypted = StringTools.encryptPassword("testtesttesttesttesttesttesttesttesttesttest"+s.toString());
						if (pinCrypted.equals(tryCrypted)) {
							// Correct Pincode.
							// Hack to hide soft-input
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);

							successfulFinish =true;
							finish();

						} else { 
							if (wrongCount == 3){
								clearAndLogout();
							}
							else {
								wrongCount++;
								codeField.setText("");
							}
						}	
					}
				}
			}
		};

		codeField.addTextChangedListener(pinWatcher);
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, R.string.indtast_pin_for_at_vende_tilbage_til_appen, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Requesting focus alone may not open the soft keyboard, so make multiple delayed attempts.

		codeField.requestFocus();

		// Attempt to open keyboard, no sooner than 150ms
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				codeField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(codeField, InputMethodManager.SHOW_FORCED);
			}
		}, 150);
		// Attempt to open keyboard, no sooner than 250ms
		handler.postDelayed(new Runnable() {
			public void run() {
				codeField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Later attempts request the keyboard again only if it isn't already accepting
				// text.
				if (!imm.isAcceptingText()) {
					imm.showSoftInput(codeField, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 250);
		// Attempt to open keyboard, no sooner than 350ms
		handler.postDelayed(new Runnable() {
			public void run() {
				codeField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (!imm.isAcceptingText()) {
					imm.showSoftInput(codeField, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 350);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Any pause without a correct or confirmed PIN zeroes the application's pause timestamp.
		if (!successfulFinish)
		{
			WelteNexApplication.PAUSE_TIMESTAMP=0;
		}
	}

    /**
     * Shared by the forgotten label and the fourth wrong attempt: clears the account content, asks
     * open activities to close, opens login and shows a long toast.
     */
    private void clearAndLogout() {
        app.profileManager.clearCurrentUserAccountsContent();
        bus.post(new MFPinLockActivityBase.CloseAllActivitiesMessage());
        Intent intent = new Intent(this, LoginShinyActivity.class);
        startActivity(intent);
        Toast.makeText(this, R.string.log_ind_igen_og_s_t_ny_pin, Toast.LENGTH_LONG).show();
    }

	@Override
	public String getNameForStatistics() {
		return "PinLockActivity";
	}
}
