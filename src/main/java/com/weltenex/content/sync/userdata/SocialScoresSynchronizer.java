/*
 * Ties SynchronizerType.SocialScores to the social scores table; nothing is overridden, so every
 * sync step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableSocialScores;

public class SocialScoresSynchronizer extends AbstractSynchronizer {
	public SocialScoresSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.SocialScores, TableSocialScores.TABLE);
	}
}
