package com.weltenex.resources;

/**
 * Switches for partner-specific look and content. All are off unless the app sets them.
 */
public class ConfigurationManager {

	private ConfigurationManager() {
	}

	/**
	 * True when a downloaded "menu_slide_logo.png" exists and is shown instead of the built-in
	 * header logo.
	 */
	public static boolean hasMenuSlideLogo = false;

	/**
	 * True hides the body-age test on the dashboard.
	 */
	public static boolean hideBodyage = false;
}
