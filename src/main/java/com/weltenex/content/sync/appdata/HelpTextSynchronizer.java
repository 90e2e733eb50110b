/*
 * Ties SynchronizerType.HelpText to the help texts table; nothing is overridden, so every sync
 * step is inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableHelpTexts;

public class HelpTextSynchronizer extends AbstractSynchronizer {
	public HelpTextSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.HelpText, TableHelpTexts.TABLE);
	}
}
