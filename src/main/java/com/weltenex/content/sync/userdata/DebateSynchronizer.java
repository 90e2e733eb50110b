/*
 * Ties SynchronizerType.Debate to two tables, passed as social topics first and then social posts;
 * nothing is overridden, so AbstractSynchronizer does the sync.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableSocialPosts;
import com.weltenex.database.tables.TableSocialTopics;

public class DebateSynchronizer extends AbstractSynchronizer {
	public DebateSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Debate, TableSocialTopics.TABLE, TableSocialPosts.TABLE);
	}
}
