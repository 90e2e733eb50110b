package com.weltenex.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;

public class MFActionBar {

	MFActivity activity;

	Context context;

	public MFActionBar(MFActivity mfActivity) {
		activity = mfActivity;
		context = mfActivity;
	}

	private boolean showTitles;

	View customView;

	private boolean enabledMenu = true;

	private boolean hideTopbar = false;

	private RelativeLayout topBar;

	private RelativeLayout customViewContainer;

	private ImageView menuButton;

	private LinearLayout optionButtonsContainer;

	private LinearLayout titleTextsContainer;

	private TextView topBarTitleTextView;

	private TextView topBarSubtitleTextView;

	private CharSequence title;

	private CharSequence subtitle;

	private void findViews(View topBarView) {
		topBar = (RelativeLayout) topBarView.findViewById(R.id.topBar);
		customViewContainer = (RelativeLayout) topBarView
				.findViewById(R.id.customViewContainer);
		menuButton = (ImageView) topBarView.findViewById(R.id.menuButton);

		optionButtonsContainer = (LinearLayout) topBarView
				.findViewById(R.id.optionButtonsContainer);
		titleTextsContainer = (LinearLayout) topBarView
				.findViewById(R.id.titleTextsContainer);

		topBarTitleTextView = (TextView) topBarView
				.findViewById(R.id.topBarTitleTextView);
		topBarSubtitleTextView = (TextView) topBarView
				.findViewById(R.id.topBarSubtitleTextView);
	}

	public void setMainView(View topBarView) {

		findViews(topBarView);
		topBarTitleTextView.setText(title);
		topBarSubtitleTextView.setText(subtitle);

		menuButton.setEnabled(enabledMenu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.toggle();
				activity.dismissNotificationArea();
			}
		});

		if (hideTopbar) {
			topBar.setVisibility(View.GONE);
		}

		if (showTitles == false && titleTextsContainer != null) {
			titleTextsContainer.setVisibility(View.GONE);
		} else if (showTitles == true && titleTextsContainer != null) {
			titleTextsContainer.setVisibility(View.VISIBLE);
		}

		if (customView != null) {
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.removeAllViews();
			customViewContainer.addView(customView);
		}
	}

	public void setDisplayShowHomeEnabled(boolean homeButtonEnabled) {
		enabledMenu = homeButtonEnabled;
		if (menuButton != null) {
			menuButton.setEnabled(enabledMenu);
		}
	}

	public int getHeight() {
		return (topBar != null) ? topBar.getLayoutParams().height : 0;
	}

	public void setHomeButtonEnabled(boolean b) {
		enabledMenu = b;
		if (menuButton != null) {
			menuButton.setEnabled(b);
		}
	}

	public void hide() {
		hideTopbar = true;
		if (topBar != null) {
			topBar.setVisibility(View.GONE);
		}
	}

	public void show() {
		hideTopbar = false;
		if (topBar != null) {
			topBar.setVisibility(View.VISIBLE);
		}
	}

	public Context getThemedContext() {
		return context;
	}

	public void setDisplayShowCustomEnabled(boolean b) {

	}

	public void setDisplayShowTitleEnabled(boolean b) {
		showTitles = b;

		if (showTitles == false && titleTextsContainer != null) {
			titleTextsContainer.setVisibility(View.GONE);
		} else if (showTitles == true && titleTextsContainer != null) {
			titleTextsContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setCustomView(View customTitleLayout,
			android.widget.RelativeLayout.LayoutParams lp) {
		customView = customTitleLayout;
		if (customViewContainer != null) {
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.removeAllViews();
			customViewContainer.addView(customView, lp);
		}
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		activity.setTitle(title);
		if (topBarTitleTextView != null) {
			topBarTitleTextView.setText(title);
		}
	}

	public void setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
		if (topBarSubtitleTextView != null) {
			topBarSubtitleTextView.setText(subtitle);
		}
	}

	public ActionBar.Tab newTab() {
		return null;
	}

	public void addTab(ActionBar.Tab tab) {

	}

	public void addTab(ActionBar.Tab tab, int index) {

	}

	public void removeTab(ActionBar.Tab tab) {

	}

	public void removeTabAt(int position) {

	}

	public void selectTab(ActionBar.Tab tab) {

	}

	public void setSelectedNavigationItem(int index) {

	}

	public ActionBar.Tab getTabAt(int position) {
		return null;
	}

	public int getSelectedNavigationIndex() {
		return 0;
	}

	public void setNavigationMode(int m) {

	}

	public ActionBar.Tab getSelectedTab() {
		return null;
	}

	public int getNavigationMode() {
		return 0;
	}
}
