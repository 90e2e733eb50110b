/*
 * Takes a day and an activity type from the starting intent and lists the activities of that type
 * by name in a spinner. On save it sends the chosen activity, the day and the entered amount to
 * the webservice call "addActivity". A successful call closes the screen; an error is shown to the
 * user, and the screen stays open for another try.
 */
package com.weltenex.modules.dindag.motion;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableActivities;
import com.weltenex.ui.MFEditText;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.joda.time.DateMidnight;
import org.json.JSONObject;

/**
 * Registers one motion activity of a type (minutes or repetitions) on a day: the activity and
 * its amount go to the server, which computes the bonus blocks it earns; then the screen closes.
 */
public class AddActivityActivity extends MFActivity implements View.OnClickListener {
	private static final String EXTRA_DAY = "timestamp_day";
	private static final String EXTRA_TYPE_ID = "type_id";

	private Spinner spinnerActivity;
	private SimpleCursorAdapter activities;
	private MFEditText edtAmount;

	/**
	 * The day travels as its millisecond timestamp and the type as its typeId, under the two keys
	 * read back below.
	 */
	public static void start(MFActivity activity, DateMidnight day, int typeId) {
		activity.startActivity(new Intent(activity, AddActivityActivity.class).putExtra(EXTRA_DAY, day.getMillis())
				.putExtra(EXTRA_TYPE_ID, typeId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_activity);
		actionBarSetTitle(R.string.motion_add_activity);
		// Only the repetitions type changes the amount hint; any other type gets the minutes hint.
		boolean repetitions = getTypeId() == MotionActivity.ACTIVITY_TYPE.REPETITIONS.typeId;
		((TextView) findViewById(R.id.txtDate)).setText(DateTools.formatDateFullNodayShort(
				new DateMidnight(getIntent().getLongExtra(EXTRA_DAY, 0), DateTools.COPENHAGEN)));
		edtAmount = (MFEditText) findViewById(R.id.edtAmount);
		edtAmount.setHint(repetitions ? R.string.motion_add_repetitions_hint : R.string.motion_add_minutes_hint);
		// The cursor is queried directly, not through a loader, so this screen owns it and closes
		// it in onDestroy. "_id" is selected because the adapter uses it as the spinner's item id.
		Cursor c = new QueryBuilder(TableActivities._CONTENT_URI).ignoreNoIds().select("_id", "name")
				.whereColumnEquals("type_id", getTypeId()).orderBy("name").query(this);
		activities = new SimpleCursorAdapter(this, R.layout.spinneritem_simple, c,
				new String[] { "name" }, new int[] { R.id.txt }, 0);
		activities.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		spinnerActivity = (Spinner) findViewById(R.id.spinnerActivity);
		spinnerActivity.setAdapter(activities);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	private int getTypeId() {
		// An intent without a type falls back to the minutes type.
		return getIntent().getIntExtra(EXTRA_TYPE_ID, MotionActivity.ACTIVITY_TYPE.MINUTES.typeId);
	}

	@Override
	public void onClick(View v) {
		Double amount = edtAmount.getTextAsDouble();
		// Rejects a null, zero or negative amount, and an empty spinner, whose selected item id is
		// then AdapterView.INVALID_ROW_ID, below zero. An amount of 0 is refused, while 12.5 is
		// sent as 12.5.
		if (amount == null || amount <= 0 || spinnerActivity.getSelectedItemId() < 0) {
			Toast.makeText(this, R.string.motion_add_enter_amount, Toast.LENGTH_SHORT).show();
			return;
		}
		// The arguments follow as name and value pairs. The spinner's item id is the activity's
		// _id, and the day is sent as the same timestamp that was passed to start.
		app.webservice.callAsync("addActivity", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				finish();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(AddActivityActivity.this, error);
			}
		}, "activity_id", spinnerActivity.getSelectedItemId(), "timestamp_day",
				getIntent().getLongExtra(EXTRA_DAY, 0), "amount", amount);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor opened in onCreate; nothing else on this screen closes it.
		activities.getCursor().close();
	}

	@Override
	public String getNameForStatistics() {
		return "Din dag: Tilføj aktivitet";
	}
}
