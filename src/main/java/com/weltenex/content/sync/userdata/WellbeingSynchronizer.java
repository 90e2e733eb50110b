/*
 * Ties SynchronizerType.Wellbeing to the wellbeing values table; nothing is overridden, so every
 * sync step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableWellbeingValues;

public class WellbeingSynchronizer extends AbstractSynchronizer {
	public WellbeingSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Wellbeing, TableWellbeingValues.TABLE);
	}
}
