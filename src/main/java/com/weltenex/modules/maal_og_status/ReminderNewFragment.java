/*
 * A form for creating one reminder: the user picks a category, one of that category's reminder
 * texts, a repetition, and a date and time, then creates it through the content layer.
 * onActivityCreated must run before any click is handled, because it builds the timestamp, both
 * picker dialogs, the host listener and the spinner data that onClick reads. Category and
 * repetition lists arrive through the two refresh handlers, both for the first value and for later
 * refreshes. Choosing a category rebuilds the reminder-text spinner from that category's articles.
 * A successful create tells the host activity through Callbacks.
 */
package com.weltenex.modules.maal_og_status;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity.MenuProvider;
import com.weltenex.content.HelpContent.HelpTextType;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent.GetReminderCategoriesAndRefreshCallback;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent.GetReminderRepetitionsAndRefreshCallback;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent.ReminderArticleCategoryItem;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent.ReminderArticleItem;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent.ReminderOperationCallback;
import com.weltenex.modules.maal_og_status.MaalOgStatusContent.ReminderRepetition;
import com.weltenex.ui.MFButton;
import com.weltenex.webservice.WebserviceCallError;
import com.mobileidentity.tools.DateTools;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ReminderNewFragment extends MFFragment implements OnClickListener, GetReminderCategoriesAndRefreshCallback, GetReminderRepetitionsAndRefreshCallback, MenuProvider
{
	/**
	 * Implemented by the host activity; onActivityCreated casts the activity to this type, so any
	 * other host fails with a ClassCastException.
	 */
	public interface Callbacks
	{
		void newReminderCreated();
	}

	private Callbacks mListener;
	private Spinner spinnerCategory;
	private Spinner spinnerReminder;
	private Spinner spinnerRepetition;
	private MFButton btnTime, btnDate, btnOpret;
	private ArrayAdapter<ReminderArticleItem> articleAdapter;
	private ArrayAdapter<ReminderArticleCategoryItem> categoryAdapter;
	private ArrayAdapter<ReminderRepetition> repetitionAdapter;
	/**
	 * The single chosen moment, read by both pickers, the buttons and create. Joda DateTime is
	 * immutable, so every change reassigns the field.
	 */
	private DateTime currentTimestampForNewReminder;
	private TimePickerDialog timePicker;
	private DatePickerDialog datePicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_maal_og_status_reminder_new, container, false);
		findViews(rootView);
		return rootView;
	}

	private void findViews(View rootView)
	{
		spinnerCategory = (Spinner) rootView.findViewById(R.id.spinnerCategory);
		spinnerReminder = (Spinner) rootView.findViewById(R.id.spinnerReminder);
		spinnerRepetition = (Spinner) rootView.findViewById(R.id.spinnerRepetition);
		btnTime = (MFButton) rootView.findViewById(R.id.btnTime);
		btnDate = (MFButton) rootView.findViewById(R.id.btnDate);
		btnOpret = (MFButton) rootView.findViewById(R.id.btnOpret);

		btnTime.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		btnOpret.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnTime)
		{
			// Seeding the picker on each open makes it show the chosen time, not the 0:00 it was
			// built with.
			timePicker.updateTime(currentTimestampForNewReminder.getHourOfDay(), currentTimestampForNewReminder.getMinuteOfHour());
			timePicker.show();
		}
		else if (v == btnDate)
		{
			// Joda months run 1 to 12 and Android picker months run 0 to 11, so March (3) is
			// passed as 2.
			datePicker.updateDate(currentTimestampForNewReminder.getYear(), currentTimestampForNewReminder.getMonthOfYear() - 1, currentTimestampForNewReminder.getDayOfMonth());
			datePicker.show();
		}
		else if (v == btnOpret)
		{
			// A null adapter means that list has not loaded yet (or no category is selected), so
			// creating a reminder is ignored until it has. So is a category without reminder texts.
			if ((categoryAdapter == null) || (repetitionAdapter == null) || (articleAdapter == null)
					|| (spinnerReminder.getSelectedItemPosition() < 0))
				return;

			// The selected position indexes the adapter that is currently on each spinner, so it
			// always matches the list the user sees.
			String text = articleAdapter.getItem(spinnerReminder.getSelectedItemPosition()).name;
			int repetitionId = repetitionAdapter.getItem(spinnerRepetition.getSelectedItemPosition()).repetitionId;
			int categoryId = categoryAdapter.getItem(spinnerCategory.getSelectedItemPosition()).id;
			long timestamp = currentTimestampForNewReminder.getMillis();
			// On success the host is told, which in RemindersActivity switches to the list tab. On
			// failure only the error is shown and the form keeps its values.
			app.content.maal_og_status.createReminder(activity, repetitionId, categoryId, timestamp, text, new ReminderOperationCallback() {

				@Override
				public void reminderOperationCompleted()
				{
					mListener.newReminderCreated();
				}

				@Override
				public void error(WebserviceCallError error)
				{
					app.informUserOfError(activity, error);
				}

			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mListener = (Callbacks) activity;

		// The default is the current moment in Copenhagen time, so both buttons show a value
		// before any picker is opened.
		currentTimestampForNewReminder = DateTools.nowCopenhagen();
		updateNewReminderDateTimeButtons();

		// The value returned now goes through the same handler that later refreshes call. That
		// handler accepts null, which leaves the spinner empty.
		reminderCategoriesRefreshed(app.content.maal_og_status.getReminderCategoriesAndRefresh(activity, this));
		reminderRepetitionsRefreshed(app.content.maal_og_status.getReminderRepetitionsAndRefresh(activity, this));

		// The 0:00 start is always replaced in onClick. The final true selects a 24-hour view,
		// matching the HH:mm button text.
		timePicker = new TimePickerDialog(activity, new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				// Only the hour and minute change; the chosen date is kept.
				currentTimestampForNewReminder = currentTimestampForNewReminder.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
				updateNewReminderDateTimeButtons();
			}
		}, 0, 0, true);

		// This starting date is always replaced by updateDate before the dialog is shown.
		datePicker = new DatePickerDialog(activity, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// The order year, then month, then day matters. Joda clamps the day when it sets
				// the month, so picking 15 February while the timestamp is 31 March gives 28 or 29
				// February first and then the 15th.
				currentTimestampForNewReminder = currentTimestampForNewReminder.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
				updateNewReminderDateTimeButtons();
			}
		}, 2012, 1, 1);

		spinnerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A new adapter is built for each selection, so the reminder spinner starts again
				// at the first text of that category.
				ReminderArticleItem[] articles = categoryAdapter.getItem(position).articles;
				articleAdapter = new ArrayAdapter<ReminderArticleItem>(activity, R.layout.spinneritem_simple, R.id.txt, articles);
				articleAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
				spinnerReminder.setAdapter(articleAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Clearing the adapter makes the create button do nothing until a category is
				// selected again.
				articleAdapter = null;
				spinnerReminder.setAdapter(articleAdapter);
			}
		});

	}

	@Override
	public void reminderCategoriesRefreshed(ReminderArticleCategoryItem[] categories)
	{
		// A null list clears the spinner, and the create button then ignores clicks.
		if (categories == null)
		{
			categoryAdapter = null;
		}
		else
		{
			categoryAdapter = new ArrayAdapter<ReminderArticleCategoryItem>(activity, R.layout.spinneritem_simple, R.id.txt, categories);
			categoryAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		}
		spinnerCategory.setAdapter(categoryAdapter);
	}

	@Override
	public void reminderRepetitionsRefreshed(ReminderRepetition[] repetitions)
	{
		if (repetitions == null)
		{
			repetitionAdapter = null;
		}
		else
		{
			repetitionAdapter = new ArrayAdapter<ReminderRepetition>(activity, R.layout.spinneritem_simple, R.id.txt, repetitions);
			repetitionAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		}
		spinnerRepetition.setAdapter(repetitionAdapter);
	}

	private void updateNewReminderDateTimeButtons()
	{
		// A 24-hour clock with two digits each, for example 14:05.
		btnTime.setText(currentTimestampForNewReminder.toString("HH:mm"));
		btnDate.setText(DateTools.formatDateFullShort(currentTimestampForNewReminder));
	}

	@Override
	public ArrayList<ActionbarMenuItem> provideMenu()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark, new Runnable() {

			@Override
			public void run()
			{
				// The help text type is fixed, so the help shown is the same whichever field is in
				// use.
				app.content.help.ShowHelpText(getActivity(), HelpTextType.ReminderViewController);
			}
		}));
		return menuItems;
	}
}
