package com.weltenex.dashboard_swipe.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.fragments.base.MFFragment;

/**
 * A tile of the dashboard that does its clickAction when tapped.
 */
public abstract class ClickableDashFragment extends MFFragment {

	protected ViewGroup outerLayout;

	public ClickableDashFragment() {
	}

	public ClickableDashFragment(WelteNexApplication app) {
		this.app = app;
	}

	public abstract void clickAction();

	/**
	 * Makes the view answer a tap with clickAction.
	 */
	protected void setTouchableView(View view) {
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAction();
			}
		});
	}

	/**
	 * Opens the screen of the menu item, when the app has it.
	 */
	protected void openMenuItem(MFMenuItem item) {
		if (item.isVisible(app)) {
			((MFActivity) getActivity()).startActivityInNewTask(item);
		}
	}
}
