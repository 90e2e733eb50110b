/*
 * Lets the user record one smoked cigarette with a chosen time, smoking place, mood and necessity
 * level, sends it to the rygestop content layer, and then closes the screen. onCreate builds the
 * views and sets the starting time from the intent extra, or from the current Copenhagen time if
 * there is none. It then asks for the spinner choices, which arrive later through
 * smokingPatternChoicesRetrieved. The date and time buttons open picker dialogs whose callbacks
 * update the single shared timestamp field and redraw the button labels through updateTimestamp.
 * Saving also passes the timestamp back to the caller as a result extra.
 */
package com.weltenex.modules.rygestop;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.modules.rygestop.RygestopContent.CigaretteNecessity;
import com.weltenex.modules.rygestop.RygestopContent.CigaretteSmokingPlace;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.WellbeingRadioGroup;
import com.mobileidentity.tools.DateTools;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class AddCigaretteActivity extends MFActivity implements RygestopContent.RetrieveSmokingPatternChoicesCallback, View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
{
    /**
     * The key is used in both directions: for an optional incoming start time in epoch
     * milliseconds, and for the outgoing result that carries the saved entry's milliseconds.
     */
    public static final String EXTRA_TIMESTAMP = "timestamp";

    /**
     * Shared by both pickers, the button labels and the save action; it is never null after
     * onCreate, because both branches there assign it and updateTimestamp falls back to now.
     */
    private DateTime currentRegistrationTimestamp;   // our "time"

    // UI
    private MFButton btnDate;
    private MFButton btnTime;
    private Spinner spinnerSituation;
    private WellbeingRadioGroup wellbeingRadioGroup;
    private Spinner spinnerNecessity;
    private MFButton btnGem;

    /**
     * Both adapters start empty and are filled only by smokingPatternChoicesRetrieved; they share
     * the same simple row and dropdown layouts.
     */
    private ArrayAdapter<CigaretteNecessity> adapterNecessity;
    private ArrayAdapter<CigaretteSmokingPlace> adapterSituation;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rygestop_add_cigarette);

        actionBarSetTitle(R.string.rygestop_pattern);
        actionBarSetSubtitle(R.string.rygestop_pattern_create_new);

        initializeViews();

        // The extra is read only when present, so the -1 default applies only if the key exists
        // but does not hold a long.
        if (getIntent().hasExtra(EXTRA_TIMESTAMP))
        {
            long timestamp = getIntent().getLongExtra(EXTRA_TIMESTAMP, -1);
            currentRegistrationTimestamp = DateTools.millisCopenhagen(timestamp);
        }
        else
        {
            currentRegistrationTimestamp = DateTools.nowCopenhagen();
        }

        // Must run after initializeViews, because it writes into the date and time buttons.
        updateTimestamp();

        // The choices arrive through a callback, so both spinners stay empty (and save does
        // nothing) until smokingPatternChoicesRetrieved fills them.
        app.content.rygestop.getSmokingPatternChoices(this, this);
    }

    private void initializeViews()
    {
        btnDate = (MFButton)findViewById(R.id.btnDate);
        btnTime = (MFButton)findViewById(R.id.btnTime);
        spinnerSituation = (Spinner)findViewById(R.id.spinnerSituation);

        adapterSituation = new ArrayAdapter<>(this, R.layout.spinneritem_simple, R.id.txt);
        adapterSituation.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
        spinnerSituation.setAdapter(adapterSituation);

        wellbeingRadioGroup = (WellbeingRadioGroup)findViewById(R.id.wellbeingRadioGroup);
        spinnerNecessity = (Spinner)findViewById(R.id.spinnerNecessity);

        adapterNecessity = new ArrayAdapter<>(this, R.layout.spinneritem_simple, R.id.txt);
        adapterNecessity.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
        spinnerNecessity.setAdapter(adapterNecessity);

        btnGem = (MFButton)findViewById(R.id.btnGem);

        btnDate.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        btnGem.setOnClickListener(this);
    }

    @Override
    public void smokingPatternChoicesRetrieved(CigaretteNecessity[] necessities, CigaretteSmokingPlace[] places)
    {
        // Clearing first means a repeated callback replaces the choices instead of appending
        // duplicates.
        adapterNecessity.clear();
        for(CigaretteNecessity necessity : necessities) adapterNecessity.add(necessity);

        adapterSituation.clear();
        for(CigaretteSmokingPlace place : places) adapterSituation.add(place);
    }

    @Override
    public void onClick(View view)
    {
        if (view == btnDate)
        {
            // Joda months run from 1 to 12 while the dialog expects 0 to 11, so March (3) is
            // passed as 2; onDateSet adds the 1 back.
            DatePickerDialog dpd = new DatePickerDialog(this,
                    this,
                    currentRegistrationTimestamp.getYear(),
                    currentRegistrationTimestamp.getMonthOfYear() - 1,
                    currentRegistrationTimestamp.getDayOfMonth());
            dpd.setTitle(R.string.datepicker_dialog_select_date);
            dpd.show();
        }
        else if (view == btnTime)
        {
            // The final true selects a 24-hour picker, which matches the HH:mm label.
            TimePickerDialog tpd = new TimePickerDialog(this,
                    this,
                    currentRegistrationTimestamp.getHourOfDay(),
                    currentRegistrationTimestamp.getMinuteOfHour(), true);
            tpd.show();
        }
        else if (view == btnGem)
        {
            // Create new smoking pattern entry
            CigaretteSmokingPlace situation = (CigaretteSmokingPlace)spinnerSituation.getSelectedItem();
            // The stored mood is one higher than the group's selected number; for example, a
            // selected number of 2 is saved as 3.
            int mood = wellbeingRadioGroup.getSelectedNumber() + 1;
            CigaretteNecessity necessity = (CigaretteNecessity)spinnerNecessity.getSelectedItem();
            // Until the choices have arrived nothing is selected, and nothing is saved.
            if (situation == null || necessity == null)
                return;

            // Only the ids of the place and the necessity are sent, together with the epoch
            // milliseconds of the chosen time.
            app.content.rygestop.createSmokingPatternEntry(this,
                                                           currentRegistrationTimestamp.getMillis(),
                                                           situation.id,
                                                           mood,
                                                           necessity.id);

            // Return to previous screen
            Toast.makeText(this, R.string.rygestop_pattern_cigarette_registered, Toast.LENGTH_SHORT).show();
            // The caller receives the saved time in milliseconds under the same key it may have
            // passed in.
            Intent resultData = new Intent();
            resultData.putExtra(EXTRA_TIMESTAMP, currentRegistrationTimestamp.getMillis());
            setResult(RESULT_OK, resultData);
            finish();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        DateTime now = DateTools.nowCopenhagen();
        // The candidate combines the picked date with the current clock time, so picking yesterday
        // passes the check, while picking tomorrow is rejected with a toast and leaves the stored
        // timestamp unchanged.
        DateTime newTime = DateTools.nowCopenhagen().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

        if(newTime.isAfter(now))    // Check that datetime not set to a later date than today
        {
            Toast.makeText(this, R.string.rygestop_pattern_no_registration_later_than_today, Toast.LENGTH_LONG).show();
        }
        else
        {
            // Only the date fields change; the hour and minute chosen earlier are kept.
            currentRegistrationTimestamp = currentRegistrationTimestamp.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
            updateTimestamp();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
        // Only the hour and minute are replaced; the date and the seconds already in the timestamp
        // are kept.
        currentRegistrationTimestamp = currentRegistrationTimestamp.withHourOfDay(hour).withMinuteOfHour(minute);
        updateTimestamp();
    }

    private void updateTimestamp()
    {
        // Guards against a call made before any timestamp exists by falling back to the current
        // Copenhagen time.
        if (currentRegistrationTimestamp == null)
        {
            // Date and time NOT set yet, defaulting to now
            currentRegistrationTimestamp = DateTools.nowCopenhagen();
        }

        // Date
        if (currentRegistrationTimestamp.toLocalDate().compareTo(DateTools.nowCopenhagen().toLocalDate()) == 0)
        {
            // Only calendar dates are compared, so any time on the current day shows the today
            // label instead of a formatted date.
            btnDate.setText(R.string.rygestop_pattern_today);
        }
        else
        {
            // Other days are shown as a two-digit day, a short month name and a two-digit year.
            btnDate.setText(currentRegistrationTimestamp.toString("dd. MMM yy"));
        }

        // Time
        btnTime.setText(currentRegistrationTimestamp.toString("HH:mm"));
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems()
    {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        // A single help item whose action shows the pattern-registration help text.
        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                app.content.help.ShowHelpText(AddCigaretteActivity.this, HelpContent.HelpTextType.RygestopPatternRegistration);
            }
		}));

        return menuItems;
    }

    @Override
    public String getNameForStatistics()
    {
        return "Rygestop: På vej: Registrer cigaret";
    }
}
