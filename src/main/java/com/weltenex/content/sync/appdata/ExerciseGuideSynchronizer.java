/*
 * Ties SynchronizerType.ExerciseGuide to two tables, passed as categories first and then articles;
 * nothing is overridden, so AbstractSynchronizer supplies every sync step for both tables.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableExerciseGuideCategories;
import com.weltenex.database.tables.TableExerciseGuideArticles;

public class ExerciseGuideSynchronizer extends AbstractSynchronizer {
	public ExerciseGuideSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.ExerciseGuide, TableExerciseGuideCategories.TABLE, TableExerciseGuideArticles.TABLE);
	}
}
