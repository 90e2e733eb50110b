package com.weltenex.autotracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltenex.WelteNexApplication;

/**
 * Runs when the phone has started or the app was updated.
 */
public class LifeConfigurationBootBroadcastReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WelteNexApplication.LogDebug("%s: %s", getClass().getSimpleName(), intent.getAction());
	}
}
