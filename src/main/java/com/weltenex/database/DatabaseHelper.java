package com.weltenex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltenex.database.tables.TableActivitiesTakenDays;
import com.weltenex.database.tables.TableAutoTrackerModules;
import com.weltenex.database.tables.TableCompetitionTeamMembers;
import com.weltenex.database.tables.TableComments;
import com.weltenex.database.tables.TableCompetitions;
import com.weltenex.database.tables.TableDidYouKnow;
import com.weltenex.database.tables.TableExerciseGuideArticles;
import com.weltenex.database.tables.TableExerciseGuideCategories;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.database.tables.TableGalleryImages;
import com.weltenex.database.tables.TableHelpTexts;
import com.weltenex.database.tables.TableKostDays;
import com.weltenex.database.tables.TableKostEntries;
import com.weltenex.database.tables.TableMailboxMessages;
import com.weltenex.database.tables.TableNews;
import com.weltenex.database.tables.TableNotifications;
import com.weltenex.database.tables.TableQuizCategories;
import com.weltenex.database.tables.TableQuizResults;
import com.weltenex.database.tables.TableQuizzes;
import com.weltenex.database.tables.TableRecipeArticles;
import com.weltenex.database.tables.TableRecipeCategories;
import com.weltenex.database.tables.TableSmokingPattern;
import com.weltenex.database.tables.TableSmokingStatus;
import com.weltenex.database.tables.TableSocialGroupMembers;
import com.weltenex.database.tables.TableSocialGroups;
import com.weltenex.database.tables.TableSocialPosts;
import com.weltenex.database.tables.TableSocialTopics;
import com.weltenex.database.tables.TableStatusGoals;
import com.weltenex.database.tables.TableStatusReminders;
import com.weltenex.database.tables.TableTestItems;
import com.weltenex.database.tables.TableVidenOmArticleCategories;
import com.weltenex.database.tables.TableVidenOmArticles;
import com.weltenex.database.tables.TableVideoCategories;
import com.weltenex.database.tables.TableVideoGroups;
import com.weltenex.database.tables.TableVideoTypes;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.database.tables.TableWellbeingValues;

/**
 * The app's one SQLite database. A new table is added to TABLES and the version raised; an
 * upgrade drops and recreates everything, since all rows come from the server again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String NAME = "weltenex.db";
	private static final int VERSION = 1;

	public static final Table[] TABLES = {
			TableActivitiesTakenDays.TABLE,
			TableAutoTrackerModules.TABLE,
			TableComments.TABLE,
			TableCompetitions.TABLE,
			TableCompetitionTeamMembers.TABLE,
			TableDidYouKnow.TABLE,
			TableExerciseGuideArticles.TABLE,
			TableExerciseGuideCategories.TABLE,
			TableFavorites.TABLE,
			TableGalleryImages.TABLE,
			TableHelpTexts.TABLE,
			TableKostDays.TABLE,
			TableKostEntries.TABLE,
			TableMailboxMessages.TABLE,
			TableNews.TABLE,
			TableNotifications.TABLE,
			TableQuizCategories.TABLE,
			TableQuizResults.TABLE,
			TableQuizzes.TABLE,
			TableRecipeArticles.TABLE,
			TableRecipeCategories.TABLE,
			TableSmokingPattern.TABLE,
			TableSmokingStatus.TABLE,
			TableSocialGroupMembers.TABLE,
			TableSocialGroups.TABLE,
			TableSocialPosts.TABLE,
			TableSocialTopics.TABLE,
			TableStatusGoals.TABLE,
			TableStatusReminders.TABLE,
			TableTestItems.TABLE,
			TableVidenOmArticleCategories.TABLE,
			TableVidenOmArticles.TABLE,
			TableVideoCategories.TABLE,
			TableVideoGroups.TABLE,
			TableVideoTypes.TABLE,
			TableVideos.TABLE,
			TableWellbeingValues.TABLE,
	};

	public DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : TABLES) {
			db.execSQL(table.getCreateStatement());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Table table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table.name);
		}
		onCreate(db);
	}
}
