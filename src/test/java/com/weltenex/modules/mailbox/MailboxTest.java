/*
 * Tests the mailbox: the inbox and sent folders, reading, writing to a supervisor, replying,
 * deleting after confirming, opening a message by id, recipient suggestions, and server refusals.
 * All messages live in the one mailbox_messages collection, and messages() slices it by owner and
 * folder id. The tests read folder 1 as the inbox and folder 2 as sent, so a send shows up as a
 * new row in the recipient's folder 1 and the sender's folder 2. Message bodies and help text are
 * read from WebViews through Robolectric shadows.
 */
package com.weltenex.modules.mailbox;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltenex.actionbar.NotificationsContent;
import com.weltenex.testing.AppTestCase;
import com.weltenex.webservice.WebserviceCallError;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MailboxTest extends AppTestCase {

	private void openMailbox() throws Exception {
		startAs("anna");
		phone.tap("menuButton");
		phone.tap("Brevkasse");
		assertTrue(screen(), phone.current() instanceof MailboxActivity);
	}

	/**
	 * Rows owned by userId in the given folder; the seeded sender has one sent message.
	 */
	private List<JsonObject> messages(long userId, int folder) {
		return server.store().where("mailbox_messages",
				m -> m.get("user_id").getAsLong() == userId && m.get("folder_id").getAsInt() == folder);
	}

	/**
	 * HTML last loaded into the WebView with this id.
	 */
	private String webText(String idName) {
		return shadowOf((WebView) phone.find(idName)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void inboxAndSentListsThenReadingMarksTheMessageRead() throws Exception {
		openMailbox();
		assertTrue(screen(), screen().contains("Nyt i appen") && screen().contains("Velkommen"));
		phone.tap("Sendt");
		assertTrue(screen(), screen().contains("Mette, sundhedscoach") && !screen().contains("Velkommen"));
		phone.tap("actionbar_menu_button_icon");
		// The top bar icon shows help text specific to the sent folder.
		assertTrue(webText("helpText").contains("Her er de beskeder, du har sendt."));
		phone.back();

		phone.tap("Indbakke");
		phone.tap("Nyt i appen");
		assertEquals("Nyt i appen", ((TextView) phone.find("txtSubject")).getText().toString());
		assertTrue(webText("webViewMessage").contains("Nu kan du skrive til din vejleder"));
		// A message from a hidden supervisor offers no reply.
		assertNull("no reply to a hidden supervisor", phone.find("btnReply"));
		// Opening the message marks row 6 read in the store.
		assertTrue(server.store().find("mailbox_messages", 6).get("read").getAsBoolean());
	}

	@Test
	public void newMessageToSupervisorShowsInSentAndReachesTheServer() throws Exception {
		openMailbox();
		phone.tap("Ny besked");
		phone.tap("btnSend");
		// Sending an empty text shows a dialog, and the sent count stays at 1.
		assertTrue(screen(), screen().contains("Skriv en besked først."));
		phone.tap("OK");
		assertEquals(1, messages(1, 2).size());

		phone.type("editNewMessageContent", "Må jeg spise <b>is</b>?");
		phone.tap("btnSend");
		assertTrue(screen(), screen().contains("Jonas, diætist") && phone.find("btnSend") == null);
		JsonObject inbox = messages(102, 1).get(0);
		// HTML in the body is escaped before it reaches the recipient's inbox.
		assertEquals("Må jeg spise &lt;b&gt;is&lt;/b&gt;?", inbox.get("text").getAsString());
		assertEquals(2, messages(1, 2).size());
		List<JsonObject> notes = server.store().where("notifications", n -> n.get("user_id").getAsLong() == 102);
		// The recipient also gets a notification in the messages category.
		assertEquals("Ny besked fra Anna Hansen", notes.get(0).get("text").getAsString());
		assertEquals(NotificationsContent.CATEGORY_MESSAGES, notes.get(0).get("category").getAsInt());
	}

	@Test
	public void sendDoesNothingWhileNoSupervisorIsListed() throws Exception {
		// With both supervisors removed, sending stores nothing and the compose screen stays open.
		server.store().remove("mailbox_supervisors", 1);
		server.store().remove("mailbox_supervisors", 2);
		openMailbox();
		phone.tap("Ny besked");
		phone.type("editNewMessageContent", "Hej");
		phone.tap("btnSend");
		assertEquals(1, messages(1, 2).size());
		assertTrue(screen(), phone.find("btnSend") != null);
	}

	@Test
	public void replyToMessageThenDeleteItAfterConfirming() throws Exception {
		openMailbox();
		phone.tap("Velkommen");
		phone.tap("btnReply");
		// A reply offers no supervisor spinner, since its recipient is fixed.
		assertTrue(screen(), phone.find("editNewMessageContent") != null && phone.find("spinnerSupervisor") == null);
		phone.type("editNewMessageContent", "Tak!");
		phone.tap("btnSend");
		assertTrue(screen(), screen().contains("RE: Velkommen") && phone.find("btnSend") == null);
		// Index 1 takes the second row in user 101's inbox, the reply just sent.
		JsonObject reply = messages(101, 1).get(1);
		assertEquals("RE: Velkommen", reply.get("subject").getAsString());
		assertEquals(1, reply.get("sender_id").getAsLong());

		phone.tap("Indbakke");
		phone.tap("Velkommen");
		phone.tap("btnDelete");
		// Answering no keeps message 2; only yes deletes it.
		phone.tap("Nej");
		assertTrue(server.store().find("mailbox_messages", 2) != null);
		phone.tap("btnDelete");
		assertTrue(screen(), screen().contains("Vil du slette beskeden?"));
		phone.tap("Ja");
		assertNull(server.store().find("mailbox_messages", 2));
		assertTrue(screen(), screen().contains("Nyt i appen") && !screen().contains("Velkommen"));
	}

	@Test
	public void messageOpensDirectlyByItsIdAndBackShowsTheInbox() throws Exception {
		openMailbox();
		phone.back();
		// EXTRA_SHOW_MESSAGE_ID opens message 2 directly, and back returns to the inbox list
		// instead of leaving.
		phone.current().startActivity(new Intent(phone.current(), MailboxActivity.class)
				.putExtra(MailboxActivity.EXTRA_SHOW_MESSAGE_ID, 2L));
		phone.settle();
		assertTrue(screen(), phone.find("btnDelete") != null && webText("webViewMessage").contains("Velkommen, Anna!"));
		phone.back();
		assertTrue(screen(), screen().contains("Nyt i appen") && phone.find("btnDelete") == null);
	}

	@Test
	public void newMessageScreenOffersSupervisorsAndOtherUsersAndShowsThePickedOne() throws Exception {
		openMailbox();
		phone.current().startActivity(new Intent(phone.current(), NewMessageActivity.class));
		phone.settle();
		AutoCompleteTextView field = (AutoCompleteTextView) phone.find("editRecipients");
		StringBuilder names = new StringBuilder();
		// Suggestions come in adapter order: the two supervisors, then the other user.
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			names.append(field.getAdapter().getItem(i)).append(';');
		}
		assertEquals("Jonas, diætist;Mette, sundhedscoach;Bo Jensen;", names.toString());
		// A tap on the third suggestion, as its drop-down list reports it.
		ListView suggestions = new ListView(field.getContext());
		suggestions.setAdapter(field.getAdapter());
		field.getOnItemClickListener().onItemClick(suggestions, null, 2, 2);
		phone.settle();
		assertTrue(screen(), screen().contains("Til: Bo Jensen"));
	}

	@Test
	public void serverRefusesOthersMessagesHiddenAndForeignSupervisorsAndEmptyText() throws Exception {
		// Counted first, to prove that no refused call creates a notification.
		int notifications = server.store().all("notifications").size();
		loginAs("bo");
		// Another user cannot mark user 1's message read.
		expectError("Beskeden findes ikke", "markMessageRead", "message_id", 6);
		loginAs("anna");
		expectError("Beskeden kan ikke besvares", "replyToMessage", "message_id", 6, "text", "Hej");
		expectError("Beskeden kan ikke besvares", "replyToMessage", "message_id", 3, "text", "Hej");
		expectError("Modtageren findes ikke", "sendMessage", "supervisor_id", 4, "subject", "x", "text", "Hej");
		expectError("Beskeden er tom", "sendMessage", "supervisor_id", 1, "subject", "x", "text", " ");
		assertEquals(notifications, server.store().all("notifications").size());
	}

	/**
	 * Fails the test if the call returns normally; otherwise compares the server's message.
	 */
	private void expectError(String error, String method, Object... params) {
		try {
			app.webservice.call(method, params);
			fail(method + " should fail");
		} catch (WebserviceCallError e) {
			assertEquals(error, e.getMessage());
		}
	}
}
