/*
 * Shows the smoking status in a title, and for a set quit day also an analog countdown sign and
 * the quit date. While resumed, the fragment keeps a ContentObserver on the smoking status table
 * and reloads through getSmokingStatus on each change and on each resume. onPause unregisters the
 * observer so no reload follows while paused. Both reload paths end in smokingStatusRetrieved,
 * which picks the title and which views show.
 */
package com.weltenex.modules.rygestop;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.database.tables.TableSmokingStatus;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.modules.rygestop.RygestopContent.SmokingStatus;
import com.weltenex.ui.AnalogCountdownSign;
import com.weltenex.ui.MFTextView;

/**
 * The user's smoking status: deciding, cutting down, or the time to (or since) the quit day. It
 * follows the status when the settings change it.
 */
public class StatusCountdownFragment extends MFFragment implements RygestopContent.RetrieveSmokingStatusCallback {
	private MFTextView txtStatusTitle;
	private AnalogCountdownSign analogCountdownSign;
	private MFTextView txtQuitDay;

	/**
	 * A Handler built without arguments uses the looper of the thread that creates the fragment,
	 * so onChange runs on that thread.
	 */
	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			app.content.rygestop.getSmokingStatus(activity, StatusCountdownFragment.this);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rygestop_status_countdown, container, false);
		txtStatusTitle = (MFTextView) rootView.findViewById(R.id.txtStatusTitle);
		analogCountdownSign = (AnalogCountdownSign) rootView.findViewById(R.id.analogCountdownSign);
		txtQuitDay = (MFTextView) rootView.findViewById(R.id.txtQuitDay);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing true also reports changes to URIs below the table URI, so changes to single rows
		// trigger a reload too.
		activity.getContentResolver().registerContentObserver(TableSmokingStatus._CONTENT_URI, true, observer);
		app.content.rygestop.getSmokingStatus(activity, this);
	}

	@Override
	public void onPause() {
		activity.getContentResolver().unregisterContentObserver(observer);
		super.onPause();
	}

	@Override
	public void smokingStatusRetrieved(SmokingStatus status) {
		// The query answers asynchronously and may arrive after the fragment has left its
		// activity; in that case the views are left alone.
		if (!isAdded()) {
			return;
		}
		// Only status 2 with a day set counts as a quit day. Status 1 shows cutting down, and any
		// other status, such as 0 or 2 without a day, shows deciding. A null status, meaning no
		// record, shows the none text.
		boolean quitDay = status != null && status.status == 2 && status.timestampDay != null;
		analogCountdownSign.setVisibility(quitDay ? View.VISIBLE : View.GONE);
		txtQuitDay.setVisibility(quitDay ? View.VISIBLE : View.GONE);
		if (quitDay) {
			// The title switches from counting down to counting up once the stored millis are at
			// or before the current time.
			txtStatusTitle.setText(status.timestampDay <= System.currentTimeMillis()
					? R.string.rygestop_non_smoker_title_countup : R.string.rygestop_non_smoker_title_countdown);
			analogCountdownSign.setStartDateInMillis(status.timestampDay);
			txtQuitDay.setText(getString(R.string.rygestop_status_quit_day_format,
					DateTools.formatDateNumbers(status.timestampDay)));
		} else if (status != null && status.status == 1) {
			txtStatusTitle.setText(R.string.dash_smokestop_cutting_down);
		} else if (status != null) {
			txtStatusTitle.setText(R.string.dash_smokestop_deciding);
		} else {
			txtStatusTitle.setText(R.string.rygestop_status_none);
		}
	}
}
