/*
 * Ties SynchronizerType.Rygestop to four tables, passed as smoking pattern, then smoking status,
 * then pattern choices, then health benefits; nothing is overridden, so AbstractSynchronizer
 * handles the sync of all four tables.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableHealthBenefits;
import com.weltenex.database.tables.TableSmokingPattern;
import com.weltenex.database.tables.TableSmokingPatternChoices;
import com.weltenex.database.tables.TableSmokingStatus;

public class RygestopSynchronizer extends AbstractSynchronizer {
	public RygestopSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Rygestop, TableSmokingPattern.TABLE, TableSmokingStatus.TABLE,
				TableSmokingPatternChoices.TABLE, TableHealthBenefits.TABLE);
	}
}
