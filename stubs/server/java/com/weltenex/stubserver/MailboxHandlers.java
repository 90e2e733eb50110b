package com.weltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The mailbox: messages between users and their partner's supervisors (each supervisor has a user
 * account, "user_id"). A message is kept once per user and folder: the sender's copy in Sent
 * (folder 2, read) and the recipient's copy in Inbox (folder 1, unread); the recipient also gets a
 * notification (category 3), read with the message. A user's text is stored as HTML. Hidden
 * supervisors write to users but take no messages or replies. Users may read, mark read and
 * delete only their own copies.
 */
public class MailboxHandlers {
	static final int INBOX = 1;
	static final int SENT = 2;

	public static void register(StubServer server) {
		Store store = server.store();
		server.setVisibility("mailbox_supervisors", (s, user) -> s.get("partner_id").getAsLong() == user.get("partnerId").getAsLong());

		server.register("sendMessage", (call, answer) -> {
			JsonObject supervisor = store.find("mailbox_supervisors", call.number("supervisor_id"));
			if (supervisor == null || supervisor.get("partner_id").getAsLong() != call.partnerId()) {
				throw new ServerError("Modtageren findes ikke");
			}
			answer.add("message", deliver(store, call, supervisor, supervisor.get("user_id").getAsLong(), call.string("subject")));
		});

		server.register("replyToMessage", (call, answer) -> {
			JsonObject original = ownMessage(store, call);
			JsonObject supervisor = store.find("mailbox_supervisors", original.get("supervisor_id").getAsLong());
			if (original.get("folder_id").getAsInt() != INBOX || supervisor == null) {
				throw new ServerError("Beskeden kan ikke besvares");
			}
			answer.add("message", deliver(store, call, supervisor, original.get("sender_id").getAsLong(),
					"RE: " + original.get("subject").getAsString()));
		});

		server.register("markMessageRead", (call, answer) -> {
			JsonObject message = ownMessage(store, call);
			message.addProperty("read", true);
			// The notifications about the message are read with it.
			CoreHandlers.markRead(store, call.userId(), 3, n -> n.get("entity_id").getAsLong() == message.get("id").getAsLong());
		});

		server.register("deleteMessage", (call, answer) -> store.remove("mailbox_messages", ownMessage(store, call).get("id").getAsLong()));

		server.register("getMailboxUsers", (call, answer) -> {
			JsonArray users = new JsonArray();
			for (JsonObject u : store.where("users", u -> u.get("partnerId").getAsLong() == call.partnerId())) {
				JsonObject user = new JsonObject();
				user.addProperty("id", u.get("id").getAsLong());
				user.addProperty("name", name(u));
				users.add(user);
			}
			answer.add("users", users);
		});
	}

	private static JsonObject ownMessage(Store store, Call call) throws ServerError {
		JsonObject message = store.find("mailbox_messages", call.number("message_id"));
		if (message == null || message.get("user_id").getAsLong() != call.userId()) {
			throw new ServerError("Beskeden findes ikke");
		}
		return message;
	}

	/**
	 * Stores the sender's and the recipient's copy and notifies the recipient; returns the sender's.
	 */
	private static JsonObject deliver(Store store, Call call, JsonObject supervisor, long recipientId, String subject)
			throws ServerError {
		String text = call.string("text").trim();
		if (text.isEmpty()) {
			throw new ServerError("Beskeden er tom");
		}
		if (supervisor.get("hidden").getAsBoolean() && recipientId == supervisor.get("user_id").getAsLong()) {
			throw new ServerError("Beskeden kan ikke besvares");
		}
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		long now = System.currentTimeMillis();
		JsonObject inbox = copy(recipientId, INBOX, false, supervisor, call.userId(), subject, html, now);
		store.insert("mailbox_messages", inbox);
		CoreHandlers.notify(store, recipientId, 3, inbox.get("id").getAsLong(), "Ny besked fra " + name(call.user));
		return store.insert("mailbox_messages", copy(call.userId(), SENT, true, supervisor, call.userId(), subject, html, now));
	}

	private static JsonObject copy(long userId, int folder, boolean read, JsonObject supervisor, long senderId,
			String subject, String html, long now) {
		JsonObject m = new JsonObject();
		m.addProperty("user_id", userId);
		m.addProperty("folder_id", folder);
		m.addProperty("supervisor_id", supervisor.get("id").getAsLong());
		m.addProperty("sender_id", senderId);
		m.addProperty("subject", subject);
		m.addProperty("text", html);
		m.addProperty("timestamp_created", now);
		m.addProperty("read", read);
		return m;
	}

	private static String name(JsonObject user) {
		return user.get("firstname").getAsString() + " " + user.get("lastname").getAsString();
	}
}
