/*
 * Tests the settings screen: its tabs, saving the profile and goals to the server, the
 * missing-profile prompt, logout, and the admin unlock used when the phone is locked to the app.
 * Tests change global configuration through ApplicationConfiguration. The @After method sets the
 * lock flag, the training days tab and the goals tab back so one test's setting cannot reach the
 * next. Saves are checked by first waiting on profileManager's current login profile, then reading
 * the server store and fresh ProfileManager instances.
 */
package com.weltenex.modules.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weltenex.ProfileManager;
import com.weltenex.activities.AboutActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.login.LoginShinyActivity;
import com.weltenex.modules.maal_og_status.GoalsAppTestCase;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends GoalsAppTestCase {

	@After
	public void resetConfiguration() {
		ApplicationConfiguration.LOCK_PHONE_TO_APP = false;
		ApplicationConfiguration.set("is_training_exercises_active", false);
		ApplicationConfiguration.set(SettingsActivity.IS_GOALS_ACTIVE_IN_SETTINGS, true);
	}

	@Test
	public void tabsShowAndSaveTheProfileWhichIsKeptAfterARestart() throws Exception {
		startAs("anna");
		openMenu("Indstillinger");
		assertTrue(phone.current() instanceof SettingsActivity);
		phone.tap("Betingelser");
		// Links leave the app as intents collected in phone.outside, so the last one is the terms
		// link just tapped.
		Intent terms = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://cdn.example/content/pdf/terms.pdf", terms.getDataString());
		phone.tap("Om app'en");
		assertTrue(phone.current() instanceof AboutActivity);
		phone.back();

		phone.tap("Profil");
		assertTrue(screen(), screen().contains("field #edtFirstname = \"Anna\"") && screen().contains("[x] Ja"));
		phone.type("edtFirstname", "Annette");
		phone.tap("Nej");
		phone.tap("btnSave");
		// The test waits for the profile in memory to change before it reads the server record.
		waitUntil(() -> "Annette".equals(app.profileManager.getCurrentLoginProfile().firstname));
		JsonObject user = server.store().find("users", 1);
		assertEquals("Annette", user.get("firstname").getAsString());
		assertFalse(user.get("smoker").getAsBoolean());

		phone.tap("Mål");
		assertTrue(screen(), screen().contains("[x] Tabe mig") && screen().contains("[x] Bedre helbred"));
		phone.tap("Leve sundere");
		phone.tap("btnSave");
		// Long.valueOf(3).equals copes with goalId still being null while the save is pending.
		waitUntil(() -> Long.valueOf(3).equals(app.profileManager.getCurrentLoginProfile().goalId));
		assertEquals(3, server.store().find("users", 1).get("goalId").getAsLong());

		// Fresh ProfileManager instances read the stored profile, standing in for the app after a
		// restart.
		assertEquals("Annette", new ProfileManager(app).getCurrentLoginProfile().firstname);
		assertEquals(Long.valueOf(3), new ProfileManager(app).getCurrentLoginProfile().goalId);
	}

	@Test
	public void missingProfileDialogLeadsToTheGoalsTabAndThenToTheProfileTab() throws Exception {
		startAs("bo");
		// User 2's profile lacks data, so the prompt appears on start, and its Ja opens the goals
		// tab first.
		assertTrue(screen(), screen().contains("Din profil mangler oplysninger"));
		phone.tap("Ja");
		assertTrue(phone.current() instanceof SettingsActivity);
		assertTrue(screen(), screen().contains("Hvad er dit mål?"));
		phone.tap("Komme i bedre form");
		phone.tap("Min familie");
		phone.tap("btnSave");
		waitUntil(() -> app.profileManager.getCurrentLoginProfile().goalId != null);
		// The two choices are saved as goalId 2 and motivationId 3.
		assertEquals(2, server.store().find("users", 2).get("goalId").getAsLong());
		assertEquals(3, server.store().find("users", 2).get("motivationId").getAsLong());

		phone.back();
		phone.tap("menuButton");
		phone.tap("Indstillinger");
		// Once the goals are saved, the settings open on the profile tab, with Ja unchecked.
		assertTrue(screen(), screen().contains("field #edtFirstname = \"Bo\"") && screen().contains("[ ] Ja"));
	}

	@Test
	public void withoutTheGoalsTabAMissingGoalLeadsToTheProfileTab() throws Exception {
		// With the goals tab switched off, the same prompt goes straight to the profile tab, and
		// no Mål tab exists.
		ApplicationConfiguration.set(SettingsActivity.IS_GOALS_ACTIVE_IN_SETTINGS, false);
		startAs("bo");
		phone.tap("Ja");
		assertTrue(phone.current() instanceof SettingsActivity);
		assertTrue(screen(), screen().contains("field #edtFirstname = \"Bo\"") && !screen().contains("Mål"));
	}

	@Test
	public void profileWithoutANameIsRefused() throws Exception {
		startAs("anna");
		openMenu("Indstillinger");
		phone.tap("Profil");
		phone.type("edtLastname", "");
		phone.tap("btnSave");
		waitUntil(() -> shows("Udfyld fornavn og efternavn"));
		assertTrue(screen(), screen().contains("Udfyld fornavn og efternavn"));
		// The app refuses an empty last name, and the server keeps the old one.
		assertEquals("Hansen", server.store().find("users", 1).get("lastname").getAsString());
		// An updateProfile call with goalId 7 is expected to be refused on the server side with
		// this message.
		assertRefused("Ugyldigt valg: goalId", "updateProfile", "goalId", 7);
	}

	@Test
	public void logoutAsksThenShowsTheLogin() throws Exception {
		startAs("anna");
		openMenu("Indstillinger");
		phone.tap("actionbar_menu_button_icon");
		assertTrue(screen(), screen().contains("Vil du logge ud?"));
		phone.tap("Ja");
		assertTrue(phone.current() instanceof LoginShinyActivity);
		// Logging out clears the current login profile.
		assertNull(app.profileManager.getCurrentLoginProfile());
	}

	@Test
	public void lockedPhoneOffersAdminUnlockInsteadOfLogout() throws Exception {
		ApplicationConfiguration.LOCK_PHONE_TO_APP = true;
		startAs("anna");
		openMenu("Indstillinger");
		phone.tap("actionbar_menu_button_icon");
		// A wrong code only shows a toast. The menu is opened again before the right code is
		// tried.
		dialogField().setText("forkert");
		phone.tap("OK");
		assertEquals("Forkert kode", String.valueOf(phone.newToast()));
		phone.tap("actionbar_menu_button_icon");
		// The unlock code is entered in upper case, so the check must not depend on letter case.
		// Success sends a chooser intent while the user stays logged in.
		dialogField().setText(ApplicationConfiguration.LOCK_PHONE_UNLOCK_CODE.toUpperCase());
		phone.tap("OK");
		assertEquals(Intent.ACTION_CHOOSER, phone.outside.get(phone.outside.size() - 1).getAction());
		assertTrue(app.profileManager.getCurrentLoginProfile() != null);
	}

	private EditText dialogField() {
		// Searches the first root in phone.roots() for the dialog's text field.
		return findField((ViewGroup) phone.roots().get(0));
	}

	private static EditText findField(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Search is depth first: an EditText is returned at once, a ViewGroup is searched
			// before later siblings, and any other view yields null.
			EditText found = child instanceof EditText ? (EditText) child
					: child instanceof ViewGroup ? findField((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void trainingDaysTabKeepsTheChosenDays() throws Exception {
		ApplicationConfiguration.set("is_training_exercises_active", true);
		startAs("anna");
		openMenu("Indstillinger");
		phone.tap("Træningsdage");
		// Switching to Profil and back checks that the tab keeps tirsdag chosen and mandag
		// unchosen.
		phone.tap("tirsdag");
		phone.tap("Profil");
		phone.tap("Træningsdage");
		assertTrue(screen(), screen().contains("[x] tirsdag") && screen().contains("[ ] mandag"));
	}
}
