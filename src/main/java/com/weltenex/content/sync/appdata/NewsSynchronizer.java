/*
 * Ties SynchronizerType.News to the news table; nothing is overridden, so every sync step is
 * inherited from AbstractSynchronizer.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableNews;

public class NewsSynchronizer extends AbstractSynchronizer {
	public NewsSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.News, TableNews.TABLE);
	}
}
