package com.weltenex.content.mailbox;

/**
 * Whom a message can go to: a supervisor or another user of the partner.
 */
public class RecipientContent {

	public enum MailboxRecipientType {
		Supervisor, User
	}

	public static class MailboxRecipient {
		public final MailboxRecipientType recipientType;
		public final long recipientId;
		public final String name;

		public MailboxRecipient(MailboxRecipientType recipientType, long recipientId, String name) {
			this.recipientType = recipientType;
			this.recipientId = recipientId;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
