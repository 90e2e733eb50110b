package com.weltenex.start;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.autotracker.AutoTrackerModulesActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.dashboard_swipe.SwipableDashboardActivity;
import com.weltenex.dashboard_swipe_list.SmokestopSwipableListActivity;
import com.weltenex.database.tables.TableDidYouKnow;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.login.LoginShinyActivity;
import com.weltenex.modules.dindag.kost.KostActivityLegacy;
import com.weltenex.modules.videnom.ArticleListActivity;
import com.weltenex.testing.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start of the app: login, the main screen, sign-up, the menu and logout.
 */
public class StartTest extends AppTestCase {

	@Test
	public void loginShowsErrorsThenOpensMainScreenAndSyncs() {
		// With no stored session, the settled launch must end on the login screen.
		assertTrue(phone.launch() instanceof LoginShinyActivity);

		phone.tap("login_button");
		// Tapping login with both fields empty must show this message.
		assertTrue(screen().contains("Udfyld brugernavn og adgangskode."));

		phone.type("login_username", "anna");
		phone.type("login_password", "forkert");
		phone.tap("login_button");
		// A wrong password keeps the user on the login screen.
		assertTrue(phone.current() instanceof LoginShinyActivity);
		assertTrue(screen().contains("Forkert brugernavn eller adgangskode"));

		// The username field still holds "anna", so only the password is retyped.
		phone.type("login_password", "hemmelig");
		phone.tap("login_button");
		assertTrue(phone.current() instanceof SwipableDashboardActivity);
		// Videos and did-you-know rows for partner id 1 show that the start-up sync ran; the tap
		// settles until background work is quiet, so the counts are read after it.
		assertTrue(new QueryBuilder(TableVideos._CONTENT_URI).wherePartnerId(1).queryCount(app) > 0);
		assertTrue(new QueryBuilder(TableDidYouKnow._CONTENT_URI).wherePartnerId(1).queryCount(app) > 0);
	}

	@Test
	public void startWithSessionOpensMainScreen() throws Exception {
		// loginAs stores a session through the webservice without the login screen, so launch goes
		// straight to the dashboard.
		loginAs("anna");
		assertTrue(phone.launch() instanceof SwipableDashboardActivity);
	}

	@Test
	public void signUpThenLogInAsTheNewUser() {
		phone.launch();
		phone.tap("login_signup");
		phone.type("signup_username", "dorte");
		phone.type("signup_email", "dorte@example.org");
		phone.type("signup_password", "hemmelig2");
		phone.type("signup_password_repeat", "hemmelig2");
		phone.tap("signup_next");
		phone.type("signup_firstname", "Dorte");
		phone.type("signup_lastname", "Holm");
		phone.tap("Kvinde");
		phone.tap("signup_next");
		// On each question page, next without an answer must show the prompt. The screen print
		// doubles as the failure message, then the answer is tapped and the page is left.
		for (String answer : new String[] { "Nej", "Leve sundere", "Mere energi" }) {
			phone.tap("signup_next");
			assertTrue(screen(), screen().contains("Vælg et svar"));
			phone.tap(answer);
			phone.tap("signup_next");
		}
		phone.tap("signup_accept_terms");
		phone.tap("signup_next");

		assertTrue(phone.current() instanceof LoginShinyActivity);
		// describe prints fields as `field #id = "text"`, so this checks the login form is
		// prefilled with the new user name.
		assertTrue(screen().contains("field #login_username = \"dorte\""));
		phone.type("login_password", "hemmelig2");
		phone.tap("login_button");
		assertTrue(phone.current() instanceof SwipableDashboardActivity);
		assertEquals("Dorte", app.profileManager.getCurrentLoginProfile().firstname);
	}

	@Test
	public void signUpRefusesATakenUserName() {
		phone.launch();
		phone.tap("login_signup");
		phone.type("signup_username", "anna");
		phone.type("signup_email", "a@example.org");
		phone.type("signup_password", "x");
		phone.type("signup_password_repeat", "x");
		phone.tap("signup_next");
		phone.type("signup_firstname", "A");
		phone.type("signup_lastname", "B");
		phone.tap("Mand");
		phone.tap("signup_next");
		// The same sign-up path without the empty-answer check; "anna" already exists on the
		// server, so the final step must refuse it.
		for (String answer : new String[] { "Ja", "Tabe mig", "Min familie" }) {
			phone.tap(answer);
			phone.tap("signup_next");
		}
		phone.tap("signup_accept_terms");
		phone.tap("signup_next");
		assertTrue(screen().contains("Brugernavnet er optaget"));
	}

	@Test
	public void mainScreenPagesShowTilesAndOpenTheirScreens() throws Exception {
		startAs("anna");
		TextView title = (TextView) phone.current().findViewById(R.id.dashboard_title);
		assertEquals("Motion", title.getText().toString());
		assertTrue(screen().contains("Bonusfelter i dag"));

		((ViewPager) phone.current().findViewById(R.id.dashboard_pager)).setCurrentItem(1);
		phone.settle();
		assertEquals("Rygestop", title.getText().toString());
		phone.tap("dashboard_title");
		assertTrue(phone.current() instanceof SmokestopSwipableListActivity);
	}

	@Test
	public void menuOpensAnItemAndHidesItemsWithoutScreen() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		// The test expects this entry to be missing from the open menu.
		assertFalse(screen().contains("Vægt og mål"));
		phone.tap("Kom godt i gang");
		assertTrue(phone.current() instanceof ArticleListActivity);
		phone.back();
		assertTrue(phone.current() instanceof SwipableDashboardActivity);
	}

	@Test
	public void logoutClosesScreensAndShowsLogin() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Kom godt i gang");
		// Keep the activity itself, because current() changes once logout finishes screens.
		MFActivity article = (MFActivity) phone.current();

		// Logout is called directly; the settle below lets Phone finish screens and start the
		// login activity.
		app.userLogout();
		phone.settle();
		// Phone destroys finished screens, so either state counts as closed.
		assertTrue(article.isFinishing() || article.isDestroyed());
		assertTrue(phone.current() instanceof LoginShinyActivity);
		assertNull(app.profileManager.getCurrentLoginProfile());
		// ignoreNoIds counts every video row; none may remain after logout.
		assertEquals(0, new QueryBuilder(TableVideos._CONTENT_URI).ignoreNoIds().queryCount(app));
	}

	@Test
	public void dietDayAndAutoTrackerOpenFromTheMenu() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Kost");
		assertTrue(phone.current() instanceof KostActivityLegacy);
		assertNotNull(phone.find("kost_fields_eaten"));
		// The menu button must also work from the diet screen.
		phone.tap("menuButton");
		phone.tap("Min auto-tracker");
		assertTrue(phone.current() instanceof AutoTrackerModulesActivity);
	}
}
