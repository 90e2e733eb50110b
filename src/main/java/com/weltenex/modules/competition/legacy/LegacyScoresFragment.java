/*
 * Shared base of the legacy standings and points screens. It inflates the views and, while
 * resumed, watches the scores table so that each change calls the subclass's refresh, which fills
 * the header views and hands its rows to showRows.
 */
package com.weltenex.modules.competition.legacy;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.database.tables.TableSocialScores;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFTextView;

import java.util.List;

/**
 * What the standings and points tabs share: an image over a title, the points and a list, shown
 * anew whenever the synced scores change.
 */
abstract class LegacyScoresFragment extends MFFragment {
	protected ImageView imgHeader;
	protected MFTextView txtTitle;
	protected MFTextView txtPoints;
	private ListView list;

	/**
	 * Built with a Handler on the thread that creates the fragment, so onChange runs there and
	 * refresh may touch views.
	 */
	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_legacy_scores, container, false);
		imgHeader = (ImageView) view.findViewById(R.id.imgHeader);
		txtTitle = (MFTextView) view.findViewById(R.id.txtTitle);
		txtPoints = (MFTextView) view.findViewById(R.id.txtPoints);
		list = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing true also reports changes on URIs below the scores URI; refresh runs at once so
		// that changes made while paused are shown.
		activity.getContentResolver().registerContentObserver(TableSocialScores._CONTENT_URI, true, observer);
		refresh();
	}

	@Override
	public void onPause() {
		// Unregistered before super.onPause so that no refresh runs while the fragment is not
		// resumed.
		activity.getContentResolver().unregisterContentObserver(observer);
		super.onPause();
	}

	abstract void refresh();

	/**
	 * Sets a new adapter over the rows each time.
	 */
	void showRows(List<String> rows) {
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinneritem_simple, R.id.txt, rows));
	}
}
