package com.weltenex.content.mailbox;

import com.weltenex.WelteNexApplication;

/**
 * The mailbox: the user's messages and the supervisors they write to.
 */
public class MailboxContent {
	private final WelteNexApplication app;
	public final MessagesContent messages;
	public final SupervisorContent supervisors;

	public MailboxContent(WelteNexApplication app) {
		this.app = app;
		messages = new MessagesContent(app);
		supervisors = new SupervisorContent(app);
	}
}
