package com.weltenex.content.mailbox;

import com.weltenex.WelteNexApplication;

/**
 * The mailbox.
 */
public class MailboxContent {
	private final WelteNexApplication app;

	public MailboxContent(WelteNexApplication app) {
		this.app = app;
	}
}
