package com.weltenex.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;

/**
 * Base fragment for doing mobile fitness related stuff. It will provide some utilities for communicating
 * with the actionbar.
 * 
 */
public abstract class MFFragment extends Fragment {

	protected MFActivity activity;

	protected WelteNexApplication app;
	private boolean activityCreated = false;
	private CharSequence actionBarTitle = null;
	private CharSequence actionBarSubtitle = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast below depends on this check: a fragment attached to any other activity fails at
		// once instead of failing later.
		if (!(activity instanceof MFActivity)) {
			throw new RuntimeException("MFFragment attached to an activity that is not MFActivity!");
		}
		this.activity = (MFActivity) activity;
		this.app = this.activity.app;
		// Falls back to the Application object when the host activity has not filled in its app
		// field yet.
		if (this.app == null) {
			this.app = (WelteNexApplication) activity.getApplication();
		}
	}

	/**
	 * Sets the title shown in the actionbar. Before the activity is created the title is kept and applied later.
	 */
	public void actionBarSetTitle(int title) {

		// Until onActivityCreated the title is only stored; onAttach must have run first, because
		// the resource is resolved through activity.
		if (activityCreated) {
			activity.actionBarSetTitle(title);
		} else {
			actionBarTitle = activity.getString(title);
		}
	}

	/**
	 * Sets the title shown in the actionbar. This should be limited to one line.
	 */
	public void actionBarSetTitle(CharSequence title) {

		if (activityCreated) {
			activity.actionBarSetTitle(title);
		} else {
			actionBarTitle = title;
		}
	}

	/**
	 * Set the subtitle shown in the actionbar. This should be limited to one line.
	 */
	public void actionBarSetSubtitle(int subtitle) {

		if (activityCreated) {
			activity.actionBarSetSubtitle(subtitle);
		} else {
			actionBarSubtitle = activity.getString(subtitle);
		}
	}

	/**
	 * Set the subtitle shown in the actionbar. This should be limited to one line.
	 */
	public void actionBarSetSubtitle(CharSequence subtitle) {

		if (activityCreated) {
			activity.actionBarSetSubtitle(subtitle);
		} else {
			actionBarSubtitle = subtitle;
		}
	}

	/**
	 * Function is called when the activity is created. This happens after onCreateView!
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set before the stored values are replayed, so the calls below go straight to the
		// activity instead of storing them again.
		activityCreated = true;
		// Null means nothing was stored, so a null title set early is never applied.
		if (actionBarTitle != null) {
			actionBarSetTitle(actionBarTitle);
		}
		if (actionBarSubtitle != null) {
			actionBarSetSubtitle(actionBarSubtitle);
		}
	}

	@Override
	public abstract View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState);

}
