package com.weltenex.dashboard_swipe_list;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.menu.MFMenuItem;

/**
 * The entries under one top item of the menu (int extra "ARTICLE_TOP", its name resource) as a
 * list; a subclass may put a special entry in place of a menu item.
 */
public abstract class SwipeableListActivity extends MFActivity implements ArticleItemList.SpecialItems {
	public static final String EXTRA_ARTICLE_TOP = "ARTICLE_TOP";

	private ArticleItemList articleItemList;

	/**
	 * The entry shown for the menu item instead of the item itself, or null.
	 */
	@Override
	public abstract ArticleItem getSpecialArticleItem(MFMenuItem menuItem);

	/**
	 * The listener of an unfolded special entry's list (the entry at position 0), or null.
	 */
	@Override
	public abstract AdapterView.OnItemClickListener getSpecialClickListener(ArticleItem item);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipeable_list);
		int top = getIntent().getIntExtra(EXTRA_ARTICLE_TOP, 0);
		if (top != 0) {
			actionBarSetTitle(top);
		}
		articleItemList = new ArticleItemList(this, app, (ListView) findViewById(R.id.swipeable_list), top, this);
	}

	@Override
	public void onBackPressed() {
		if (!articleItemList.fold()) {
			super.onBackPressed();
		}
	}

	@Override
	public String getNameForStatistics() {
		return "Artikler";
	}
}
