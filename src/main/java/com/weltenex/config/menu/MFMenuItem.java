package com.weltenex.config.menu;

import android.app.Activity;
import android.os.Bundle;

import com.weltenex.WelteNexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the sliding menu: a screen with its extras, or a header (NameEntry) over its
 * sub-items. Items are matched by id, so ids must be unique.
 */
public class MFMenuItem {
	public final int id;
	private final int nameRes;
	public Class<? extends Activity> activityClass;
	public Bundle extras;
	/**
	 * Null on the items that open a screen.
	 */
	public final List<MFMenuItem> subItems;

	private MFMenuItem(int id, int nameRes, Class<? extends Activity> activityClass, Bundle extras,
			List<MFMenuItem> subItems) {
		this.id = id;
		this.nameRes = nameRes;
		this.activityClass = activityClass;
		this.extras = extras;
		this.subItems = subItems;
	}

	public static MFMenuItem FromActivity(int id, int nameRes, Class<? extends Activity> activityClass) {
		return FromActivity(id, nameRes, activityClass, null);
	}

	public static MFMenuItem FromActivity(int id, int nameRes, Class<? extends Activity> activityClass,
			Bundle extras) {
		return new MFMenuItem(id, nameRes, activityClass, extras, null);
	}

	public static MFMenuItem NameEntry(int id, int nameRes) {
		return new MFMenuItem(id, nameRes, null, null, new ArrayList<MFMenuItem>());
	}

	public int getStringRes(WelteNexApplication app) {
		return nameRes;
	}

	/**
	 * An item shows when it has a screen; a header when one of its items shows.
	 */
	public boolean isVisible(WelteNexApplication app) {
		if (subItems == null) {
			return activityClass != null;
		}
		for (MFMenuItem item : subItems) {
			if (item.isVisible(app)) {
				return true;
			}
		}
		return false;
	}
}
