package com.weltenex.modules.maal_og_status;

import com.weltenex.WelteNexApplication;

/**
 * Goals and reminders.
 */
public class MaalOgStatusContent {
	private final WelteNexApplication app;

	public MaalOgStatusContent(WelteNexApplication app) {
		this.app = app;
	}
}
