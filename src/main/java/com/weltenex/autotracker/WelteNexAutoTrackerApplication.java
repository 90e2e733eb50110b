package com.weltenex.autotracker;

import com.weltenex.WelteNexApplication;

/**
 * The application of the apps with the auto-tracker modules.
 */
public class WelteNexAutoTrackerApplication extends WelteNexApplication {
}
