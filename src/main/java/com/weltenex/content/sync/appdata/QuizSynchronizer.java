package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableQuizCategories;
import com.weltenex.database.tables.TableQuizzes;
import com.weltenex.database.tables.TableTestItems;

/**
 * The partner's quiz categories, quizzes (with the health test and the body-age test) and motion
 * self tests.
 */
public class QuizSynchronizer extends AbstractSynchronizer {
	public QuizSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Quiz, TableQuizCategories.TABLE, TableQuizzes.TABLE, TableTestItems.TABLE);
	}
}
