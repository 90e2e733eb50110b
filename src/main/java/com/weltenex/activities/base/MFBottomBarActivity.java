/*
 * Hosts fragments in a content area above a bottom bar of tabs, one tab per TabElement. Subclasses
 * call addTabs once with their list; it inflates each tab, stores the tab's views back into its
 * TabElement and selects the first tab. A tab click or a call to selectTab then restyles every
 * tab, swaps that tab's fragment into the content area, picks up its menu provider and posts its
 * click action. dropInFragment swaps the content without touching the tabs, and selectTab(int)
 * works only after addTabs has stored the list.
 */
package com.weltenex.activities.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.R;

import java.util.List;

public abstract class MFBottomBarActivity extends MFActivity {
	
	/**
	 * Every fragment replacement targets this container, and getRootView returns it.
	 */
	public ViewGroup contentBox;
	LinearLayout bottomBar;
	LayoutInflater inflater;
	FragmentManager fragmentManager;
	Handler clickHandler = new Handler();
	
	private List<TabElement> tabElements;

	/**
	 * Stays -1 until the first tab click, and addTabs performs that click itself.
	 */
	public int activeModuleTitleRes = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		fragmentManager = getSupportFragmentManager();
		
		super.setContentView(R.layout.bottom_bar_template);
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		contentBox = (ViewGroup) findViewById(R.id.contentBox);
	}
	
	public View getRootView() {
		return contentBox;
	}
	
	public void addTabs(final List<TabElement> tabElements) {
		// An empty list only shows a toast, and both the stored list and the bar stay as they
		// were.
		if (tabElements.size() == 0) {
			Toast.makeText(this, "Make some tabs", Toast.LENGTH_SHORT).show();
			return;
		}
		
		this.tabElements = tabElements;
		for (int i=0; i < tabElements.size(); i++) {
			final TabElement tabElement = tabElements.get(i);
			final View bottomTabView = inflater.inflate(R.layout.bottom_bar_tabelement, bottomBar, false);
			tabElement.rootView = bottomTabView;
			ImageView icon = (ImageView) bottomTabView.findViewById(R.id.icon);
			tabElement.iconView = icon;
			
			TextView title = (TextView) bottomTabView.findViewById(R.id.tab_title);
			tabElement.titleView = title;
			
			// At first every tab gets the selected-style icon: the selected icon by default and
			// the passive icon when pressed or focused. The first-tab click further down restyles
			// the others.
			StateListDrawable off2onState = new StateListDrawable();
			off2onState.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
			off2onState.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
			off2onState.addState(new int[]{}, getResources().getDrawable(tabElement.iconResSelected));
			
			icon.setImageDrawable(off2onState);
			title.setText(tabElement.titleRes);

			// assign listener
			bottomTabView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title is recorded after selectTab, so it still holds the previous tab's
					// title while selectTab runs.
					selectTab(tabElements, tabElement);
					activeModuleTitleRes = tabElement.titleRes;
				}
			});
			bottomBar.addView(bottomTabView);
			
			// Add vertical separator lines between tabs
			if (i != tabElements.size()-1) {
				// Separators make the bar's children alternate, so three tabs give five children:
				// tab, line, tab, line, tab. The 1-pixel white line goes only after tabs that are
				// not last.
				View separator = new View(this);
				separator.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				separator.setBackgroundColor(Color.WHITE);
				bottomBar.addView(separator);
			}
		}
		
		// select first tab
		bottomBar.getChildAt(0).performClick();
		
		// hide bottom bar if only one tab is displayed
		if (tabElements.size() == 1) {
			// With a single tab, the bar's height is set to 0 after that tab is selected, so its
			// fragment still shows but the bar takes no space.
			bottomBar.getLayoutParams().height = 0;
		}
	}
	
	public void selectTab(final int index) {
		// Uses the list stored by addTabs, so a call before addTabs, or with an index outside the
		// list, throws.
		selectTab(tabElements, tabElements.get(index));
	}
	
	public void selectTab(List<TabElement> tabElements, TabElement tabElement) {
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),0);
		
		// turn on the tab that got selected
		tabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_on_to_off);
		tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_off_to_on));
		
		StateListDrawable off2onState = new StateListDrawable();
		off2onState.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
		off2onState.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
		off2onState.addState(new int[]{}, getResources().getDrawable(tabElement.iconResSelected));
		tabElement.iconView.setImageDrawable(off2onState);
		
		// turn off all other tabs
		for(int i=0; i < tabElements.size(); i++) {
			TabElement otherTabElement = tabElements.get(i);
			// TabElement does not override equals, so this compares by identity, and only the
			// object passed in is left on.
			if (!otherTabElement.equals(tabElement)) {
				otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_off_to_on);
				otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_on_to_off));
				
				StateListDrawable on2offState = new StateListDrawable();
				on2offState.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(otherTabElement.iconResSelected));
				on2offState.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(otherTabElement.iconResSelected));
				on2offState.addState(new int[]{}, getResources().getDrawable(otherTabElement.iconResPassive));
				otherTabElement.iconView.setImageDrawable(on2offState);
			}
		}
		
		// replace the fragment
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment sits in the content box, including one put there by
		// dropInFragment.
		transaction.replace(R.id.contentBox, tabElement.fragment);
		
		// The menu provider is set before invalidateOptionsMenu, so the rebuilt menu comes from
		// the new fragment, or from no provider when the fragment isn't a MenuProvider.
		if(tabElement.fragment instanceof MenuProvider) {
			setMenuProvider((MenuProvider)tabElement.fragment);
		} else {
			setMenuProvider(null);
		}
		invalidateOptionsMenu();

		// commitAllowingStateLoss lets the switch happen even after the activity's state was
		// saved, where commit would throw; a switch made then can be lost on restore.
		transaction.commitAllowingStateLoss();

		if (tabElement.clickAction != null) {
			// Posting runs the click action on a later pass of the main thread's message loop,
			// after this method returns.
			clickHandler.post(tabElement.clickAction);
		}
	}
	
	/**
	 * Restyles the tabs and swaps the fragment like the selectTab above, but leaves the menu
	 * provider and options menu unchanged and posts customAction instead of the tab's clickAction.
	 */
	public void selectTab(List<TabElement> tabElements, TabElement tabElement, Runnable customAction) {
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),0);
		
		// turn on the tab that got selected
		tabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_on_to_off);
		tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_off_to_on));
		
		StateListDrawable off2onState = new StateListDrawable();
		off2onState.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
		off2onState.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
		off2onState.addState(new int[]{}, getResources().getDrawable(tabElement.iconResSelected));
		tabElement.iconView.setImageDrawable(off2onState);
		
		// turn off all other tabs
		for(int i=0; i < tabElements.size(); i++) {
			TabElement otherTabElement = tabElements.get(i);
			if (!otherTabElement.equals(tabElement)) {
				otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_bottombar_off_to_on);
				otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_bottombar_on_to_off));
				
				StateListDrawable on2offState = new StateListDrawable();
				on2offState.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(otherTabElement.iconResSelected));
				on2offState.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(otherTabElement.iconResSelected));
				on2offState.addState(new int[]{}, getResources().getDrawable(otherTabElement.iconResPassive));
				otherTabElement.iconView.setImageDrawable(on2offState);
			}
		}
		
		// replace the fragment
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.contentBox, tabElement.fragment);
		transaction.commitAllowingStateLoss();

		if (customAction != null) {
			clickHandler.post(customAction);
		}
	}
	
	/**
	 * Describes one tab. The caller supplies the first five fields, and addTabs fills in rootView,
	 * iconView and titleView.
	 */
	public static class TabElement {
		public Fragment fragment; 
		public int iconResPassive;
		public int iconResSelected;
		public int titleRes;
		public Runnable clickAction = null;
		
		public View rootView;
		public ImageView iconView;
		public TextView titleView;

		public TabElement() {
		}
		
		public TabElement(Fragment fragment, int iconResPassive, int iconResSelected, int titleRes, Runnable clickAction) {
			this.fragment = fragment;
			this.iconResPassive = iconResPassive;
			this.iconResSelected = iconResSelected;
			this.titleRes = titleRes;
			this.clickAction = clickAction;
		}

	}
	
	/**
	 * Drop in a fragment without messing with the tabs
	 */
	public void dropInFragment(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The tab highlight, the menu provider and activeModuleTitleRes stay as they were.
		transaction.replace(R.id.contentBox, fragment);
		transaction.commitAllowingStateLoss();
	}
}
