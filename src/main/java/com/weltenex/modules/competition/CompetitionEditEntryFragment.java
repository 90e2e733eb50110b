/*
 * Lets a team member enter a score for a day, either as a new entry or as a correction of an
 * existing one. onCreate resolves the competition, the user's own team, the optional entry to
 * edit, the starting date and member, the competition start and tomorrow's midnight in Copenhagen
 * time. onActivityCreated fills the spinners and labels and then updateViews shows the current
 * date and member. The save menu item may first ask for confirmation of a large value, then
 * saveClicked checks timing, date and value in order before creating or updating through the
 * content layer. Success is reported to the host through Callbacks.
 */
package com.weltenex.modules.competition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.adapters.ActivityForMinutesAdapter;
import com.weltenex.adapters.UserSpinnerAdapter;
import com.weltenex.content.UsersContent;
import com.weltenex.content.competition.CompetitionContent;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;
import com.mobileidentity.tools.DateTools;
import com.mobileidentity.tools.StringTools;

import java.util.ArrayList;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

public class CompetitionEditEntryFragment extends MFFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, MFActivity.MenuProvider {
	public static final String EXTRA_COMPETITION_ID = "competition_id";
	/**
	 * The host activity copies this key from its own intent when opened to correct an entry.
	 */
	public static final String EXTRA_EDIT_ENTRY_ID = "edit_entry_id";

	public interface Callbacks {
		public void onCompetitionEntryCompleted();
	}

	private Callbacks mListener;
	private CompetitionContent.Competition mCompetition;
	private CompetitionContent.CompetitionTeamWithScores mTeam;
	private CompetitionContent.CompetitionEntry mExistingEntry;
	private CompetitionContent.CompetitionType mCompetitionType;
	/**
	 * Exclusive upper bound for the entry date: midnight at the start of tomorrow in Copenhagen
	 * time.
	 */
	private DateMidnight mTomorrow;
	/**
	 * Date and time the entry counts for; the date picker changes only year, month and day.
	 */
	private DateTime mSetDate;
	private DateTime mCompetitionStartDate;
	/**
	 * The member the entry is recorded for, taken from the member spinner's row id.
	 */
	private long mSetUserId;

	private MFTextView txtLabelTitle;
	private Button btnDate;
	private Spinner spinnerMember;
	private MFTextView txtLabelScore;
	private MFEditText edtScore;
	private Spinner spinnerActivity;
	private MFEditText edtMinutes;
	private MFTextView txtLabelInfo;
	private MFButton transformActivityToSteps;

	private UserSpinnerAdapter mUserAdapter;
	private ActivityForMinutesAdapter mActivityAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (Callbacks)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getArguments().containsKey(EXTRA_COMPETITION_ID)) {
			app.logError("CompetitionCreateEntryFragment.args has no key named %s", EXTRA_COMPETITION_ID);
		}
		else {
			long competitionId = getArguments().getLong(EXTRA_COMPETITION_ID, -1);
			mCompetition = app.content.competition.getCompetitionFromId(activity, competitionId);
			if (mCompetition == null) {
				app.logError("CompetitionCreateEntryFragment: No competition with id %d", competitionId);
			}
			else {
				mTeam = mCompetition.getMyTeam(app);
				if (mTeam == null) {
					app.logError("CompetitionCreateEntryFragment: Not member of competition with id %d", competitionId);
				}
				else {
					Long existingEntryId = null;
					if (getArguments().containsKey(EXTRA_EDIT_ENTRY_ID)) {
						// existingEntryId stays null unless the key is present; if the lookup then
						// finds no entry, mExistingEntry stays null and the form creates a new
						// entry.
						existingEntryId = getArguments().getLong(EXTRA_EDIT_ENTRY_ID);
					}
					if (existingEntryId != null) {
						mExistingEntry = app.content.competition.getCompetitionEntryWithId(activity, existingEntryId);
					}
					if (mExistingEntry != null) {
						// When correcting, the form starts from the entry's own timestamp and
						// member.
						mSetDate = DateTools.millisCopenhagen(mExistingEntry.timestampEntry);
						mSetUserId = mExistingEntry.userId;
					}
					else {
						// A new entry starts at the current moment and the current user.
						mSetDate = DateTools.nowCopenhagen();
						mSetUserId = app.getUserId_2();
					}
					mCompetitionStartDate = DateTools.millisCopenhagen(mCompetition.timestampStart);
					// Example: at any time on the 10th, mTomorrow is the 11th at 00:00, so any
					// date-time on the 10th passes the future-date check in saveClicked.
					mTomorrow = new DateMidnight(DateTools.COPENHAGEN).plusDays(1);
					mCompetitionType = mCompetition.getType(app);
					setHasOptionsMenu(true);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_competition_entry_create, container, false);
		findViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeViews();
		updateViews();
	}

	private void initializeViews() {
		// onItemSelected takes the selected row id as the user id, so these members are the
		// choices for whom the entry is for.
		UsersContent.UserInfo[] members = mTeam.getMembers(app);
		mUserAdapter = new UserSpinnerAdapter(activity, members);
		spinnerMember.setAdapter(mUserAdapter);

		CompetitionContent.CompetitionStepActivity[] activities = CompetitionContent.getStepActivities(app);
		mActivityAdapter = new ActivityForMinutesAdapter(activity, activities);
		spinnerActivity.setAdapter(mActivityAdapter);

		btnDate.setOnClickListener(this);
		// Setting the selection in updateViews also fires onItemSelected, which refreshes the info
		// label.
		spinnerMember.setOnItemSelectedListener(this);

		txtLabelTitle.setText(getString(R.string.competition_edit_entry_title_format, mCompetitionType.valueUnit));
		edtScore.setHint(getString(R.string.competition_edit_entry_score_hint_format, mCompetitionType.valueUnit));
		txtLabelScore.setText(String.format("%s:", StringTools.capitalize(mCompetitionType.valueLabel)));

		if(mExistingEntry != null)
		{
			spinnerMember.setEnabled(false);

			// If the entry has an integer value, show it as an Integer.
			// (Never show decimals if not necessary).
			double value = mExistingEntry.value;
			// Example: 1500.0 is shown as "1500", while 12.5 keeps its decimals as "12.5".
			if((int) value == value)
			{
				// Show as integer.
				edtScore.setText(String.format("%d", (int) value));
			}
			else
			{
				// Show using default double.
				edtScore.setText(String.format("%s", value));
			}
		}

		// If I'm not captain, I'm not allowed to edit members.
		if(mTeam.captainId != app.getUserId_2())
		{
			// The member spinner is disabled when correcting an entry and for anyone other than
			// the team captain, so only the captain can pick another member for a new entry.
			spinnerMember.setEnabled(false);
		}

		transformActivityToSteps.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String minutesString = edtMinutes.getText().toString();
				if(minutesString.equals(""))
				{
					Toast.makeText(getActivity(), "Indtast et antal minutter", Toast.LENGTH_SHORT).show();
				}
				else
				{
					int minutes = Integer.parseInt(minutesString);
					// Minutes are converted with the selected activity's rate, for example 30
					// minutes at 100 steps a minute puts 3000 in the score field.
					int steps = minutes * mActivityAdapter.getStepsPrMinuteForActivity(spinnerActivity.getSelectedItemPosition());
					edtScore.setText("" + steps);
				}
			}
		});
	}

	private void updateViews() {
		btnDate.setText(DateTools.formatDateFullShort(mSetDate));
		// A negative position means the user is not among the team members, so the spinner keeps
		// its current selection.
		int myPosition = mUserAdapter.getPositionForUserId(mSetUserId);
		if (myPosition >= 0) {
			spinnerMember.setSelection(myPosition);
		}
		updateInfoLabel();
	}

	private void updateInfoLabel() {
		app.content.users.getUserInfo(activity, mSetUserId, new UsersContent.GetUserInfoCallback() {
			@Override
			public void userInfoReceived(UsersContent.UserInfo info) {
				// The reply can arrive after the fragment is detached, and getString would then
				// throw IllegalStateException.
				if (!isAdded()) {
					return;
				}
				txtLabelInfo.setText(getString(R.string.competition_edit_entry_info_text_format,
						mCompetition.title, mTeam.title, info.displayName));
			}

			@Override
			public void noUserInfoReceived(long userId) {}

		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnDate) {
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are 0-based and Joda months are 1-based, so picking March
					// gives 2 and stores 3. The time of day is kept.
					mSetDate = mSetDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
					updateViews();
				}

			}, mSetDate.getYear(), mSetDate.getMonthOfYear() - 1, mSetDate.getDayOfMonth()).show();
		}
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs both on a user's choice and on the programmatic selection from updateViews.
        mSetUserId = id;
        updateInfoLabel();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }


	/**
	 * Runs the checks in order and stops at the first one that fails, showing its message. The
	 * value is checked only after the competition state and date pass.
	 */
	private void saveClicked()
	{
		// Scenario 1: The competition has not started yet.
		if(!mCompetition.hasBegun())
		{
			MFDialog.showOKDialog(activity, R.string.competition_edit_entry_error_competition_not_started);
			return;
		}
		// Scenario 2: The competition has ended.
		else if(mCompetition.hasEnded())
		{
			MFDialog.showOKDialog(activity, R.string.competition_edit_entry_error_competition_closed);
			return;
		}
		// Scenario 3: The date given is before the competition started.
		else if(mSetDate.isBefore(mCompetitionStartDate))
		{
			MFDialog.showOKDialog(activity, R.string.competition_edit_entry_error_competition_hadnt_started_then);
			return;
		}
		// Scenario 4: The date given is not before tomorrow. (Today is ok.)
		else if(!mSetDate.isBefore(mTomorrow))
		{
			MFDialog.showOKDialog(activity, R.string.competition_edit_entry_error_date_in_future);
			return;
		}

		Double value = edtScore.getTextAsDouble();
		// Text that gives no number, zero and negative values are all rejected, and focus returns
		// to the score field.
		if(value == null || value <= 0.0)
		{
			MFDialog.showOKDialog(activity, R.string.competition_edit_entry_error_invalid_value);
			edtScore.requestFocus();
			return;
		}

		// execute save operations.
		CompetitionContent.CompetitionEntryOperationCallback operationCallback = new CompetitionContent.CompetitionEntryOperationCallback() {
			@Override
			public void onCompetitionEntryCompleted() {
				Toast.makeText(app, R.string.competition_edit_entry_confirmation, Toast.LENGTH_SHORT).show();
				mListener.onCompetitionEntryCompleted();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(getActivity(), error);
			}
		};
		if(mExistingEntry == null)
		{
			// Only a new entry takes the chosen member. An update passes the existing entry, whose
			// member cannot be changed because the spinner is disabled.
			app.content.competition.createCompetitionEntry(activity, mCompetition.id, mSetUserId, mSetDate, value, operationCallback);
		}
		else
		{
			app.content.competition.updateCompetitionEntry(activity, mExistingEntry, mSetDate, value, operationCallback);
		}
	}


	@Override
	public ArrayList<ActionbarMenuItem> provideMenu() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.gem, R.drawable.ic_action_tick_dark, new Runnable() {
			@Override public void run() {
				Double value = edtScore.getTextAsDouble();
				// When the score text gives no number, the tap does nothing and no dialog appears.
				if(value != null)
				{
					// Ask for confirmation of unusually large values before saving.
					if(value > 99999)
					{
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										saveClicked();
										dialog.dismiss();
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										//No button clicked
										dialog.dismiss();
										break;
								}
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("Er du sikker på, at antal skridt er korrekte?").setTitle("Indtastning af skridt").setPositiveButton("Ja", dialogClickListener)
								.setNegativeButton("Nej, rediger", dialogClickListener).show();
					}
					else
					{
						saveClicked();
					}
				}
			}
		}));
		return menuItems;
	}


	/**
	 * Called from onCreateView, so these fields are set before initializeViews runs in
	 * onActivityCreated.
	 */
	private void findViews(View rootView) {
		txtLabelTitle = (MFTextView)rootView.findViewById(R.id.txtLabelTitle);
		btnDate = (Button)rootView.findViewById(R.id.btnDate);
		spinnerMember = (Spinner)rootView.findViewById(R.id.spinnerMember);
		txtLabelScore = (MFTextView)rootView.findViewById(R.id.txtLabelScore);
		edtScore = (MFEditText)rootView.findViewById(R.id.edtScore);
		txtLabelInfo = (MFTextView)rootView.findViewById(R.id.txtLabelInfo);

		edtMinutes = (MFEditText) rootView.findViewById(R.id.edtMinutes);
		spinnerActivity = (Spinner) rootView.findViewById(R.id.spinnerActivity);
		transformActivityToSteps = (MFButton) rootView.findViewById(R.id.transform_activity_to_steps);
	}

}
