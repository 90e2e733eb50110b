/*
 * Ties SynchronizerType.Mailbox to two tables, passed as mailbox messages first and then mailbox
 * supervisors; nothing is overridden, so AbstractSynchronizer does the whole sync.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableMailboxMessages;
import com.weltenex.database.tables.TableMailboxSupervisors;

public class MailboxSynchronizer extends AbstractSynchronizer {
	public MailboxSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Mailbox, TableMailboxMessages.TABLE, TableMailboxSupervisors.TABLE);
	}
}
