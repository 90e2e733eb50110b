/*
 * The send button hands the text to the server's "sendFeedback" call. Empty input is stopped
 * before any call is made. The button stays disabled while the call is pending. Success shows a
 * toast and closes the screen, and an error enables the button again and reports the error.
 */
package com.weltenex.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

/**
 * Sends the user's feedback about the app to the server.
 */
public class FeedbackActivity extends MFActivity {
	private MFEditText txtFeedback;
	private MFButton btnSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		actionBarSetTitle(R.string.feedback_title);
		txtFeedback = (MFEditText) findViewById(R.id.txtFeedback);
		btnSend = (MFButton) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Trimming makes text of only spaces count as empty and strips surrounding spaces from the
		// sent text.
		String text = txtFeedback.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled so that repeated taps cannot send the same feedback twice while the call is
		// pending.
		btnSend.setEnabled(false);
		app.webservice.callAsync("sendFeedback", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				Toast.makeText(FeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(WebserviceCallError error) {
				// Enabled again so the user can retry with the text still in the field.
				btnSend.setEnabled(true);
				app.informUserOfError(FeedbackActivity.this, error);
			}
		}, "text", text);
	}

	@Override
	public String getNameForStatistics() {
		return "Feedback";
	}
}
