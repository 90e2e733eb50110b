/*
 * Ties SynchronizerType.Notification to the notifications table; nothing is overridden, so every
 * sync step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.userdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableNotifications;

public class NotificationSynchronizer extends AbstractSynchronizer {
	public NotificationSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Notification, TableNotifications.TABLE);
	}
}
