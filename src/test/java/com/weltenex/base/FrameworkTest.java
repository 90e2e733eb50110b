/*
 * Robolectric tests of the shared screen frame: the menu and its toggle, the top bar's action
 * buttons and their overflow list, help filled from synced text, About with feedback, and the
 * notices shown when the server becomes unreachable and then reachable again. Each test starts as
 * the seeded user anna against the stub server and drives the UI through the phone helper.
 */
package com.weltenex.base;

import android.content.Intent;
import android.view.View;

import com.weltenex.R;
import com.weltenex.activities.AboutActivity;
import com.weltenex.activities.FeedbackActivity;
import com.weltenex.activities.HelpActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.modules.videnom.ArticleListActivity;
import com.weltenex.modules.videnom.VidsteDuActivity;
import com.weltenex.stubserver.StubServer;
import com.weltenex.testing.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screen frame, its top bar and menus, help, About and feedback, and the online and offline
 * notices.
 */
public class FrameworkTest extends AppTestCase {

	@Test
	public void menuItemOpensItsScreenAndClosesTheOtherScreensOfTheTask() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		assertTrue(phone.find("Kom godt i gang").isShown());
		phone.tap("Kom godt i gang");
		ArticleListActivity first = (ArticleListActivity) phone.current();
		assertTrue(phone.find("topBar").isShown());

		phone.tap("menuButton");
		phone.tap("Sov godt");
		// Opening a second menu item must finish the first screen and unregister it from the
		// EventBus, so no stale activity keeps receiving events.
		assertTrue(first.isFinishing() || first.isDestroyed());
		assertTrue(phone.current() != first);
		assertFalse(EventBus.getDefault().isRegistered(first));
	}

	@Test
	public void moreButtonsThanFitGoToTheOverflowList() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Kom godt i gang");
		View overflow = phone.current().findViewById(R.id.overflow_menu_buttons_container);
		assertFalse(overflow.isShown());
		// On this screen the action button opens the overflow container, which must then list
		// Hjælp and Søg.
		phone.tap("actionbar_menu_button_icon");
		assertTrue(overflow.isShown());
		String screen = screen();
		assertTrue(screen, screen.contains("Hjælp"));
		assertTrue(screen().contains("Søg"));
	}

	@Test
	public void helpShowsTheScreensSyncedHelpText() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Vidste du");
		assertTrue(phone.current() instanceof VidsteDuActivity);
		phone.tap("actionbar_menu_button_icon");
		assertTrue(phone.current() instanceof HelpActivity);
		// The help text is checked in the HelpActivity intent extra, where it arrives as HTML, not
		// in the rendered view.
		assertEquals("<p>Tryk for at se et nyt fakta.</p>", phone.current().getIntent().getStringExtra("helpText"));
		phone.tap("Luk");
		assertTrue(phone.current() instanceof VidsteDuActivity);
	}

	@Test
	public void aboutShowsTheVersionAndSendsFeedback() throws Exception {
		loginAs("anna");
		phone.open(new Intent(app, AboutActivity.class));
		assertTrue(screen().contains("Version 1.0"));
		phone.tap("btnFeedback");
		assertTrue(phone.current() instanceof FeedbackActivity);

		phone.tap("btnSend");
		// Sending an empty text is refused locally with a toast. Only the second send reaches the
		// server's feedback collection and returns to About.
		assertEquals("Skriv en tekst først.", ShadowToast.getTextOfLatestToast());
		phone.type("txtFeedback", "Gode opskrifter");
		phone.tap("btnSend");
		assertEquals("Gode opskrifter", server.store().all("feedback").get(0).get("text").getAsString());
		assertTrue(phone.current() instanceof AboutActivity);
	}

	@Test
	public void lostAndRegainedConnectionAreShown() throws Exception {
		startAs("anna");
		// The port is kept so that the replacement server listens on the same address.
		int port = server.getPort();
		server.stop();
		app.content.requestSync(SynchronizerType.News);
		phone.settle();
		// The sync against the stopped server fails with an I/O error. WebserviceManager turns
		// that into a network error and a lost connection, which is shown as Ingen forbindelse.
		assertTrue(screen().contains("Ingen forbindelse"));

		server = new StubServer(StubServer.DEFAULT_SEED);
		server.start(port);
		ApplicationConfiguration.WEBSERVICE_URL = new URL(server.getUrl());
		// Dismisses the offline notice. The next sync then succeeds, which marks the connection as
		// back and brings up Online igen.
		phone.tap("OK");
		app.content.requestSync(SynchronizerType.News);
		phone.settle();
		assertTrue(screen().contains("Online igen"));
	}

	@Test
	public void theMenuButtonTogglesTheMenu() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		View item = phone.find("Overblik");
		assertTrue(item.isShown());
		phone.tap("menuButton");
		assertFalse(item.isShown());
	}
}
