/*
 * Builds, stores and labels the dashboard's items. load flattens the configured menu and orders it
 * by the saved id list. save writes a list back as that id list. titles gives labels in the same
 * order as the list it is passed.
 */
package com.weltenex.modules.dashboard.old;

import android.text.TextUtils;

import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.config.menu.MFMenuItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the old dashboard: the screens of the menu, in the order the user chose (kept in
 * the setting "old_dashboard.order" as menu item ids), the others after them in menu order.
 */
class DashboardItems {
	private static final String SETTING_ORDER = "old_dashboard.order";

	static List<MFMenuItem> load(WelteNexApplication app) {
		List<MFMenuItem> menuItems = new ArrayList<MFMenuItem>();
		addScreens(app, ApplicationConfiguration.MENU, menuItems);
		List<MFMenuItem> items = new ArrayList<MFMenuItem>();
		String order = app.content.getSetting(SETTING_ORDER, "");
		// Example: screens with ids 1, 2 and 3 and the setting "3,9,1" give 3, 1, 2. The unknown 9
		// and any repeated id are skipped, and an empty setting leaves the menu order.
		for (String id : TextUtils.split(order, ",")) {
			for (MFMenuItem item : menuItems) {
				if (String.valueOf(item.id).equals(id) && !items.contains(item)) {
					items.add(item);
				}
			}
		}
		for (MFMenuItem item : menuItems) {
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		return items;
	}

	private static void addScreens(WelteNexApplication app, List<MFMenuItem> menu, List<MFMenuItem> screens) {
		for (MFMenuItem item : menu) {
			// Hidden items are dropped along with their sub-items, and SUMMARY is never added as a
			// screen.
			if (!item.isVisible(app) || item == MFMenuItems.SUMMARY) {
				continue;
			}
			// An item with sub-items only groups them: its children are added in its place,
			// recursively.
			if (item.subItems != null) {
				addScreens(app, item.subItems, screens);
			} else if (!screens.contains(item)) {
				screens.add(item);
			}
		}
	}

	static void save(WelteNexApplication app, List<MFMenuItem> items) {
		List<String> ids = new ArrayList<String>();
		for (MFMenuItem item : items) {
			ids.add(String.valueOf(item.id));
		}
		app.content.putSetting(SETTING_ORDER, TextUtils.join(",", ids));
	}

	static List<String> titles(WelteNexApplication app, List<MFMenuItem> items) {
		List<String> titles = new ArrayList<String>();
		for (MFMenuItem item : items) {
			titles.add(app.getString(item.getStringRes(app)));
		}
		return titles;
	}
}
