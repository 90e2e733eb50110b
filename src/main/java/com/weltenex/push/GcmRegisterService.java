package com.weltenex.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;

import java.io.IOException;

/**
 * Registers this phone at GCM (extra "do_registration") with the sender id of config
 * "GCM_SENDER_ID" and keeps the id it gets. Push is off in this app (config
 * "IS_PUSH_SERVICE_ENABLED" false), so nothing starts it.
 */
public class GcmRegisterService extends IntentService {
	public static final String EXTRA_DO_REGISTRATION = "do_registration";
	public static final String CONFIG_SENDER_ID = "GCM_SENDER_ID";

	public GcmRegisterService() {
		super("GcmRegisterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !intent.getBooleanExtra(EXTRA_DO_REGISTRATION, false)) {
			return;
		}
		WelteNexApplication app = (WelteNexApplication) getApplication();
		String senderId = (String) ApplicationConfiguration.get(CONFIG_SENDER_ID, null);
		if (senderId == null) {
			app.logError("GCM: no sender id configured");
			return;
		}
		try {
			String cloudId = GoogleCloudMessaging.getInstance(this).register(senderId);
			app.content.putSetting(GcmBroadcastReceiver.SETTING_CLOUD_ID, cloudId);
		} catch (IOException e) {
			app.logError(e, "GCM registration failed");
		}
	}
}
