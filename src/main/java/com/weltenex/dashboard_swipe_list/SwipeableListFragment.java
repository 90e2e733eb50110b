/*
 * Fragment version of SwipeableListActivity. onCreateView inflates a ListView and hands it to
 * ArticleItemList with the top entry's name resource from the arguments and this fragment as its
 * SpecialItems. Subclasses supply the special entries and listeners.
 */
package com.weltenex.dashboard_swipe_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.fragments.base.MFFragment;

/**
 * The fragment form of SwipeableListActivity: the top item's name resource comes in the argument
 * "ARTICLE_TOP".
 */
public abstract class SwipeableListFragment extends MFFragment implements ArticleItemList.SpecialItems {

	@Override
	public abstract ArticleItem getSpecialArticleItem(MFMenuItem menuItem);

	@Override
	public abstract AdapterView.OnItemClickListener getSpecialClickListener(ArticleItem item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_swipeable_list, container, false);
		// With no arguments the top resource is 0, and it is passed on unchanged.
		int top = getArguments() != null ? getArguments().getInt(SwipeableListActivity.EXTRA_ARTICLE_TOP) : 0;
		// No reference is kept here. The ArticleItemList stays reachable through the adapter and
		// listener it sets on the list. Nothing in this class calls fold.
		new ArticleItemList(getActivity(), app, list, top, this);
		return list;
	}
}
