/*
 * Ties SynchronizerType.Groups to two tables, passed as social groups first and then group
 * members; nothing is overridden, so AbstractSynchronizer does the whole sync.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableSocialGroups;
import com.weltenex.database.tables.TableSocialGroupMembers;

public class GroupsSynchronizer extends AbstractSynchronizer {
	public GroupsSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Groups, TableSocialGroups.TABLE, TableSocialGroupMembers.TABLE);
	}
}
