/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib.app, not served
 * as a jar): a small working replacement with only the members this project calls. The window
 * content is one SlidingMenu that holds the activity's content, its behind (left) view and its
 * secondary (right) menu, so findViewById finds views in all three.
 */
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	/** Created on first use, so the behind view can be set before or after the content view. */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	private static ViewGroup.LayoutParams matchParent() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	// Content: setContentView(int) and setContentView(View) both go through the virtual
	// setContentView(View, LayoutParams), which subclasses may override.

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against the menu (not attached), so the layout's own root size is kept.
		View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
		setContentView(view, matchParent());
	}

	@Override
	public void setContentView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(matchParent());
		}
		setContentView(view, matchParent());
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(view, params);
		super.setContentView(slidingMenu, matchParent());
	}

	// Behind (left) view

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	/** Also looks in the sliding menu when it is not (yet) the window content. */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && slidingMenu != null) {
			view = slidingMenu.findViewById(id);
		}
		return view;
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void showSecondaryMenu() {
		getSlidingMenu().showSecondaryMenu();
	}

	/** Back closes an open menu first. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return;
		}
		super.onBackPressed();
	}
}
