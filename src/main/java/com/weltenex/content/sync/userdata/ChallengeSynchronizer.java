/*
 * Ties SynchronizerType.Challenge to the tasks table; nothing is overridden, so every sync step is
 * inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableTasks;

public class ChallengeSynchronizer extends AbstractSynchronizer {
	public ChallengeSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Challenge, TableTasks.TABLE);
	}
}
