package com.weltenex.modules.route;

import com.weltenex.WelteNexApplication;

/**
 * Routes.
 */
public class RouteContent {
	private final WelteNexApplication app;

	public RouteContent(WelteNexApplication app) {
		this.app = app;
	}
}
