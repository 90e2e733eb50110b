/*
 * Robolectric tests of the unread badges in the top bar and of the notification panel, run against
 * the stub server's seeded data for anna. They check the counts per category after start and after
 * a sync, that closing the panel marks only the viewed category read on the server, that a tapped
 * entry opens its screen, and that an open panel does not survive recreation.
 */
package com.weltenex.actionbar;

import android.view.View;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.content.sync.userdata.NotificationSynchronizer;
import com.weltenex.dashboard_swipe.SwipableDashboardActivity;
import com.weltenex.modules.competition.CompetitionActivity;
import com.weltenex.modules.mailbox.MailboxActivity;
import com.weltenex.stubserver.CoreHandlers;
import com.weltenex.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The notification badges of the top bar and the notification panel.
 */
public class NotificationsTest extends AppTestCase {

	/**
	 * Looks the badge up by resource name and returns its text only while it is shown. A hidden
	 * badge therefore reads as "", which is how the tests assert that nothing is unread.
	 */
	private String badge(String id) {
		View badge = phone.current().findViewById(phone.current().getResources().getIdentifier(id, "id",
				phone.current().getPackageName()));
		return badge.isShown() ? ((TextView) badge).getText().toString() : "";
	}

	@Test
	public void theTopBarShowsTheUnreadCountOfEachCategory() throws Exception {
		startAs("anna");
		assertEquals("1", badge("badgeSocial"));
		assertEquals("1", badge("badgeCompetition"));
		assertEquals("1", badge("badgeMessages"));

		// Adds a message notification on the server. The badge only rises from 1 to 2 once the
		// synchronizer has run and the phone has settled.
		CoreHandlers.notify(server.store(), 1, NotificationsContent.CATEGORY_MESSAGES, 2, "Ny besked: Velkommen");
		app.startSyncTask(null, new NotificationSynchronizer(app));
		phone.settle();
		assertEquals("2", badge("badgeMessages"));
	}

	@Test
	public void thePanelListsTheNotificationsAndClosingItMarksTheViewedCategoryRead() throws Exception {
		startAs("anna");
		phone.tap("layoutMessages");
		String screen = screen();
		assertTrue(screen, screen.contains("Ny besked: Nyt i appen") && screen.contains("Bo Jensen er kommet på dit hold"));

		phone.back();
		assertEquals("", badge("badgeMessages"));
		assertEquals("1", badge("badgeCompetition"));
		// On the server, notification 4 is now read and notification 3 is still unread, so only
		// the viewed category changed.
		assertEquals(1, server.store().find("notifications", 4).get("read").getAsInt());
		assertEquals(0, server.store().find("notifications", 3).get("read").getAsInt());
	}

	@Test
	public void aNotificationOpensWhatItIsAbout() throws Exception {
		startAs("anna");
		phone.tap("layoutCompetition");
		phone.tap("Bo Jensen er kommet på dit hold Løberne");
		assertTrue(phone.current() instanceof CompetitionActivity);
		assertEquals("Skridtkampen", String.valueOf(phone.current().getTitle()));

		phone.back();
		phone.tap("layoutMessages");
		phone.tap("Ny besked: Nyt i appen");
		assertTrue(phone.current() instanceof MailboxActivity);
		assertTrue(screen().contains("link #txtSubject \"Nyt i appen\""));
		assertFalse(phone.find("btnDelete") == null);
	}

	@Test
	public void thePanelOpenWhileTheScreenTurnsClosesWithoutACrash() throws Exception {
		loginAs("anna");
		// Builds the dashboard through a controller so that it can be recreated. After recreation,
		// no fragment tagged notification_dialog may remain.
		ActivityController<SwipableDashboardActivity> main = Robolectric.buildActivity(SwipableDashboardActivity.class).setup();
		phone.settle();
		main.get().findViewById(R.id.layoutMessages).performClick();
		phone.settle();
		main.recreate();
		phone.settle();
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("notification_dialog") == null);
	}
}
