/*
 * Shows the news list and lays a tapped piece over it. The options menu always comes from the
 * fragment on top, so the menu provider is switched and the menu rebuilt each time a piece opens
 * or back is pressed.
 */
package com.weltenex.modules.social;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.fragments.base.MFFragment;

/**
 * The news screen: the list, and a tapped piece shown over it until back.
 */
public class NewsActivity extends MFActivity implements NewsListFragment.Callbacks {
	private MFFragment listFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.menu_social_news);
		listFragment = setContentFragment(NewsListFragment.class, null);
		// Both fragments must implement MenuProvider, or this cast fails.
		setMenuProvider((MenuProvider) listFragment);
	}

	@Override
	public void onNewsPieceSelected(long id) {
		Bundle args = new Bundle();
		args.putLong(NewsShowFragment.ARGUMENT_NEWS_PIECE_ID, id);
		setMenuProvider((MenuProvider) addContentFragment(NewsShowFragment.class, args));
		invalidateOptionsMenu();
	}

	@Override
	public void onBackPressed() {
		// super runs first so the piece is gone before the list's menu is restored and the menu
		// rebuilt.
		super.onBackPressed();
		setMenuProvider((MenuProvider) listFragment);
		invalidateOptionsMenu();
	}

	@Override
	public String getNameForStatistics() {
		return "Nyheder";
	}
}
