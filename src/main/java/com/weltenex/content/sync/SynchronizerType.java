/*
 * Lists every record type the sync can run and ties each constant to the synchronizer class that
 * handles it. AbstractSynchronizer sends the constant's name as the type of the server's sync call
 * and looks up the last-sync time with the constant. Renaming a constant therefore changes what
 * the server is asked for and which saved timestamp is read. createSynchronizer builds a new
 * instance by reflection on each call.
 */
package com.weltenex.content.sync;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.appdata.ActivitySynchronizer;
import com.weltenex.content.sync.appdata.AutoTrackerSynchronizer;
import com.weltenex.content.sync.appdata.ExerciseGuideSynchronizer;
import com.weltenex.content.sync.appdata.FoodSynchronizer;
import com.weltenex.content.sync.appdata.HelpTextSynchronizer;
import com.weltenex.content.sync.appdata.NewsSynchronizer;
import com.weltenex.content.sync.appdata.QuizSynchronizer;
import com.weltenex.content.sync.appdata.RecipeSynchronizer;
import com.weltenex.content.sync.appdata.RouteSynchronizer;
import com.weltenex.content.sync.appdata.VidenOmSynchronizer;
import com.weltenex.content.sync.appdata.VideosSynchronizer;
import com.weltenex.content.sync.userdata.ChallengeSynchronizer;
import com.weltenex.content.sync.userdata.CompetitionSynchronizer;
import com.weltenex.content.sync.userdata.DebateSynchronizer;
import com.weltenex.content.sync.userdata.ExerciseSynchronizer;
import com.weltenex.content.sync.userdata.FavoritesSynchronizer;
import com.weltenex.content.sync.userdata.GallerySynchronizer;
import com.weltenex.content.sync.userdata.GoalSynchronizer;
import com.weltenex.content.sync.userdata.GroupsSynchronizer;
import com.weltenex.content.sync.userdata.KostSynchronizer;
import com.weltenex.content.sync.userdata.MailboxSynchronizer;
import com.weltenex.content.sync.userdata.MeasurementsSynchronizer;
import com.weltenex.content.sync.userdata.NotificationSynchronizer;
import com.weltenex.content.sync.userdata.QuizResultSynchronizer;
import com.weltenex.content.sync.userdata.RygestopSynchronizer;
import com.weltenex.content.sync.userdata.SocialScoresSynchronizer;
import com.weltenex.content.sync.userdata.TaskSynchronizer;
import com.weltenex.content.sync.userdata.WellbeingSynchronizer;

/**
 * The kinds of records the server syncs; the name is the "type" of the server's sync call.
 */
public enum SynchronizerType {
	/**
	 * The constants down to VidenOm map to classes of the appdata package, those from Challenge on
	 * to the userdata package; values() returns them in this order.
	 */
	Activity(ActivitySynchronizer.class),
	AutoTracker(AutoTrackerSynchronizer.class),
	ExerciseGuide(ExerciseGuideSynchronizer.class),
	Food(FoodSynchronizer.class),
	HelpText(HelpTextSynchronizer.class),
	News(NewsSynchronizer.class),
	Quiz(QuizSynchronizer.class),
	Recipe(RecipeSynchronizer.class),
	Route(RouteSynchronizer.class),
	Videos(VideosSynchronizer.class),
	VidenOm(VidenOmSynchronizer.class),
	Challenge(ChallengeSynchronizer.class),
	Competition(CompetitionSynchronizer.class),
	Debate(DebateSynchronizer.class),
	Exercise(ExerciseSynchronizer.class),
	Favorites(FavoritesSynchronizer.class),
	Gallery(GallerySynchronizer.class),
	Goal(GoalSynchronizer.class),
	Groups(GroupsSynchronizer.class),
	Kost(KostSynchronizer.class),
	Mailbox(MailboxSynchronizer.class),
	Measurements(MeasurementsSynchronizer.class),
	Notification(NotificationSynchronizer.class),
	QuizResult(QuizResultSynchronizer.class),
	Rygestop(RygestopSynchronizer.class),
	SocialScores(SocialScoresSynchronizer.class),
	Task(TaskSynchronizer.class),
	Wellbeing(WellbeingSynchronizer.class);

	/**
	 * Each class must declare a public constructor taking only the application, because
	 * createSynchronizer looks up exactly that constructor.
	 */
	private final Class<? extends AbstractSynchronizer> synchronizerClass;

	SynchronizerType(Class<? extends AbstractSynchronizer> synchronizerClass) {
		this.synchronizerClass = synchronizerClass;
	}

	public AbstractSynchronizer createSynchronizer(WelteNexApplication app) {
		try {
			// A missing or non-public constructor, an abstract class or a constructor that throws
			// all end as an IllegalStateException wrapping the cause. A wrongly declared class
			// therefore fails when it is first used, not at compile time.
			return synchronizerClass.getConstructor(WelteNexApplication.class).newInstance(app);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
