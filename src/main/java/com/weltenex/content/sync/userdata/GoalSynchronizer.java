/*
 * Ties SynchronizerType.Goal to two tables, passed as status goals first and then status
 * reminders; nothing is overridden, so AbstractSynchronizer does the whole sync.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableStatusGoals;
import com.weltenex.database.tables.TableStatusReminders;

public class GoalSynchronizer extends AbstractSynchronizer {
	public GoalSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Goal, TableStatusGoals.TABLE, TableStatusReminders.TABLE);
	}
}
