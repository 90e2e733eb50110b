/*
 * Ties SynchronizerType.QuizResult to the quiz results table; nothing is overridden, so every sync
 * step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableQuizResults;

public class QuizResultSynchronizer extends AbstractSynchronizer {
	public QuizResultSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.QuizResult, TableQuizResults.TABLE);
	}
}
