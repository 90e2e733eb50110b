/*
 * Holds the application and creates the wellbeing content object that callers reach through the
 * wellbeing field.
 */
package com.weltenex.content.dindag;

import com.weltenex.WelteNexApplication;

/**
 * The content of the user's day.
 */
public class DinDagContent {
	private final WelteNexApplication app;

	public final WellbeingContent wellbeing;

	public DinDagContent(WelteNexApplication app) {
		this.app = app;
		wellbeing = new WellbeingContent(app);
	}
}
