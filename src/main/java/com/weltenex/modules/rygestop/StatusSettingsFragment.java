/*
 * Edits the smoking status. onCreateView wires the buttons, shows today's date as the default quit
 * day and asks RygestopContent for the stored status, which prefills the radio group, the date and
 * the fields when it arrives. The quitDay field is shared by the date picker, the button label and
 * the save. Saving takes the status from the checked button's position, sends it with
 * storeSmokingStatus, and tells the host only after the server confirms.
 */
package com.weltenex.modules.rygestop;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.modules.rygestop.RygestopContent.SmokingStatus;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.dialogs.MFDialog;

import org.joda.time.DateTime;

/**
 * The settings of the user's way of quitting: deciding, cutting down or a quit day (with its
 * date), and what the user smoked per day before and at what price. Saving tells the host
 * (Callbacks) once the server has it.
 */
public class StatusSettingsFragment extends MFFragment implements RygestopContent.RetrieveSmokingStatusCallback,
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Implemented by the host activity.
	 */
	public interface Callbacks {
		void smokingStatusChanged();
	}

	/**
	 * A status is the index of its button in this array: 0 deciding, 1 cutting down, 2 quit day.
	 * Both prefill and save depend on this order.
	 */
	private static final int[] STATUS_BUTTONS = { R.id.radioDeciding, R.id.radioCuttingDown, R.id.radioQuitDay };

	private RadioGroup radioStatus;
	private MFButton btnQuitDay;
	private MFEditText editCigarettesPerDay;
	private MFEditText editPricePerCigarette;
	/**
	 * Midnight today in Copenhagen until a stored date or the picker replaces it.
	 */
	private DateTime quitDay = DateTools.midnightTodayCopenhagen();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rygestop_status_settings, container, false);
		radioStatus = (RadioGroup) rootView.findViewById(R.id.radioStatus);
		btnQuitDay = (MFButton) rootView.findViewById(R.id.btnQuitDay);
		editCigarettesPerDay = (MFEditText) rootView.findViewById(R.id.editCigarettesPerDay);
		editPricePerCigarette = (MFEditText) rootView.findViewById(R.id.editPricePerCigarette);
		btnQuitDay.setOnClickListener(this);
		rootView.findViewById(R.id.btnGem).setOnClickListener(this);
		showQuitDay();
		app.content.rygestop.getSmokingStatus(activity, this);
		return rootView;
	}

	@Override
	public void smokingStatusRetrieved(SmokingStatus status) {
		// With no stored status the defaults stay. The isAdded check skips answers that arrive
		// after the fragment is detached.
		if (status == null || !isAdded()) {
			return;
		}
		// Stored values outside 0..2 are clamped into range; for example, 5 checks the quit-day
		// button.
		radioStatus.check(STATUS_BUTTONS[Math.max(0, Math.min(2, status.status))]);
		if (status.timestampDay != null) {
			// A stored day is kept even when the status is not 2, so switching to quit day offers
			// that day.
			quitDay = DateTools.millisCopenhagen(status.timestampDay);
			showQuitDay();
		}
		editCigarettesPerDay.setText(String.valueOf(status.cigarettesPerDay));
		editPricePerCigarette.setText(new DecimalFormatter("0.##").format(status.pricePerCigarette));
	}

	private void showQuitDay() {
		btnQuitDay.setText(getString(R.string.rygestop_status_quit_day_format, DateTools.formatDateNumbers(quitDay)));
	}

	@Override
	public void onClick(View view) {
		if (view == btnQuitDay) {
			// DatePickerDialog counts months 0-11 while Joda counts 1-12, which is why one is
			// subtracted here and added back in onDateSet.
			new DatePickerDialog(activity, this, quitDay.getYear(), quitDay.getMonthOfYear() - 1,
					quitDay.getDayOfMonth()).show();
			return;
		}
		// Every click other than the date button is treated as the save button.
		Double cigarettes = editCigarettesPerDay.getTextAsDouble();
		Double price = editPricePerCigarette.getTextAsDouble();
		// Stays -1 when no button is checked; otherwise the loop leaves the index of the checked
		// button.
		int status = -1;
		for (int i = 0; i < STATUS_BUTTONS.length; i++) {
			status = radioStatus.getCheckedRadioButtonId() == STATUS_BUTTONS[i] ? i : status;
		}
		// A null from either field, or no checked status, stops the save with a dialog.
		if (status < 0 || cigarettes == null || price == null) {
			MFDialog.showOKDialog(activity, R.string.rygestop_status_fill_in);
			return;
		}
		// The date is sent only with status 2. Cigarettes per day are truncated to an int, so 12.7
		// becomes 12.
		app.content.rygestop.storeSmokingStatus(activity, status, status == 2 ? quitDay.getMillis() : null,
				cigarettes.intValue(), price, new RygestopContent.StoreSmokingStatusCallback() {
					@Override
					public void smokingStatusStored() {
						// The check happens when the answer arrives; a host that does not
						// implement Callbacks gets no notice.
						if (activity instanceof Callbacks) {
							((Callbacks) activity).smokingStatusChanged();
						}
					}
				});
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// withDate keeps quitDay's time of day and zone, so a picked day stays at the time the
		// field already held, such as Copenhagen midnight.
		quitDay = quitDay.withDate(year, monthOfYear + 1, dayOfMonth);
		showQuitDay();
	}
}
