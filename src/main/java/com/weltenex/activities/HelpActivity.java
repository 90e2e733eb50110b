/*
 * Displays a help text, passed in as an intent extra, in a web view under an optional title, with
 * a close item in the action bar. The static show helpers build the intent. onCreate finishes
 * straight away when the help text extra is missing, so initializeWidgets runs only when text is
 * present.
 */
package com.weltenex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.MFWebView;

import java.util.ArrayList;

/**
 * Helper class for showing help
 */
public class HelpActivity extends MFActivity {

	private Intent intent;
	private MFTextView helpTextTitle;
	private MFWebView helpTextWebView;
	private final static int OPTION_CLOSE = 1;
	MFActivity context;
	
	public HelpActivity() {		
		super();
		context = this;
	}
	
	@Override
	public String getNameForStatistics() {
		return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.activity_help);
		
		intent = getIntent();
		// Without the help text there is nothing to show, so the activity closes before the
		// widgets are set up.
		if (!intent.hasExtra(EXTRA_HELP_TEXT)) {
			finish();		
			return;
		}

		actionBarSetTitle(R.string.help);
		initializeWidgets();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		app.flurry.logEvent("Vis hjælp");
	}
	
	
	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		// The single menu item closes the screen.
		menuItems.add(new ActionbarMenuItem(getString(R.string.close), new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}));
		return menuItems;
	}

	private void initializeWidgets() {
		helpTextTitle = (MFTextView) findViewById(R.id.helpTitle);
		helpTextWebView = (MFWebView) findViewById(R.id.helpText);
		
		// A title resource id takes precedence over a title string. With neither, the title view
		// is hidden so that it takes no space.
		if (intent.hasExtra(EXTRA_TITLE_ID)) {
			helpTextTitle.setText(intent.getIntExtra(EXTRA_TITLE_ID, 0));
		} else if (intent.hasExtra(EXTRA_TITLE)) {
			helpTextTitle.setText(intent.getStringExtra(EXTRA_TITLE));
		} else {
			helpTextTitle.setVisibility(View.GONE);
		}
		
		// Replaces the generic help title that onCreate set.
		if (intent.hasExtra(EXTRA_ACTIVITY_TITLE_ID)) {
			actionBarSetTitle(intent.getIntExtra(EXTRA_ACTIVITY_TITLE_ID, 0));
		}
		
		helpTextWebView.loadUTF8Body(getIntent().getStringExtra(EXTRA_HELP_TEXT));
	}

	public static final String EXTRA_HELP_TEXT = "helpText";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TITLE_ID = "titleId";
	public static final String EXTRA_ACTIVITY_TITLE_ID = "activityTitleId";

	/*
	 * Helpers for starting the activity
	 */
	public static void show(Context context, String infoText) {
		final Intent i = new Intent(context, HelpActivity.class);
		i.putExtra(EXTRA_HELP_TEXT, infoText);
		context.startActivity(i);
	}
	
	/**
	 * Works like show(Context, String), and also sets the action bar title from a string resource.
	 */
	public static void show(Context context, String infoText, int activityTitleResource) {
		final Intent i = new Intent(context, HelpActivity.class);
		i.putExtra(EXTRA_HELP_TEXT, infoText);
		i.putExtra(EXTRA_ACTIVITY_TITLE_ID, activityTitleResource);
		context.startActivity(i);
	}

}
