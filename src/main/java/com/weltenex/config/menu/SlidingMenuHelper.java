/*
 * Builds the sliding menu's view tree in the constructor: an optional logo, then the visible
 * entries of the configured menu, with sub-items indented under bold headers. Tapping an item
 * closes the menu, highlights the item and starts its screen in a new task. The selection is kept
 * in the helper, reapplied on resume and dropped on destroy.
 */
package com.weltenex.config.menu;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The left sliding menu of a screen: the logo and the visible items of ApplicationConfiguration.MENU,
 * headers over their items. A tap opens the item's screen and closes the other screens of the
 * task; the selected item is highlighted.
 */
public class SlidingMenuHelper {
	/**
	 * Fixed colours for the menu background, for header rows and for the highlight on the selected
	 * item.
	 */
	private static final int COLOR_BACKGROUND = Color.parseColor("#263238");
	private static final int COLOR_HEADER = Color.parseColor("#37474F");
	private static final int COLOR_SELECTED = Color.parseColor("#2E7D32");

	private MFActivity activity;
	/**
	 * Holds only clickable item rows, not header rows, so highlighting never recolours a header.
	 */
	private final Map<MFMenuItem, TextView> rows = new HashMap<MFMenuItem, TextView>();
	/**
	 * The current selection; it stays null until setSelectedItem is called.
	 */
	private MFMenuItem selectedItem;

	public SlidingMenuHelper(MFActivity activity) {
		this.activity = activity;
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setBackgroundColor(COLOR_BACKGROUND);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout);

		// A logo resource id of 0 means no logo. The logo is added before the items so it sits at
		// the top.
		int logo = ApplicationConfiguration.getInt("slide_menu.logo", 0);
		if (logo != 0) {
			ImageView logoView = new ImageView(activity);
			logoView.setImageResource(logo);
			logoView.setPadding(dp(16), dp(16), dp(16), dp(16));
			layout.addView(logoView);
		}
		// Items are added recursively from depth 0. The finished view tree is then handed to the
		// activity as the view behind its content.
		addItems(layout, ApplicationConfiguration.MENU, 0);
		activity.setBehindContentView(scrollView);
	}

	/**
	 * Converts density-independent pixels to pixels using the activity's display metrics. For
	 * example, 16 becomes 32 on a screen with density 2.
	 */
	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				activity.getResources().getDisplayMetrics());
	}

	private void addItems(LinearLayout layout, List<MFMenuItem> items, int depth) {
		for (final MFMenuItem item : items) {
			if (!item.isVisible(activity.app)) {
				continue;
			}
			TextView row = new TextView(activity);
			row.setText(item.getStringRes(activity.app));
			row.setTextColor(Color.WHITE);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The left padding grows by 16dp per level of depth: 16dp for top-level rows and 32dp
			// for the sub-items of a header.
			row.setPadding(dp(16 + 16 * depth), dp(12), dp(16), dp(12));
			layout.addView(row);
			// Headers are not clickable; their sub-items are added right after them, one level
			// deeper.
			if (item.subItems != null) {
				row.setTypeface(Typeface.DEFAULT_BOLD);
				row.setBackgroundColor(COLOR_HEADER);
				addItems(layout, item.subItems, depth + 1);
			} else {
				// Only leaf rows are registered, which are the only rows setSelectedItem
				// recolours.
				rows.put(item, row);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The menu is closed and the item highlighted before the new screen is
						// started.
						activity.getSlidingMenu().showContent(false);
						setSelectedItem(item);
						activity.startActivityInNewTask(item);
					}
				});
			}
		}
	}

	/**
	 * Highlights the row whose item is the same object as the given item and clears every other
	 * registered row to transparent. An item that is not registered, or null, leaves all rows
	 * transparent.
	 */
	public void setSelectedItem(MFMenuItem item) {
		selectedItem = item;
		for (Map.Entry<MFMenuItem, TextView> row : rows.entrySet()) {
			row.getValue().setBackgroundColor(row.getKey() == selectedItem ? COLOR_SELECTED : Color.TRANSPARENT);
		}
	}

	/**
	 * Re-applies the stored selection, so the highlight matches it when the screen returns.
	 */
	public void onResume() {
		setSelectedItem(selectedItem);
	}

	/**
	 * Releases the rows and the activity; the helper must not be used after this.
	 */
	public void onDestroy() {
		rows.clear();
		activity = null;
	}
}
