/*
 * Ties SynchronizerType.Kost to two tables, passed as Kost days first and then Kost entries;
 * nothing is overridden, so AbstractSynchronizer does the sync.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableKostDays;
import com.weltenex.database.tables.TableKostEntries;

public class KostSynchronizer extends AbstractSynchronizer {
	public KostSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Kost, TableKostDays.TABLE, TableKostEntries.TABLE);
	}
}
