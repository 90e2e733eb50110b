/*
 * Ties SynchronizerType.AutoTracker to the auto-tracker modules table; nothing is overridden, so
 * all of its sync behaviour is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableAutoTrackerModules;

public class AutoTrackerSynchronizer extends AbstractSynchronizer {
	public AutoTrackerSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.AutoTracker, TableAutoTrackerModules.TABLE);
	}
}
