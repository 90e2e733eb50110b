/*
 * Ties SynchronizerType.Recipe to two tables, passed as recipe categories first and then recipe
 * articles; nothing is overridden, so AbstractSynchronizer does the whole sync.
 */
package com.weltenex.content.sync.appdata;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.SynchronizerType;
import com.weltenex.database.tables.TableRecipeCategories;
import com.weltenex.database.tables.TableRecipeArticles;

public class RecipeSynchronizer extends AbstractSynchronizer {
	public RecipeSynchronizer(WelteNexApplication app) {
		super(app, SynchronizerType.Recipe, TableRecipeCategories.TABLE, TableRecipeArticles.TABLE);
	}
}
