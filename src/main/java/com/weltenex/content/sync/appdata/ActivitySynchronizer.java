/*
 * Ties SynchronizerType.Activity to the activities table; nothing is overridden, so every sync
 * step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableActivities;

public class ActivitySynchronizer extends AbstractSynchronizer {
	public ActivitySynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Activity, TableActivities.TABLE);
	}
}
