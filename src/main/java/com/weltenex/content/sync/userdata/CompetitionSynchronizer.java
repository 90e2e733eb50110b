/*
 * Ties SynchronizerType.Competition to four tables, passed as competitions, then team members,
 * then teams, then entries; nothing is overridden, so AbstractSynchronizer performs the sync for
 * every one of these tables.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableCompetitionEntries;
import com.weltenex.database.tables.TableCompetitionTeamMembers;
import com.weltenex.database.tables.TableCompetitionTeams;
import com.weltenex.database.tables.TableCompetitions;

public class CompetitionSynchronizer extends AbstractSynchronizer {
	public CompetitionSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Competition, TableCompetitions.TABLE, TableCompetitionTeamMembers.TABLE, TableCompetitionTeams.TABLE, TableCompetitionEntries.TABLE);
	}
}
