package com.weltenex.dashboard_swipe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.R;

/**
 * A dashboard tile of a title and a value; a tap opens the screen behind it.
 */
abstract class DashTileFragment extends ClickableDashFragment {

	private TextView smallLine;
	private TextView largeLine;

	DashTileFragment() {
	}

	DashTileFragment(WelteNexApplication app) {
		super(app);
	}

	protected abstract int getTitleRes();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		outerLayout = (ViewGroup) inflater.inflate(R.layout.fragment_dash_tile, container, false);
		smallLine = (TextView) outerLayout.findViewById(R.id.smallLine);
		largeLine = (TextView) outerLayout.findViewById(R.id.largeLine);
		smallLine.setText(getTitleRes());
		setTouchableView(outerLayout);
		return outerLayout;
	}

	protected void setValue(CharSequence value) {
		if (largeLine != null) {
			largeLine.setText(value);
		}
	}

	/**
	 * Midnight of today in Copenhagen, the key of the day rows.
	 */
	protected static long today() {
		return DateTools.midnightTodayCopenhagen().getMillis();
	}
}
