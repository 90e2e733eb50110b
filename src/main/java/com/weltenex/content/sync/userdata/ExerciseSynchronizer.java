/*
 * Ties SynchronizerType.Exercise to two tables, passed as the activities-taken days first and then
 * the activities taken; nothing is overridden, so AbstractSynchronizer does the sync.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableActivitiesTaken;
import com.weltenex.database.tables.TableActivitiesTakenDays;

public class ExerciseSynchronizer extends AbstractSynchronizer {
	public ExerciseSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Exercise, TableActivitiesTakenDays.TABLE, TableActivitiesTaken.TABLE);
	}
}
