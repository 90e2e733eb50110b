package com.weltenex.content;

import android.content.Context;
import android.database.Cursor;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.HelpActivity;
import com.weltenex.database.tables.TableHelpTexts;

/**
 * The help text of each screen, synced from the server (HelpTextSynchronizer) and shown in
 * HelpActivity.
 */
public class HelpContent {
	private final WelteNexApplication app;

	/**
	 * The screens that have a help text; the name is the text's type on the server.
	 */
	public enum HelpTextType {
		ArticleCategoriesViewController, ArticleViewController, ArticlesInCategoryViewController,
		ArtiklerSogViewController, ChallengeViewController, ChosenActivititesViewController,
		CompetitionViewController, CreateMessageViewController, DidYouKnowViewController,
		GalleryViewController, GoalListViewController, GoalViewController, InboxMessagesController,
		MedalsViewController, MessageViewController, OpskriftViewController, OpskrifterFavoritesViewController,
		OpskrifterInCategoryViewController, PointsViewController, QuizzCategoriesViewController,
		QuizzesListViewController, ReminderListViewController, ReminderViewController, RygestopNonSmokerHealth,
		RygestopNonSmokerSummary, RygestopPatternRegistration, RygestopPatternTimeline, SentMessagesController,
		SocialGroupListViewController, SocialGroupViewController, SocialGroupsMainGroupScreenViewController,
		SocialNewsListViewController, SundhedsscoreViewController, UserListViewController,
		VideosMadbioListViewController, WelteNexTextViewController
	}

	public HelpContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The synced help text of the type, or null when there is none.
	 */
	public String getHelpText(HelpTextType type) {
		Cursor c = new QueryBuilder(TableHelpTexts._CONTENT_URI).wherePartnerId(app.getPartnerId())
				.select("html").whereColumnEquals("type", type.name()).query(app);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void ShowHelpText(Context context, HelpTextType type) {
		String text = getHelpText(type);
		HelpActivity.show(context, text != null ? text : context.getString(R.string.help_text_missing));
	}
}
