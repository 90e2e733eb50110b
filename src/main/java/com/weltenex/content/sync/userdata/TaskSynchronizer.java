/*
 * Ties SynchronizerType.Task to the task answers table; nothing is overridden, so every sync step
 * is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableTaskAnswers;

public class TaskSynchronizer extends AbstractSynchronizer {
	public TaskSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Task, TableTaskAnswers.TABLE);
	}
}
