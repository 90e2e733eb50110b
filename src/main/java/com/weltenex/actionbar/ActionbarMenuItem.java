package com.weltenex.actionbar;

import com.weltenex.R;

/**
 * A button of the top bar: an icon and/or a text, and what a tap does. In the overflow list the
 * title is shown.
 */
public class ActionbarMenuItem {
	private final Integer titleRes;
	private final Integer iconRes;
	private final String textInButton;
	private final Runnable clickAction;

	public ActionbarMenuItem(Integer titleRes, Integer iconRes, Runnable clickAction) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.textInButton = null;
		this.clickAction = clickAction;
	}

	public ActionbarMenuItem(String textInButton, Runnable clickAction) {
		this.titleRes = null;
		this.iconRes = null;
		this.textInButton = textInButton;
		this.clickAction = clickAction;
	}

	public Integer getIconRes() {
		return iconRes;
	}

	public String getTextInButton() {
		return textInButton;
	}

	public int getTitleRes() {
		return titleRes != null ? titleRes : R.string.actionbar_item_no_title;
	}

	public Runnable getClickAction() {
		return clickAction;
	}
}
