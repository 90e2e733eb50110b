/*
 * Builds each menu entry once, as static constants: a header from NameEntry, or an item from
 * FromActivity with its screen class and optional extras. These constants are shared objects, so
 * whatever later mutates their public activityClass or extras fields changes them everywhere they
 * are used. Ids follow a scheme where each header takes a round hundred and its items take the
 * numbers just above it, and every id in the list is distinct. _ALL_MENU_ITEMS collects the
 * constants in declaration order.
 */
package com.weltenex.config.menu;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.dashboard_swipe.SwipableDashboardActivity;
import com.weltenex.modules.recipes.RecipeListActivity;
import com.weltenex.modules.rygestop.RygestopMainActivity;
import com.weltenex.modules.competition.CompetitionListActivity;
import com.weltenex.modules.competition.legacy.MedalsActivity;
import com.weltenex.modules.competition.legacy.PointsActivity;
import com.weltenex.modules.competition.legacy.StandingsActivity;
import com.weltenex.modules.competition.legacy.TaskActivity;
import com.weltenex.modules.mailbox.MailboxActivity;
import com.weltenex.modules.dindag.motion.MotionActivity;
import com.weltenex.modules.exercise.ExerciseGuideCategoryListActivity;
import com.weltenex.modules.social.GalleryMainActivity;
import com.weltenex.modules.social.GroupsEntryActivity;
import com.weltenex.modules.social.NewsActivity;
import com.weltenex.modules.social.TopicListActivity;
import com.weltenex.modules.social.ViewPostsActivity;
import com.weltenex.modules.maal_og_status.GoalsActivity;
import com.weltenex.modules.maal_og_status.MinStatusActivity;
import com.weltenex.modules.maal_og_status.RemindersActivity;
import com.weltenex.modules.settings.SettingsActivity;
import com.weltenex.modules.tests.BodyageStartActivity;
import com.weltenex.modules.tests.QuizCategoryListActivity;
import com.weltenex.modules.tests.SundhedstestStartActivity;
import com.weltenex.modules.videnom.ArticleCategoryListActivity;
import com.weltenex.modules.videnom.VidsteDuActivity;
import com.weltenex.modules.videos.VideoGroupListActivity;
import com.mobileidentity.tools.AndroidTools;

/**
 * The predefined menu items. An item without a screen (activityClass null) is not shown. The
 * fields need no Context, since the menu is built in the application's static initializer.
 */
public class MFMenuItems {
	/**
	 * The summary item sits alone at 100, with no header above it.
	 */
	public static final MFMenuItem SUMMARY = MFMenuItem.FromActivity(100, R.string.menu_summary,
			SwipableDashboardActivity.class);

	/**
	 * A header starts with an empty list of sub-items. Since MFMenuItem.isVisible shows a header
	 * only when one of its items is visible, this header stays hidden until visible items are
	 * added to that list.
	 */
	public static final MFMenuItem DINDAG = MFMenuItem.NameEntry(200, R.string.menu_dindag);
	/**
	 * A null screen class makes isVisible false, so this entry never appears in the menu and
	 * cannot be tapped.
	 */
	public static final MFMenuItem DINDAG_KVIKTAST = MFMenuItem.FromActivity(201, R.string.menu_dindag_kviktast, null);
	/**
	 * Whether the diet entry shows depends on the value of WelteNexApplication.DIET_ACTIVITY_CLASS
	 * at the moment this class is initialized. A null value hides it.
	 */
	public static final MFMenuItem DINDAG_KOST = MFMenuItem.FromActivity(202, R.string.menu_dindag_kost,
			WelteNexApplication.DIET_ACTIVITY_CLASS);
	public static final MFMenuItem DINDAG_MOTION = MFMenuItem.FromActivity(203, R.string.menu_dindag_motion,
			MotionActivity.class);
	/**
	 * With no screen class, this entry is hidden like the other null entries.
	 */
	public static final MFMenuItem DINDAG_VELVAERE = MFMenuItem.FromActivity(204, R.string.menu_dindag_velvaere, null);
	public static final MFMenuItem DINDAG_RYGESTOP = MFMenuItem.FromActivity(205, R.string.menu_dindag_rygestop,
			RygestopMainActivity.class);
	/**
	 * With no screen class, this entry is hidden.
	 */
	public static final MFMenuItem DINDAG_DIARY = MFMenuItem.FromActivity(206, R.string.menu_dindag_diary, null);

	/**
	 * The social header takes 300, and its items take 301 to 306.
	 */
	public static final MFMenuItem SOCIAL = MFMenuItem.NameEntry(300, R.string.menu_social);
	/**
	 * The challenges item opens the competition list screen, not one of the legacy competition
	 * screens below.
	 */
	public static final MFMenuItem SOCIAL_CHALLENGES = MFMenuItem.FromActivity(301, R.string.menu_social_challenges,
			CompetitionListActivity.class);
	public static final MFMenuItem SOCIAL_GROUPS = MFMenuItem.FromActivity(302, R.string.menu_social_groups, GroupsEntryActivity.class);
	public static final MFMenuItem SOCIAL_DEBATE = MFMenuItem.FromActivity(303, R.string.menu_social_debate, TopicListActivity.class);
	public static final MFMenuItem SOCIAL_VIEW_POSTS = MFMenuItem.FromActivity(304, R.string.menu_social_view_posts, ViewPostsActivity.class);
	public static final MFMenuItem SOCIAL_NEWS = MFMenuItem.FromActivity(305, R.string.menu_social_news, NewsActivity.class);
	public static final MFMenuItem SOCIAL_GALLERY = MFMenuItem.FromActivity(306, R.string.menu_social_gallery, GalleryMainActivity.class);

	/**
	 * The older competition screens are grouped under this header at 400 to 405.
	 */
	public static final MFMenuItem COMPETITION = MFMenuItem.NameEntry(400, R.string.menu_competition);
	public static final MFMenuItem COMPETITION_LEGACY_TASK = MFMenuItem.FromActivity(401, R.string.menu_competition_task,
			TaskActivity.class);
	public static final MFMenuItem COMPETITION_LEGACY_STANDINGS = MFMenuItem.FromActivity(402,
			R.string.menu_competition_standings, StandingsActivity.class);
	public static final MFMenuItem COMPETITION_LEGACY_POINTS = MFMenuItem.FromActivity(403, R.string.menu_competition_points,
			PointsActivity.class);
	public static final MFMenuItem COMPETITION_LEGACY_MEDALS = MFMenuItem.FromActivity(404, R.string.menu_competition_medals,
			MedalsActivity.class);
	/**
	 * The rules entry has no screen, so only the four legacy screens above it can make this header
	 * visible.
	 */
	public static final MFMenuItem COMPETITION_LEGACY_RULES = MFMenuItem.FromActivity(405, R.string.menu_competition_rules,
			null);

	/**
	 * The status header takes 500, and its items take 501 to 504.
	 */
	public static final MFMenuItem STATUS = MFMenuItem.NameEntry(500, R.string.menu_status);
	public static final MFMenuItem STATUS_MY_STATUS = MFMenuItem.FromActivity(501, R.string.menu_status_my_status,
			MinStatusActivity.class);
	public static final MFMenuItem STATUS_GOALS = MFMenuItem.FromActivity(502, R.string.menu_status_goals, GoalsActivity.class);
	public static final MFMenuItem STATUS_REMINDERS = MFMenuItem.FromActivity(503, R.string.menu_status_reminders,
			RemindersActivity.class);
	/**
	 * The weight entry has no screen and stays hidden.
	 */
	public static final MFMenuItem STATUS_WEIGHT_MEASUREMENTS = MFMenuItem.FromActivity(504, R.string.menu_status_weight,
			null);

	/**
	 * The tests header takes 600, and its items take 601 to 604.
	 */
	public static final MFMenuItem TESTS = MFMenuItem.NameEntry(600, R.string.menu_tests);
	public static final MFMenuItem TESTS_SUNDHEDSTEST = MFMenuItem.FromActivity(601, R.string.menu_tests_sundhedstest,
			SundhedstestStartActivity.class);
	public static final MFMenuItem TESTS_BODYAGE = MFMenuItem.FromActivity(602, R.string.menu_tests_bodyage,
			BodyageStartActivity.class);
	/**
	 * The quiz entry and the test-yourself entry open the same screen class. Only the "quizType"
	 * extra, "QUIZ" here and "TEST" below, tells that screen which kind to list.
	 */
	public static final MFMenuItem TESTS_QUIZ = MFMenuItem.FromActivity(603, R.string.menu_tests_quiz,
			QuizCategoryListActivity.class, AndroidTools.createBundle("quizType", "QUIZ"));
	/**
	 * Its id differs from the quiz entry's, so selection and highlighting treat the two as
	 * separate entries even though they share a screen.
	 */
	public static final MFMenuItem TESTS_TEST_YOURSELF = MFMenuItem.FromActivity(604, R.string.menu_tests_test_yourself,
			QuizCategoryListActivity.class, AndroidTools.createBundle("quizType", "TEST"));

	/**
	 * The videos header covers two entries that share one list screen.
	 */
	public static final MFMenuItem VIDEOS = MFMenuItem.NameEntry(700, R.string.menu_videos);
	/**
	 * The video type id is given as a long literal in the extras, here 1; the next entry passes 2
	 * to the same screen.
	 */
	public static final MFMenuItem MADBIO = MFMenuItem.FromActivity(701, R.string.menu_madbio, VideoGroupListActivity.class,
			AndroidTools.createBundle("videoTypeId", 1L));
	/**
	 * Like the previous entry, but with video type 2, so the same screen lists a different set of
	 * videos.
	 */
	public static final MFMenuItem GENOPTRAENING = MFMenuItem.FromActivity(703, R.string.menu_genoptraening,
			VideoGroupListActivity.class, AndroidTools.createBundle("videoTypeId", 2L));

	/**
	 * The knowledge header takes 800, with its two items at 801 and 802.
	 */
	public static final MFMenuItem KNOWLEDGE = MFMenuItem.NameEntry(800, R.string.menu_knowledge);
	public static final MFMenuItem KNOWLEDGE_DID_YOU_KNOW = MFMenuItem.FromActivity(801, R.string.viden_om_vidste_du,
			VidsteDuActivity.class);
	public static final MFMenuItem KNOWLEDGE_ARTICLES = MFMenuItem.FromActivity(802, R.string.menu_knowledge_articles,
			ArticleCategoryListActivity.class);

	/**
	 * The items from 900 upward have no header and sit at the top level, like the summary item.
	 */
	public static final MFMenuItem RECIPES = MFMenuItem.FromActivity(900, R.string.menu_recipes, RecipeListActivity.class);
	public static final MFMenuItem EXERCISE_GUIDE = MFMenuItem.FromActivity(901, R.string.menu_exercise_guide,
			ExerciseGuideCategoryListActivity.class);
	/**
	 * The burn table entry has no screen, so it is never shown.
	 */
	public static final MFMenuItem BURN_TABLE = MFMenuItem.FromActivity(902, R.string.menu_burn_table, null);
	/**
	 * The mailbox is reached through this top-level entry.
	 */
	public static final MFMenuItem MAILBOX = MFMenuItem.FromActivity(903, R.string.menu_mailbox,
			MailboxActivity.class);
	/**
	 * Settings is the last declared entry.
	 */
	public static final MFMenuItem SETTINGS = MFMenuItem.FromActivity(904, R.string.menu_settings, SettingsActivity.class);

	/**
	 * The array is flat and holds headers and sub-items alike, in declaration order. A new
	 * constant must also be added here to be part of it.
	 */
	public static final MFMenuItem[] _ALL_MENU_ITEMS = { SUMMARY, DINDAG, DINDAG_KVIKTAST, DINDAG_KOST, DINDAG_MOTION,
			DINDAG_VELVAERE, DINDAG_RYGESTOP, DINDAG_DIARY, SOCIAL, SOCIAL_CHALLENGES, SOCIAL_GROUPS, SOCIAL_DEBATE,
			SOCIAL_VIEW_POSTS, SOCIAL_NEWS, SOCIAL_GALLERY, COMPETITION, COMPETITION_LEGACY_TASK,
			COMPETITION_LEGACY_STANDINGS, COMPETITION_LEGACY_POINTS, COMPETITION_LEGACY_MEDALS, COMPETITION_LEGACY_RULES,
			STATUS, STATUS_MY_STATUS, STATUS_GOALS, STATUS_REMINDERS, STATUS_WEIGHT_MEASUREMENTS, TESTS,
			TESTS_SUNDHEDSTEST, TESTS_BODYAGE, TESTS_QUIZ, TESTS_TEST_YOURSELF, VIDEOS, MADBIO, GENOPTRAENING, KNOWLEDGE,
			KNOWLEDGE_DID_YOU_KNOW, KNOWLEDGE_ARTICLES, RECIPES, EXERCISE_GUIDE, BURN_TABLE, MAILBOX, SETTINGS };
}
