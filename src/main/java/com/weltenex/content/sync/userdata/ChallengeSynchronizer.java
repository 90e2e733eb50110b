package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableCompetitions;
import com.weltenex.database.tables.TableCompetitionTeamMembers;

public class ChallengeSynchronizer extends AbstractSynchronizer {
	public ChallengeSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Challenge, TableCompetitions.TABLE, TableCompetitionTeamMembers.TABLE);
	}
}
