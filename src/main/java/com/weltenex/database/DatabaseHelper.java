/*
 * Keeps the app's local SQLite file in step with the Table definitions listed in TABLES. On the
 * first open of a missing file, SQLiteOpenHelper calls onCreate, which runs each table's create
 * statement in array order. When VERSION is higher than the version stored in the file, onUpgrade
 * drops every listed table and recreates it through onCreate, so all local rows are lost. The
 * provider holds one instance and opens the database only through it.
 */
package com.weltenex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltenex.database.tables.TableActivities;
import com.weltenex.database.tables.TableActivitiesTaken;
import com.weltenex.database.tables.TableActivitiesTakenDays;
import com.weltenex.database.tables.TableAutoTrackerModules;
import com.weltenex.database.tables.TableCompetitionEntries;
import com.weltenex.database.tables.TableCompetitionTeamMembers;
import com.weltenex.database.tables.TableCompetitionTeams;
import com.weltenex.database.tables.TableComments;
import com.weltenex.database.tables.TableCompetitions;
import com.weltenex.database.tables.TableDidYouKnow;
import com.weltenex.database.tables.TableExerciseGuideArticles;
import com.weltenex.database.tables.TableExerciseGuideCategories;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.database.tables.TableGalleryImages;
import com.weltenex.database.tables.TableHealthBenefits;
import com.weltenex.database.tables.TableHelpTexts;
import com.weltenex.database.tables.TableKostDays;
import com.weltenex.database.tables.TableKostEntries;
import com.weltenex.database.tables.TableMailboxMessages;
import com.weltenex.database.tables.TableMailboxSupervisors;
import com.weltenex.database.tables.TableNews;
import com.weltenex.database.tables.TableNotifications;
import com.weltenex.database.tables.TableQuizCategories;
import com.weltenex.database.tables.TableQuizResults;
import com.weltenex.database.tables.TableQuizzes;
import com.weltenex.database.tables.TableRecipeArticles;
import com.weltenex.database.tables.TableRecipeCategories;
import com.weltenex.database.tables.TableRoutes;
import com.weltenex.database.tables.TableSmokingPattern;
import com.weltenex.database.tables.TableSmokingPatternChoices;
import com.weltenex.database.tables.TableSmokingStatus;
import com.weltenex.database.tables.TableSocialGroupMembers;
import com.weltenex.database.tables.TableSocialGroups;
import com.weltenex.database.tables.TableSocialScores;
import com.weltenex.database.tables.TableSocialPosts;
import com.weltenex.database.tables.TableSocialTopics;
import com.weltenex.database.tables.TableStatusGoals;
import com.weltenex.database.tables.TableStatusReminders;
import com.weltenex.database.tables.TableTaskAnswers;
import com.weltenex.database.tables.TableTasks;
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
	/**
	 * File name in the app's database directory; changing it starts a fresh, empty database and
	 * leaves the old file where it is.
	 */
	private static final String NAME = "weltenex.db";
	/**
	 * Raising this, e.g. from 2 to 3, makes the next open of an existing file call onUpgrade,
	 * which wipes every listed table whatever the old and new numbers are.
	 */
	private static final int VERSION = 2;

	/**
	 * The one list that both onCreate and onUpgrade walk; a table class must add its TABLE here to
	 * be created at all, and a table left out is neither created nor dropped.
	 */
	public static final Table[] TABLES = {
			TableActivities.TABLE,
			TableActivitiesTaken.TABLE,
			TableActivitiesTakenDays.TABLE,
			TableAutoTrackerModules.TABLE,
			TableComments.TABLE,
			TableCompetitions.TABLE,
			TableCompetitionEntries.TABLE,
			TableCompetitionTeamMembers.TABLE,
			TableCompetitionTeams.TABLE,
			TableDidYouKnow.TABLE,
			TableExerciseGuideArticles.TABLE,
			TableExerciseGuideCategories.TABLE,
			TableFavorites.TABLE,
			TableGalleryImages.TABLE,
			TableHealthBenefits.TABLE,
			TableHelpTexts.TABLE,
			TableKostDays.TABLE,
			TableKostEntries.TABLE,
			TableMailboxMessages.TABLE,
			TableMailboxSupervisors.TABLE,
			TableNews.TABLE,
			TableNotifications.TABLE,
			TableQuizCategories.TABLE,
			TableQuizResults.TABLE,
			TableQuizzes.TABLE,
			TableRecipeArticles.TABLE,
			TableRecipeCategories.TABLE,
			TableRoutes.TABLE,
			TableSmokingPattern.TABLE,
			TableSmokingPatternChoices.TABLE,
			TableSmokingStatus.TABLE,
			TableSocialGroupMembers.TABLE,
			TableSocialGroups.TABLE,
			TableSocialScores.TABLE,
			TableSocialPosts.TABLE,
			TableSocialTopics.TABLE,
			TableStatusGoals.TABLE,
			TableStatusReminders.TABLE,
			TableTaskAnswers.TABLE,
			TableTasks.TABLE,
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
		// A null cursor factory gives the default cursors; constructing the helper does not open
		// the file, which happens on the first getReadableDatabase or getWritableDatabase call.
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : TABLES) {
			// Each statement comes from Table.getCreateStatement, e.g. CREATE TABLE activities
			// (_id INTEGER PRIMARY KEY, name TEXT, type_id INTEGER); a table that already exists
			// makes execSQL throw, since there is no IF NOT EXISTS.
			db.execSQL(table.getCreateStatement());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Table table : TABLES) {
			// IF EXISTS lets a table that is new in this version, and so absent from the old file,
			// pass without error; oldVersion and newVersion are never read.
			db.execSQL("DROP TABLE IF EXISTS " + table.name);
		}
		// Recreation has to come after all the drops, because the create statements would throw on
		// any table still present.
		onCreate(db);
	}
}
