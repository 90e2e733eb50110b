/*
 * Shows the latest overall wellbeing value and refreshes while the tile is resumed. onResume
 * registers a content observer on TableWellbeingValues and loads the value, and every change to
 * the table triggers another load. load() asks WellbeingContent for the latest value and writes it
 * into the tile from the callback. onPause removes the observer.
 */
package com.weltenex.dashboard_swipe.fragments;

import android.database.ContentObserver;
import android.os.Handler;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItems;
import com.weltenex.content.dindag.WellbeingContent;
import com.weltenex.database.tables.TableWellbeingValues;

/**
 * The user's latest wellbeing value; it follows the table. Not compact, it also shows the day of
 * the value.
 */
public class WellbeingFragment extends DashTileFragment {

	/**
	 * The kind of wellbeing value the tile shows: how the user feels overall.
	 */
	private static final int WELLBEING_VALUE_ID = 1;

	/**
	 * Only the three-argument constructor can clear this, so the other constructors, including the
	 * system's recreation, show the bare value.
	 */
	private boolean compact = true;

	/**
	 * The Handler is created when the fragment is constructed, so onChange runs on that thread's
	 * looper. On the main thread, load can then touch the views.
	 */
	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			load();
		}
	};

	public WellbeingFragment() {
	}

	public WellbeingFragment(WelteNexApplication app) {
		super(app);
	}

	public WellbeingFragment(WelteNexApplication app, boolean compact) {
		super(app);
		this.compact = compact;
	}

	@Override
	protected int getTitleRes() {
		return R.string.dash_tile_wellbeing;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing true makes changes to URIs below the table URI count as well. Pairing this with
		// onPause means no reloads happen while the tile is not resumed.
		getActivity().getContentResolver().registerContentObserver(TableWellbeingValues._CONTENT_URI, true, observer);
		load();
	}

	@Override
	public void onPause() {
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onPause();
	}

	private void load() {
		// The none text is set first, so it stays when no value arrives. It also shows briefly
		// during every reload.
		setValue(getString(R.string.dash_wellbeing_none));
		app.content.din_dag.wellbeing.getLatestWellbeingValue(getActivity(), WELLBEING_VALUE_ID,
				new WellbeingContent.GetLatestWellbeingValueCallback() {
					@Override
					public void latestWellbeingValueRetrieved(int valueId, int value, long timestampDay) {
						// The callback can arrive after the fragment has been detached. getString
						// would then throw, because there are no resources to read.
						if (!isAdded()) {
							return;
						}
						if (compact) {
							setValue(String.valueOf(value));
						} else {
							// The non-compact form adds the value's day as a date in numbers.
							setValue(getString(R.string.dash_wellbeing_value_day_format, value,
									DateTools.formatDateNumbers(timestampDay)));
						}
					}
				});
	}

	@Override
	public void clickAction() {
		openMenuItem(MFMenuItems.DINDAG_VELVAERE);
	}
}
