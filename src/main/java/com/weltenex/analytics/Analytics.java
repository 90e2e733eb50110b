package com.weltenex.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.weltenex.config.ApplicationConfiguration;

import java.util.Map;

/**
 * The app's analytics (app.flurry): screen sessions and events, sent to the analytics service.
 */
public class Analytics {
	public void startSession(Context context) {
		FlurryAgent.onStartSession(context, ApplicationConfiguration.FLURRY_ANALYTICS_KEY);
	}

	public void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public void logEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	public void logEvent(String event, Map<String, String> params) {
		FlurryAgent.logEvent(event, params);
	}
}
