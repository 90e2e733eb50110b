package com.weltenex.modules.tests;

import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.tests.QuizContent;
import com.weltenex.database.tables.TableQuizCategories;

/**
 * Quizzes and tests: the quiz content (quiz) and the motion category of the self tests.
 */
public class TestsContent {
	/**
	 * The application, for the static look-ups; there is one content per application.
	 */
	private static WelteNexApplication sApp;

	private final WelteNexApplication app;

	public final QuizContent quiz;

	public TestsContent(WelteNexApplication app) {
		this.app = app;
		sApp = app;
		quiz = new QuizContent(app);
	}

	/**
	 * The id of the partner's quiz category that holds the motion self tests (synced, column
	 * motion_tests = 1), or -1 when it has none.
	 */
	public static long getTestsMotionCategoryId(long partnerId) {
		if (sApp == null) {
			return -1;
		}
		Cursor c = new QueryBuilder(TableQuizCategories._CONTENT_URI)
				.select("_id")
				.wherePartnerId(partnerId)
				.whereColumnEquals("motion_tests", 1)
				.query(sApp);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}
}
