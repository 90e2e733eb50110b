package com.weltenex.dashPageLoaders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenex.activities.base.MFActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the swipe dashboard: it fills the shared title, subtitle and bottom area of the
 * host for its module, and answers the clicks on them. Create it on the main thread.
 */
public abstract class DashboardLoader {

	/**
	 * Shows the page. fragmentCache holds, per module id, the fragments already made for it.
	 */
	public abstract void loadPage(int moduleId, FragmentManager fragmentManager, MFActivity contextMFActivity,
			HashMap<Integer, ArrayList<Fragment>> fragmentCache, ViewGroup bottomContentContainer, TextView title,
			TextView subtitle) throws Exception;

	/**
	 * The page is left: stop what it runs.
	 */
	public abstract void stopPage();

	public abstract void runSubtitleClickAction();

	public abstract void runTitleClickAction();

	public abstract void runImageClickAction();
}
