/*
 * Ties SynchronizerType.VidenOm to three tables, passed as article categories, then articles, then
 * the "did you know" facts; nothing is overridden, so AbstractSynchronizer does all the syncing.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableVidenOmArticleCategories;
import com.weltenex.database.tables.TableVidenOmArticles;
import com.weltenex.database.tables.TableDidYouKnow;

public class VidenOmSynchronizer extends AbstractSynchronizer {
	public VidenOmSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.VidenOm, TableVidenOmArticleCategories.TABLE, TableVidenOmArticles.TABLE, TableDidYouKnow.TABLE);
	}
}
