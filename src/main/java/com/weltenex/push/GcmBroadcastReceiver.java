package com.weltenex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.SynchronizerType;

/**
 * Receives the push messages of GCM. A message tells of new notifications on the server, which
 * are then synced. The id this phone got from GCM (GcmRegisterService) is kept as a setting.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
	static final String SETTING_CLOUD_ID = "gcm_cloud_id";

	/**
	 * The id this phone is registered with at GCM, or null.
	 */
	public static String getCurrentCloudId(Context context) {
		return ((WelteNexApplication) context.getApplicationContext()).content.getSetting(SETTING_CLOUD_ID, null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		((WelteNexApplication) context.getApplicationContext()).content.requestSync(SynchronizerType.Notification);
	}
}
