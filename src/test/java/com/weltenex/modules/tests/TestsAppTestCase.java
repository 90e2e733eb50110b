package com.weltenex.modules.tests;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.testing.AppTestCase;
import com.weltenex.ui.ListSearchField;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the tests area share: opening a menu entry, the top bar's items, the text of
 * a web view, answering questions.
 */
abstract class TestsAppTestCase extends AppTestCase {

	protected void openMenu(String entry) {
		phone.tap("menuButton");
		phone.tap(entry);
	}

	/**
	 * Taps the current screen's top-bar item with that title.
	 */
	protected void tapTopBarItem(int titleRes) {
		for (ActionbarMenuItem item : ((MFActivity) phone.current()).getMenuItems()) {
			if (item.getTitleRes() == titleRes) {
				item.getClickAction().run();
				phone.settle();
				return;
			}
		}
		fail("No top-bar item " + phone.current().getString(titleRes));
	}

	/**
	 * The page the web view with that id name shows.
	 */
	protected String webText(String idName) {
		View view = phone.find(idName);
		assertNotNull(idName, view);
		return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
	}

	protected String description(String idName) {
		View view = phone.find(idName);
		assertNotNull(idName, view);
		return String.valueOf(view.getContentDescription());
	}

	protected ListSearchField searchField() {
		return findSearchField(phone.current().getWindow().getDecorView());
	}

	private static ListSearchField findSearchField(View view) {
		if (view instanceof ListSearchField) {
			return (ListSearchField) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListSearchField found = findSearchField(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Picks one answer per question and goes on after each, the last time to the result.
	 */
	protected void answer(String... answers) {
		for (String answer : answers) {
			phone.tap(answer);
			phone.tap("btnNext");
		}
	}
}
