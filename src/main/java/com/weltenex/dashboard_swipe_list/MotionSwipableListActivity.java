package com.weltenex.dashboard_swipe_list;

import android.widget.AdapterView;

import com.weltenex.config.menu.MFMenuItem;

/**
 * The motion entries of the menu, opened from the dashboard's motion page; no special entries.
 */
public class MotionSwipableListActivity extends SwipeableListActivity {

	@Override
	public ArticleItem getSpecialArticleItem(MFMenuItem menuItem) {
		return null;
	}

	@Override
	public AdapterView.OnItemClickListener getSpecialClickListener(ArticleItem item) {
		return null;
	}
}
