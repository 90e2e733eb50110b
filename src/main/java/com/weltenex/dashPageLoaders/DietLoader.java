/*
 * loadPage keeps the host activity and the subtitle view in fields, and the click handlers read
 * those fields later, so loadPage has to run before any click handler can be used. Each subtitle
 * tap runs a fresh query for one random fact.
 */
package com.weltenex.dashPageLoaders;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.dashboard_swipe_list.KostSwipableListAcitivity;
import com.weltenex.dashboard_swipe_list.SwipeableListActivity;
import com.weltenex.database.tables.TableDidYouKnow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The diet page of the swipe dashboard. It has no tiles: the subtitle shows a random diet fact (a
 * new one per tap), and the title opens the diet list, the entries of the menu's "Kost".
 */
public class DietLoader extends DashboardLoader {

	private MFActivity contextMFActivity;
	private TextView subtitle;

	@Override
	public void loadPage(int moduleId, FragmentManager fragmentManager, MFActivity contextMFActivity,
			HashMap<Integer, ArrayList<Fragment>> fragmentCache, ViewGroup bottomContentContainer, TextView title,
			TextView subtitle) {
		// This must be set before the subtitle and title click handlers run; until then it is
		// null.
		this.contextMFActivity = contextMFActivity;
		this.subtitle = subtitle;
		title.setText(R.string.menu_kost);
		// The diet page has no tiles, so any views left over from the previous page are cleared
		// here.
		bottomContentContainer.removeAllViews();
		// Reuses the tap handler so that a first random fact appears as soon as the page loads.
		runSubtitleClickAction();
	}

	@Override
	public void stopPage() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void runSubtitleClickAction() {
		// The rows are limited to this partner's facts with category "Kost"; ordering by RANDOM()
		// with a limit of 1 picks one of them at random.
		Cursor c = new QueryBuilder(TableDidYouKnow._CONTENT_URI).select("text")
				.wherePartnerId(contextMFActivity.app.getPartnerId()).whereColumnEquals("category_type", "Kost")
				.orderBy("RANDOM()").limit("1").query(contextMFActivity);
		// If there is no matching fact, the subtitle is set to empty rather than keeping the
		// previous page's text.
		subtitle.setText(c.moveToFirst() ? Html.fromHtml(c.getString(0)) : "");
		c.close();
	}

	@Override
	public void runTitleClickAction() {
		Intent intent = new Intent(contextMFActivity, KostSwipableListAcitivity.class);
		// The title's string resource id is passed as the extra, not the resolved text.
		intent.putExtra(SwipeableListActivity.EXTRA_ARTICLE_TOP, R.string.menu_kost);
		contextMFActivity.startActivity(intent);
	}

	@Override
	public void runImageClickAction() {
	}
}
